/*
 * Reacts to a tap on a list item's body by posting a ScrollEvent on the default EventBus that
 * points at the content of the captured item.
 */
package app.forum.adapter;

import android.view.View;

import com.calvadex.blforum.data.model.ForumListItem;

import app.net.event.ScrollEvent;

public final class ForumContentClickListener implements View.OnClickListener {
    public final ForumListItem item;

    public ForumContentClickListener(HomeListAdapter.HomeViewHolder homeViewHolder, ForumListItem forumListItem) {
        this.item = forumListItem;
    }

    @Override
    public final void onClick(View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollEvent(this.item.getId(), ScrollEvent.ScrollTarget.CONTENT));
    }
}
