package app.forum.ui;

import android.view.View;

import app.net.event.AlbumStateEvent;

/**
 * 删除图片点击监听器
 */
public final class PictureDeleteListener implements View.OnClickListener {
    public final int position;
    
    /**
     * The image argument is not kept. Each click posts DeletePicture with the position boxed.
     */
    public PictureDeleteListener(a.f.a.k.b_2 image, int position) {
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        h.a.a.c_2.b().b(new AlbumStateEvent(AlbumStateEvent.AlbumState.DeletePicture, Integer.valueOf(position)));
    }
}
