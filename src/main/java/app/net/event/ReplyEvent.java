/*
 * Event pairing one forum reply with a boolean flag; the constructor throws on a null reply.
 */
package app.net.event;

import com.calvadex.blforum.data.model.ForumArticleReply;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyEvent {
    public final ForumArticleReply reply;

    public final boolean flag;

    public ReplyEvent(ForumArticleReply reply, boolean flag) {
        Intrinsics.checkParameterIsNotNull(reply, "reply");
        this.reply = reply;
        this.flag = flag;
    }
}
