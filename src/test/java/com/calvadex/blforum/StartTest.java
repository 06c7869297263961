package com.calvadex.blforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import app.core.ViewIds;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheChannelsOfTheServer() {
        MainActivity main = launch();
        waitUntil("the channel pager", () -> {
            ViewPager pager = main.findViewById(ViewIds.homeViewPager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
        });
        ViewPager pager = main.findViewById(ViewIds.homeViewPager);
        assertEquals(string(R.string.home_forum_channel_all_name), pager.getAdapter().getPageTitle(0));
        assertTrue(pager.getAdapter().getCount() > 2);
    }
}
