/*
 * Event carrying a forum article together with its reply count, which is kept as a string.
 */
package app.net.event;

import com.calvadex.blforum.data.model.ForumArticle;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleReplyEvent {
    public final ForumArticle article;
    public final String replyNum;

    public ArticleReplyEvent(ForumArticle article, String replyNum) {
        // Both arguments are checked, and a null one throws before any field is set.
        Intrinsics.checkParameterIsNotNull(article, "article");
        Intrinsics.checkParameterIsNotNull(replyNum, "replyNum");
        this.article = article;
        this.replyNum = replyNum;
    }
}
