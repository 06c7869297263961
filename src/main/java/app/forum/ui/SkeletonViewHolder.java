/*
 * Holds only the given item view and adds no fields or binding of its own.
 */
package app.forum.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SkeletonViewHolder extends RecyclerView.ViewHolder {
    public SkeletonViewHolder(@NonNull View view) {
        super(view);
    }
}
