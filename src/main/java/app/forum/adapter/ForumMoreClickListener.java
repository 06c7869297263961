/*
 * Opens the item's more-actions flow by posting a ForumItemEvent with the captured item and a flag
 * for whether the current user owns it.
 */
package app.forum.adapter;

import android.view.View;

import com.calvadex.blforum.data.model.ForumListItem;

import app.net.event.ForumItemEvent;

public final class ForumMoreClickListener implements View.OnClickListener {
    public final ForumListItem item;

    public ForumMoreClickListener(HomeListAdapter.HomeViewHolder homeViewHolder, ForumListItem forumListItem) {
        this.item = forumListItem;
    }

    @Override
    public final void onClick(View view) {
        // Only an isOwner value of exactly 1 counts as owner, and any other value posts false.
        if (this.item.isOwner() == 1) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ForumItemEvent(this.item, true));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ForumItemEvent(this.item, false));
        }
    }
}
