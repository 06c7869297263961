/*
 * One shared instance, reached only through INSTANCE, posts an AlbumStateEvent with state
 * OpenAlbum and a null payload to the default EventBus on every click.
 */
package app.forum.ui;

import android.view.View;

import app.net.event.AlbumStateEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 打开相册点击监听器
 */
public final class OpenAlbumClickListener implements View.OnClickListener {
    public static final OpenAlbumClickListener INSTANCE = new OpenAlbumClickListener();
    
    private OpenAlbumClickListener() {}
    
    @Override
    public final void onClick(View v) {
        EventBus.getDefault().post(new AlbumStateEvent(AlbumStateEvent.AlbumState.OpenAlbum, null));
    }
}
