/*
 * Turns a tap on an article row into a ScrollEvent on the default EventBus, carrying that
 * article's id and the CONTENT target.
 */
package app.forum.adapter;

import android.view.View;

import com.calvadex.blforum.data.model.ForumListItem;

import app.net.event.ScrollEvent;

import org.greenrobot.eventbus.EventBus;

public final class ArticleClickListener implements View.OnClickListener {
    /**
     * Article whose id is posted when its row is tapped.
     */
    public final ForumListItem article;

    public ArticleClickListener(final MyArticleAdapter.ArticleHolder cv, final ForumListItem entity) {
        this.article = entity;
    }

    @Override
    public final void onClick(final View it) {
        EventBus.getDefault().post(new ScrollEvent(this.article.getId(), ScrollEvent.ScrollTarget.CONTENT));
    }
}
