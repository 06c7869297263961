/*
 * On an accepted reply, posts two sticky events in order: IndexEvent(0), then MenuRefreshEvent.
 */
package app.net.result;

import app.net.ResultBase;

import app.net.event.IndexEvent;

import app.net.event.MenuRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public final class ResultMenuRefresh extends ResultBase {

    public ResultMenuRefresh(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            // Sticky, so subscribers that register later still receive the latest event of each
            // type.
            EventBus.getDefault().postSticky(new IndexEvent(0));
            EventBus.getDefault().postSticky(new MenuRefreshEvent());
        }
    }
}
