/*
 * On click, posts an AlbumStateEvent with state DeletePicture and the stored position to the
 * default EventBus, like DeletePictureClickListener but built from an image picker Image.
 */
package app.forum.ui;

import android.view.View;

import app.net.event.AlbumStateEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 删除图片点击监听器
 */
public final class PictureDeleteListener implements View.OnClickListener {
    public final int position;
    
    public PictureDeleteListener(com.esafirm.imagepicker.model.Image image, int position) {
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        EventBus.getDefault().post(new AlbumStateEvent(AlbumStateEvent.AlbumState.DeletePicture, Integer.valueOf(position)));
    }
}
