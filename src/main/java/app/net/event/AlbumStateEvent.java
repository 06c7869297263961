/*
 * Event pairing an album action, either opening the album or deleting a picture, with an optional
 * index.
 */
package app.net.event;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumStateEvent {
    public enum AlbumState {
        OpenAlbum, DeletePicture;
    }

    public final AlbumState albumState;
    public final Integer index;

    public AlbumStateEvent(AlbumState albumState, Integer index) {
        // A null state is rejected by throwing; index may be null.
        Intrinsics.checkParameterIsNotNull(albumState, "albumState");
        this.albumState = albumState;
        this.index = index;
    }

}
