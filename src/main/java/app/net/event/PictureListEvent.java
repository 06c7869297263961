/*
 * Event carrying a post's image list and a position within it. The list is stored as given, not
 * copied, and the position is not range-checked.
 */
package app.net.event;

import com.calvadex.blforum.data.model.ForumImage;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 帖子图片的一个列表
 */
public final class PictureListEvent {
    public final ArrayList<ForumImage> pictures;
    public final int position;

    public PictureListEvent(ArrayList<ForumImage> pictures, int position) {
        Intrinsics.checkParameterIsNotNull(pictures, "pictureImages");
        this.pictures = pictures;
        this.position = position;
    }
}
