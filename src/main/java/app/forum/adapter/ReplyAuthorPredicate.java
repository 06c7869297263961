/*
 * Matches an entry that is a ForumArticleReply whose author id equals the id given at
 * construction.
 */
package app.forum.adapter;

import com.calvadex.blforum.data.model.ForumArticleReply;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReplyAuthorPredicate extends Lambda<Boolean> implements Function1<Object, Boolean> {
    public final int $id;

    public ReplyAuthorPredicate(int id) {
        super(1);
        this.$id = id;
    }

    @Override
    public Boolean invoke(Object obj) {
        // Entries of any other type, and null, give false rather than a cast error.
        if (obj instanceof ForumArticleReply) {
            if (((ForumArticleReply) obj).getAuthorId() == this.$id) {
                return true;
            }
        }
        return false;
    }
}
