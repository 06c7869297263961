/*
 * Reacts to a tap on a list item's comment area. It posts a ScrollEvent aimed at that item's
 * comments on the default EventBus, then logs a list analytics event with an action parameter when
 * analytics is available.
 */
package app.forum.adapter;

import android.os.Bundle;
import android.view.View;

import com.calvadex.blforum.data.model.ForumListItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.net.event.ScrollEvent;
import app.forum.shared.AnalyticsHolder;

public final class ForumCommentClickListener implements View.OnClickListener {
    /**
     * The item captured at bind time; its id tells the subscriber which article to scroll to.
     */
    public final ForumListItem item;

    public ForumCommentClickListener(HomeListAdapter.HomeViewHolder homeViewHolder, ForumListItem forumListItem) {
        this.item = forumListItem;
    }

    @Override
    public final void onClick(View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollEvent(this.item.getId(), ScrollEvent.ScrollTarget.COMMENT));
        Map hashMap = new HashMap();
        Bundle bundle = new Bundle();
        bundle.putString("action", "評論icon");
        hashMap.put("action", "評論icon");
        bundle.putString("action", "評論icon");
        hashMap.put("action", "評論icon");
        FirebaseAnalytics firebaseAnalytics = AnalyticsHolder.analytics;
        // Nothing is logged when no analytics instance has been stored.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("列表", bundle);
        }
    }
}
