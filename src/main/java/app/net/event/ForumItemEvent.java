/*
 * Event pairing a forum list item with a boolean flag; a null item makes the constructor throw.
 */
package app.net.event;

import com.calvadex.blforum.data.model.ForumListItem;

import kotlin.jvm.internal.Intrinsics;

public final class ForumItemEvent {
    public final ForumListItem item;
    public final boolean flag;

    public ForumItemEvent(ForumListItem item, boolean flag) {
        Intrinsics.checkParameterIsNotNull(item, "article");
        this.item = item;
        this.flag = flag;
    }
}
