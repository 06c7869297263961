/*
 * RecyclerView holder for an article item that owns a TagAdapter and a page listener for an image
 * pager. On each page selection the listener walks the dotGroup row and swaps each dot's drawable
 * to match the selected page.
 */
package app.forum.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.forum.adapter.TagAdapter;
import com.calvadex.blforum.R;

public final class ArticleDetailViewHolder extends RecyclerView.ViewHolder {

    public ArticleDetailViewHolder(View view) {
        super(view);
    }

    public final TagAdapter state = new TagAdapter();
    /**
     * An inner, non-static class, so it can reach this holder's itemView when a page is selected.
     */
    public final PageChangeListener pageChangeListener = new PageChangeListener();

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * These two callbacks do nothing. Only onPageSelected changes the dots.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 选中页对应的圆点显示为蓝色，其余为白色
        @Override
        public void onPageSelected(int index) {
            View itemView = ArticleDetailViewHolder.this.itemView;
            // Looked up again on every selection rather than cached; if the item layout lacks
            // dotGroup, getChildCount fails on null.
            LinearLayout dotGroup = itemView.findViewById(R.id.dotGroup);
            
            int childCount = dotGroup.getChildCount();
            
            for (int i = 0; i < childCount; i++) {
                View dotView = dotGroup.getChildAt(i);
                // Every child of dotGroup must be an ImageView, or this cast throws
                // ClassCastException.
                ImageView imageView = (ImageView) dotView;
                View itemViewInner = ArticleDetailViewHolder.this.itemView;
                Drawable drawable;
                // Example: with 3 dots and index 1, child 1 turns blue and children 0 and 2 turn
                // white; an index at or beyond childCount leaves every dot white.
                if (i == index) {
                    drawable = itemViewInner.getResources().getDrawable(R.drawable.blue_dot, null);
                } else {
                    drawable = itemViewInner.getResources().getDrawable(R.drawable.white_dot, null);
                }
                imageView.setImageDrawable(drawable);
            }
        }

    }
}
