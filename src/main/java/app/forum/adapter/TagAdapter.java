/*
 * Lists forum tag groups in a RecyclerView, with one viewholder_tag row per entry of tagArray,
 * showing each group's name with a leading "#".
 */
package app.forum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.ForumTagGroup;


import java.util.ArrayList;

public final class TagAdapter extends RecyclerView.Adapter {
    /**
     * Read by position when binding, and its size is the item count.
     */
    public ArrayList<ForumTagGroup> tagArray = new ArrayList();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final TagHolder holder = (TagHolder) viewHolder;
        final ForumTagGroup tag = (ForumTagGroup) this.tagArray.get(position);
        View itemView = holder.itemView;
        TextView txtTag = itemView.findViewById(R.id.txtTag);
        // E.g. a tag named "travel" shows as "#travel".
        txtTag.setText("#" + tag.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int p1) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_tag, parent, false);
        return new TagHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.tagArray.size();
    }

    /**
     * An inner, non-static holder, so each instance keeps a reference to its enclosing TagAdapter.
     * It adds nothing to the base ViewHolder.
     */
    public final class TagHolder extends RecyclerView.ViewHolder {
        public TagHolder(View itemView) {
            super(itemView);
        }
    }
}
