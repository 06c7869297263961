/*
 * Matches a forum list item whose author id equals the id given at construction.
 */
package app.forum.adapter;

import com.calvadex.blforum.data.model.ForumListItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ListItemAuthorPredicate extends Lambda<Boolean> implements Function1<ForumListItem, Boolean> {
    public final int $id;

    public ListItemAuthorPredicate(int id) {
        super(1);
        this.$id = id;
    }

    @Override
    public Boolean invoke(ForumListItem forumListItem) {
        // For example, with id 42 only items whose author id is 42 return true.
        return forumListItem.getAuthorId() == this.$id;
    }
}
