/*
 * On each click, posts a PictureListEvent to the default EventBus that carries the article's image
 * list and this listener's position.
 */
package app.forum.ui;

import android.view.View;

import app.net.event.PictureListEvent;
import com.calvadex.blforum.data.model.ForumArticle;

/**
 * 文章图片点击监听器
 */
public final class ArticleImageClickListener implements View.OnClickListener {
    public final int position;
    public final ForumArticle article;
    
    public ArticleImageClickListener(int position, ArticleDetailViewHolder holder, ForumArticle article) {
        this.position = position;
        this.article = article;
    }
    
    @Override
    public final void onClick(View v) {
        // getImages is read at click time, not at construction, so the event reflects the
        // article's images as they are when tapped.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PictureListEvent(article.getImages(), position));
    }
}
