/*
 * Backs the picture picker grid of the article editor, where each entry in items is a placeholder
 * marker, a locally picked Image or an already uploaded ForumImage. getItemViewType maps the entry
 * kind to 0, 1 or 2, onCreateViewHolder inflates the matching holder, and onBindViewHolder loads
 * the picture and wires the click handlers. addImage and removeImage keep the placeholder as the
 * last entry while there is room. Both also re-enable the save button of the editing activity
 * through the softly held listener, so setListener must have been called for that step to run.
 * addPlaceholder must run before the first addImage, because insertion is relative to the last
 * entry.
 */
package app.forum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvadex.blforum.EditArticleActivity;
import com.calvadex.blforum.R;
import com.calvadex.blforum.core.BLForumApp;
import com.calvadex.blforum.data.model.ForumImage;
import com.esafirm.imagepicker.model.Image;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import app.forum.ui.DeletePictureClickListener;
import app.forum.ui.ErrorViewHolder;
import app.forum.ui.OpenAlbumClickListener;
import app.forum.ui.PictureDeleteListener;
import app.forum.ui.ProgressViewHolder;
import app.forum.ui.RetryViewHolder;

/**
 * 論壇圖片列表 Adapter
 */
public final class ArticleImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds three kinds of entry: ImageView entries used as the placeholder (see addPlaceholder),
     * Image entries and ForumImage entries. View type and holder depend on the kind.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Held softly so the adapter does not keep the listener alive; a null reference or a cleared
     * one makes addImage and removeImage skip the save-button step.
     */
    public SoftReference<ArticleImageListener> listener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast chosen below depends on the entry kind matching the holder that getItemViewType
        // asked for at this position.
        Object obj = this.items.get(position);
        // A placeholder entry only opens the album when tapped; the ImageView object itself is
        // never shown, and the row draws the inflated default-image layout instead.
        if (obj instanceof ImageView) {
            ((ErrorViewHolder) holder).itemView.setOnClickListener(OpenAlbumClickListener.INSTANCE);
        } else if (obj instanceof Image)  {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            Image localImage = (Image) obj;
            View view = progressViewHolder.itemView;
            // Local images load from their file path, while ForumImage entries further down load
            // from their URL.
            Glide.with(view).load(localImage.getPath()).into((ImageView) view.findViewById(R.id.ivPicture));
            // The position is captured at bind time, so it stays valid only until the list
            // changes; the full notifyDataSetChanged after each change rebinds every row with
            // fresh positions.
            view.findViewById(R.id.ivDeletePicture)
                    .setOnClickListener(new PictureDeleteListener(localImage, position));
        } else if (obj instanceof ForumImage)  {
            RetryViewHolder retryViewHolder = (RetryViewHolder) holder;
            ForumImage forumImage = (ForumImage) obj;
            View view = retryViewHolder.itemView;
            Glide.with(view).load(forumImage.getUrl()).into((ImageView) view.findViewById(R.id.ivPicture));
            view.findViewById(R.id.ivDeletePicture)
                    .setOnClickListener(new DeletePictureClickListener(forumImage, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 1 and 2 inflate the same layout and differ only in holder class and in the delete
        // listener that onBindViewHolder attaches.
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_post_article_default_image, viewGroup, false);
                return new ErrorViewHolder(inflate);
            case 1:
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_post_article_image, viewGroup, false);
                return new ProgressViewHolder(inflate2);
            default:
                View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_post_article_image, viewGroup, false);
                return new RetryViewHolder(inflate3);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder gives 0 and ForumImage gives 2; anything else, including Image, gives 1.
        return this.items.get(position)  instanceof ImageView ? 0 : this.items.get(position) instanceof ForumImage ? 2 : 1;
    }

    /**
     * The list holds at most 10 entries, placeholder included.
     */
    public final void addImage(Image localImage) {
        ArticleImageListener articleImageListener;
        // Inserts just before the last entry, which is expected to be the placeholder. For
        // example, [A, placeholder] becomes [A, new, placeholder]. An empty list would give index
        // -1 and throw.
        if (this.items.size() < 10) {
            this.items.add(getItemCount() - 1, localImage);
        } else {
            // When full, index 9 (the last entry) is replaced. For example, 9 images plus the
            // placeholder becomes 10 images and no placeholder.
            this.items.remove(9);
            this.items.add(localImage);
        }
        SoftReference<ArticleImageListener> softReference = this.listener;
        // Casts the listener to the activity's ImageListener to reach its save button, so any
        // other ArticleImageListener implementation fails here with a ClassCastException.
        if (!(softReference == null || (articleImageListener = (ArticleImageListener) softReference.get()) == null)) {
            EditArticleActivity activity = ((EditArticleActivity.ImageListener) articleImageListener).activity;

            Button button = (Button) activity.findCachedViewById(R.id.btnSave);
            button.setEnabled(true);

        }
        notifyDataSetChanged();
    }

    /**
     * Removing the only remaining entry throws after the removal has already happened.
     */
    public final void removeImage(int position) {
        this.items.remove(position);
        if (this.items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        // Restores the placeholder when the last entry is a picture. For example, 10 images minus
        // one becomes 9 images plus the placeholder. addPlaceholder notifies as well, before the
        // save-button step.
        if (true ^ (this.items.get(this.items.size() - 1) instanceof ImageView)) {
            addPlaceholder();
        }
        SoftReference<ArticleImageListener> softReference = this.listener;

        ArticleImageListener articleImageListener;

        if (!(softReference == null || (articleImageListener = (ArticleImageListener) softReference.get()) == null)) {
            EditArticleActivity activity = ((EditArticleActivity.ImageListener) articleImageListener).activity;

            Button button = (Button) activity.findCachedViewById(R.id.btnSave);
            button.setEnabled(true);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of only the Image entries, in list order.
     */
    public final ArrayList<Image> getImages() {
        ArrayList arrayList = new ArrayList();
        for (Object next : this.items) {
            if (next instanceof Image) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public final void setListener(ArticleImageListener articleImageListener) {
        this.listener = new SoftReference<>(articleImageListener);
    }

    /**
     * The ImageView is built on the application context and serves only as a marker that
     * onBindViewHolder and getItemViewType recognise by type.
     */
    public final void addPlaceholder() {
        ImageView imageView = new ImageView(BLForumApp.Companion.getInstance());

        imageView.setImageDrawable(ContextCompat.getDrawable(BLForumApp.Companion.getInstance(), R.drawable.ic_default_picture_bg));

        this.items.add(imageView);
        notifyDataSetChanged();
    }

    /**
     * Counts Image and ForumImage entries. Placeholders are not counted.
     */
    public final int countImages() {
        int count = 0;
        for (Object next : this.items) {
            if ((next instanceof Image) || (next instanceof ForumImage)) {
                count++;
            }
        }
        return count;
    }
    /**
     * 選圖區 Interface
     */
    public interface ArticleImageListener {
    }
}
