/*
 * Puts a prompt row in front of a spinner's items by shifting every position by one. Calls for
 * position 0 are answered here, and every other call goes to the wrapped adapter at position - 1.
 * The prompt shows in the closed spinner but can't be picked from the drop-down.
 */
package app.forum.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner's adapter with a first "nothing selected" row inflated from the given layout.
 * Position 0 means nothing is chosen; the wrapped item at position p is shown at p + 1.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final Context context;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One more than the wrapped count, so an empty wrapped adapter still gives 1: the prompt
        // alone.
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The prompt gets -1 as its id. Other positions are shifted, so position 3 asks the
        // wrapped adapter for item 2.
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        }
        // convertView is not passed on, because the recycled view could be the prompt's, which the
        // wrapped adapter did not make.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The prompt row is left out of the drop-down list
        return position == 0 ? new View(context) : adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the prompt is disabled, which is why areAllItemsEnabled reports false.
        return position != 0;
    }
}
