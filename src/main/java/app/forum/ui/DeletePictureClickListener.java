/*
 * On click, posts an AlbumStateEvent with state DeletePicture and the stored position to the
 * default EventBus.
 */
package app.forum.ui;

import android.view.View;

import app.net.event.AlbumStateEvent;
import org.greenrobot.eventbus.EventBus;
import com.calvadex.blforum.data.model.ForumImage;

/**
 * 删除相册图片点击监听器
 */
public final class DeletePictureClickListener implements View.OnClickListener {
    public final int position;
    
    public DeletePictureClickListener(ForumImage image, int position) {
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        // The position is boxed to Integer because this argument is a reference type; OpenAlbum
        // events pass null here.
        EventBus.getDefault().post(new AlbumStateEvent(AlbumStateEvent.AlbumState.DeletePicture, Integer.valueOf(position)));
    }
}
