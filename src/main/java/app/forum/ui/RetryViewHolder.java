/*
 * Holds only the given item view and adds no fields or binding of its own.
 */
package app.forum.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RetryViewHolder extends RecyclerView.ViewHolder {
    public RetryViewHolder(@NonNull View view) {
        super(view);
    }
}
