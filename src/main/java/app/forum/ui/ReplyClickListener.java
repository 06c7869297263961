/*
 * On click, posts a ReplyEvent for the stored reply to the default EventBus, flagged true when the
 * reply belongs to the current user.
 */
package app.forum.ui;

import android.view.View;

import app.net.event.ReplyEvent;
import com.calvadex.blforum.data.model.ForumArticleReply;

/**
 * 评论点击监听器
 */
public final class ReplyClickListener implements View.OnClickListener {
    public final ForumArticleReply reply;
    
    public ReplyClickListener(ForumArticleReply reply) {
        this.reply = reply;
    }
    
    @Override
    public final void onClick(View v) {
        // Only the exact value 1 counts as owner; 0 or any other value posts false.
        if (reply.isOwner() == 1) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReplyEvent(reply, true));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReplyEvent(reply, false));
        }
    }
}
