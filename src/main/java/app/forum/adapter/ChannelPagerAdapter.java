package app.forum.adapter;

import com.calvadex.blforum.data.model.ForumChannelListItem;

import java.util.ArrayList;

/**
 * 論壇頻道分頁 Adapter
 */

public final class ChannelPagerAdapter extends c.k.a.q {

    /**
     * The page count and page titles come straight from this list.
     */
    public ArrayList<ForumChannelListItem> channels = new ArrayList<>();

    public ChannelPagerAdapter(c.k.a.i_2 fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object obj) {
        // Returns -2 for every item, whatever the object.
        return -2;
    }

    @Override
    public int getCount() {
        return this.channels.size();
    }

    @Override
    public CharSequence getPageTitle(int index) {
        // The index must be within channels. The title is the channel's name.
        return ((ForumChannelListItem) this.channels.get(index)).getName();
    }

}
