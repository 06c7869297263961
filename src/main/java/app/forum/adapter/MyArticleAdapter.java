/*
 * Shows a member's forum articles in a RecyclerView, with one row per entry in myArticles. Each
 * bind fills the thumbnail or hides it, builds a "[category] subject" title using ChannelCache,
 * sets the display date, and attaches an ArticleClickListener to the row. Binding the row five
 * from the end also calls the registered LoadMoreListener. That listener is held through a
 * SoftReference, so the collector may clear it.
 */
package app.forum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.ForumImage;
import com.calvadex.blforum.data.model.ForumListItem;

import app.forum.shared.ChannelCache;
import app.forum.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

public final class MyArticleAdapter extends RecyclerView.Adapter {
    /**
     * Rows are read from this list by position, and getItemCount is its size.
     */
    public ArrayList<ForumListItem> myArticles = new ArrayList();
    public SoftReference<LoadMoreListener> loadMoreListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_member_my_article, parent, false);
        return new ArticleHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ArticleHolder holder = (ArticleHolder) viewHolder;
        final ForumListItem ent = (ForumListItem) this.myArticles.get(position);
        final View itemView = holder.itemView;
        // Rows are recycled, so every bind must set the image view to either VISIBLE or GONE.
        // Otherwise a row could keep the state or picture of an earlier article.
        if (ent.getImages().size() == 0) {
            ImageView ivMyArticle = itemView.findViewById(R.id.ivMyArticle);
            ivMyArticle.setVisibility(View.GONE);
        } else {
            ImageView ivMyArticle = itemView.findViewById(R.id.ivMyArticle);
            ivMyArticle.setVisibility(View.VISIBLE);
            // Only the first image is shown. It is center-cropped, with a placeholder until it
            // loads.
            Glide.with(itemView)
                    .load(((ForumImage) ent.getImages().get(0)).getUrl())
                    .placeholder(R.drawable.img_default_228_165)
                    .centerCrop()
                    .into((ImageView) itemView.findViewById(R.id.ivMyArticle));

        }

        String categoryName = ChannelCache.instance.getCategoryName(ent.getFid());
        TextView tvMyArticleTitle = itemView.findViewById(R.id.tvMyArticleTitle);
        Object[] objArr = new Object[2];
        objArr[0] = categoryName;
        objArr[1] = ent.getSubject();
        // E.g. category "News" and subject "Hello" give "[News] Hello".
        String format = String.format("[%s] %s", Arrays.copyOf(objArr, 2));
        tvMyArticleTitle.setText(format);

        TextView textView = itemView.findViewById(R.id.textView);
        textView.setText(ent.getDisplayDate());

        // A new listener is made on every bind, so a tap always carries the article now bound to
        // this row.
        holder.itemView.setOnClickListener(new ArticleClickListener(holder, ent));
        // Ask for more items when the list is five rows from its end
        if (position == this.getItemCount() - 5) {
            // E.g. with 20 items this fires when row 15 binds. With fewer than five items,
            // getItemCount() - 5 is negative and no position matches. Both the reference and its
            // target may be null, so each is checked before use.
            SoftReference<LoadMoreListener> listenerRef = this.loadMoreListener;
            LoadMoreListener l;
            if (listenerRef != null && (l = listenerRef.get()) != null) {
                l.onLoadMore(position);
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.myArticles.size();
    }

    /**
     * Wraps the listener in a new SoftReference, replacing any earlier one.
     */
    public final void setLoadMoreListener(LoadMoreListener l) {
        this.loadMoreListener = new SoftReference(l);
    }

    public static final class ArticleHolder extends RecyclerView.ViewHolder {
        public ArticleHolder(View itemView) {
            super(itemView);
        }
    }
}
