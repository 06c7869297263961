/*
 * Builds the same table as ActionSwitchMapA, indexed by AlbumState ordinal: OpenAlbum maps to 1,
 * DeletePicture to 2, and all other constants stay 0.
 */
package app.core;

import app.net.event.AlbumStateEvent;

/**
 * 操作开关映射表 B
 */
public final class ActionSwitchMapB {
    public static final int[] $SwitchMap$app$net$event$AlbumStateEvent$AlbumState = new int[AlbumStateEvent.AlbumState.values().length];

    static {
        $SwitchMap$app$net$event$AlbumStateEvent$AlbumState[AlbumStateEvent.AlbumState.OpenAlbum.ordinal()] = 1;
        $SwitchMap$app$net$event$AlbumStateEvent$AlbumState[AlbumStateEvent.AlbumState.DeletePicture.ordinal()] = 2;
    }
}
