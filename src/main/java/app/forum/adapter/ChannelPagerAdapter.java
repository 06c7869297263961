/*
 * Supplies one ForumListFragment page per entry in channels, titled with the channel name. Getting
 * the page count, titles and fragments all index the same list, so callers replace channels and
 * then notify.
 */
package app.forum.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.forum.home.ForumListFragment;

import com.calvadex.blforum.data.model.ForumChannelListItem;

import java.util.ArrayList;

/**
 * 論壇頻道分頁 Adapter
 */

public final class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<ForumChannelListItem> channels = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object obj) {
        // Returning PagerAdapter.POSITION_NONE for every page makes the ViewPager drop and
        // recreate all pages on each notifyDataSetChanged, so an edit to channels always shows.
        return -2;
    }

    @Override
    public int getCount() {
        return this.channels.size();
    }

    @Override
    public CharSequence getPageTitle(int index) {
        return ((ForumChannelListItem) this.channels.get(index)).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built for the channel at this position each time the pager asks for
        // one.
        return new ForumListFragment().newInstance(this.channels.get(position));
    }

}
