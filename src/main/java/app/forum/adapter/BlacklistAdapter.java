/*
 * Shows the blocked authors as rows with name, avatar and a delete button. The delete button opens
 * a confirmation through BlacklistRemoveClickListener. Binding the row five from the end asks the
 * softly held LoadMoreListener to fetch the next page, so the caller appends to blacklist and
 * notifies.
 */
package app.forum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.BlockAuthor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import app.forum.LoadMoreListener;
import com.bumptech.glide.Glide;

public final class BlacklistAdapter extends RecyclerView.Adapter {
    public ArrayList<BlockAuthor> blacklist = new ArrayList<>();
    /**
     * A cleared or unset reference silently disables paging.
     */
    public SoftReference<LoadMoreListener> listener;

    public final class BlacklistViewHolder extends RecyclerView.ViewHolder {
        public BlacklistViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.blacklist.size();
    }

    public final void setListener(LoadMoreListener loadMoreListener) {
        this.listener = new SoftReference<>(loadMoreListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = this.blacklist.get(position);
        BlockAuthor blockAuthor = (BlockAuthor) obj;
        ((TextView) holder.itemView.findViewById(R.id.tvAuthor)).setText(blockAuthor.getAuthor());

        // The placeholder drawable shows while the avatar loads.
        Glide.with(holder.itemView).load(blockAuthor.getAuthorAvatar()).placeholder(R.drawable.img_default_75).into((ImageView) holder.itemView.findViewById(R.id.ivBlacklistAvatar));
        ((ImageView) holder.itemView.findViewById(R.id.ivDelete)).setOnClickListener(new BlacklistRemoveClickListener(blockAuthor));
        // Fires only on an exact match. For example, with 20 entries it fires when row 15 binds,
        // and again if that row is rebound. With fewer than 5 entries the target is negative, so
        // it never fires.
        if (position == getItemCount() - 5) {
            SoftReference<LoadMoreListener> softReference = this.listener;
            if (softReference != null) {
                LoadMoreListener loadMoreListener = softReference.get();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_blacklist, viewGroup, false);
        return new BlacklistViewHolder(inflate);
    }
}
