/*
 * Shows forum channels as pager pages under a tab strip. On resume it registers with EventBus and,
 * if no channels are loaded yet, submits GetForumListTask and shows a spinner. The ResultForumList
 * reply fills homeModel with a local "all" entry followed by the server channels, copies that list
 * into the pager adapter, rebuilds the tabs and caches the list. Sticky events rebuild the menu or
 * jump to a channel by id. currentTab carries the selected position between onPause, onResume,
 * these handlers and selectCurrentTab, and views are fetched through findChildView's per-id cache.
 */
package app.forum.home;

import app.base.ui.BaseTabFragment;
import app.base.ui.SharedPref;
import app.forum.adapter.ChannelPagerAdapter;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.task.GetForumListTask;
import app.net.event.IndexEvent;
import app.net.event.MenuRefreshEvent;
import app.net.result.ResultForumList;
import app.util.text.StringHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calvadex.blforum.R;
import com.calvadex.blforum.custom.ui.BLForumTabLayout;
import com.calvadex.blforum.data.model.ForumChannelListItem;
import com.calvadex.blforum.data.model.HomeChannelModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public final class HomeFragment extends BaseTabFragment {
    /**
     * Pager and tab positions match indexes in this list because the adapter's channels are always
     * copied from it.
     */
    public HomeChannelModel homeModel = new HomeChannelModel();

    /**
     * Used directly as an index into the channel list by onResume and onResultGetForumList, so it
     * must stay below the list size.
     */
    public int currentTab;

    /**
     * Created in onViewCreated; the event handlers dereference it, so they rely on the view having
     * been created first.
     */
    public ChannelPagerAdapter menuAdapter;

    // Event: 下一個選單
    public final View.OnClickListener nextClick =
        new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Selects the tab one to the right of the current one; on the last tab getTabAt
                // finds nothing and the null check turns the click into a no-op.
                BLForumTabLayout.Tab targetTab =
                    ((BLForumTabLayout) findChildView(R.id.homeForumTabMenu))
                        .getTabAt(((BLForumTabLayout) findChildView(R.id.homeForumTabMenu)).getSelectedTabPosition() + 1);
                if (targetTab != null) {
                    targetTab.select();
                }
            }
        };

    // Event: 頁面切換
    public final ViewPager.OnPageChangeListener pageChangeListener =
        new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The page position indexes homeModel's list directly, so position 0 reports the
                // "all" entry's name.
                String action = homeModel.getHomeChannelList().get(position).getName();
                Map map = new HashMap();

                Bundle params = new Bundle();
                params.putString("action", action);
                map.put("action", action);
                params.putString("action", action);
                map.put("action", action);

                // When no analytics instance is held, the event is simply not logged.
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                if (analytics != null) {
                    analytics.logEvent("列表類別", params);
                }

                FragmentActivity activity = getActivity();
                // Builds the screen name from the channel name, e.g. channel "News" gives
                // "列表_News".
                String screenName = StringHelper.formatChecked(new Object[] {
                    homeModel.getHomeChannelList().get(position).getName()
                }, 1, "列表_%s", "java.lang.String.format(this, *args)");

                // setCurrentScreen needs an activity, so nothing is reported while the fragment is
                // detached.
                if (activity != null) {
                    FirebaseAnalytics analyticsV = AnalyticsHolder.analytics;
                    if (analyticsV != null) {
                        analyticsV.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means sticky MenuRefreshEvent and IndexEvent posts wait and
        // are delivered when onResume registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A negative selected position is clamped to 0 so currentTab stays a usable list index
        // when onResume reads it.
        BLForumTabLayout homeForumTabMenu = (BLForumTabLayout)findChildView(R.id.homeForumTabMenu);
        // Saved so onResume can report the same channel's screen name when the fragment comes back.
        currentTab = Math.max(0, homeForumTabMenu.getSelectedTabPosition());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An empty list means channels were never loaded; the reply arrives in
        // onResultGetForumList, which hides this spinner.
        if (homeModel.getHomeChannelList().isEmpty()) {
            // 取得頻道列表
            GetForumListTask task = new GetForumListTask();
            task.submit();
            // 顯示讀取中
            ProgressBar progressBar = (ProgressBar)findChildView(R.id.pbForumLoading);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Channels are already loaded, so only the screen name for the tab saved in onPause is
            // reported again.
            FragmentActivity activity = getActivity();
            String screenName = StringHelper.formatChecked(new Object[]{
                homeModel.getHomeChannelList().get(currentTab).getName()
            }, 1, "列表_%s", "java.lang.String.format(this, *args)");
            if (activity != null) {
                FirebaseAnalytics analyticsV = AnalyticsHolder.analytics;
                if (analyticsV != null) {
                    analyticsV.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
                }
            }
        }
    }

    // Event: 刷新選單
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNotifyRefresh(MenuRefreshEvent notify) {
        // Removed right away so the same sticky event is not redelivered on the next register in
        // onResume.
        EventBus.getDefault().removeStickyEvent(MenuRefreshEvent.class);
        // The adapter list is emptied and notified before being refilled from homeModel and
        // notified again.
        menuAdapter.channels.clear();
        menuAdapter.notifyDataSetChanged();
        menuAdapter.channels.addAll(homeModel.getHomeChannelList());
        menuAdapter.notifyDataSetChanged();
        ViewPager homeViewPager = (ViewPager) findChildView(R.id.homeViewPager);
        if (homeViewPager != null) {
            // A menu refresh always goes back to position 0, the "all" entry.
            currentTab = 0;
            homeViewPager.setCurrentItem(currentTab);
            BLForumTabLayout.Tab selectedTab = ((BLForumTabLayout) findChildView(R.id.homeForumTabMenu)).getTabAt(currentTab);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
        // setupTabs relinks the tabs to the pager and calls selectCurrentTab again with currentTab
        // still 0.
        setupTabs();
    }

    // Event: 切換分頁
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNotifySwitchTab(IndexEvent notify) {
        // Removed so a later register does not replay the same jump.
        EventBus.getDefault().removeStickyEvent(IndexEvent.class);
        // Scans every channel and keeps the position of the last one whose id equals notify.index;
        // with ids [0, 5, 8] and index 8 the tab is 2, and with no match the tab falls back to 0.
        Iterator<ForumChannelListItem> iterator = this.homeModel.getHomeChannelList().iterator();
        int tab = 0;
        int index = 0;
        while (iterator.hasNext()) {
            ForumChannelListItem channel = iterator.next();
            // 取最後一個符合的頻道位置
            if (channel.getId() == notify.index) {
                tab = index;
            }
            index++;
        }

        this.currentTab = tab;
        // With an empty list the loop never runs, so currentTab is reset to 0 and no selection is
        // attempted.
        if (!this.homeModel.getHomeChannelList().isEmpty()) {
            this.selectCurrentTab();
        }
    }

    // Event: 取得所有頻道
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultGetForumList(ResultForumList result) {
        // The spinner is hidden whether or not the reply carries channels.
        ProgressBar progressBar = (ProgressBar) this.findChildView(R.id.pbForumLoading);
        progressBar.setVisibility(View.GONE);

        ForumChannelListItem[] listItems = result.forumChannels;
        // A null channel array leaves the existing list, adapter and tabs untouched.
        if (listItems != null) {
            homeModel.getHomeChannelList().clear();
            // Position 0 is a local "all" entry with id 0, so server channel i lands at tab i + 1;
            // three server channels give four tabs.
            homeModel.getHomeChannelList().add(new ForumChannelListItem(0, this.getResources().getString(R.string.home_forum_channel_all_name)));
            Collections.addAll(homeModel.getHomeChannelList(), listItems);

            menuAdapter.channels.clear();
            menuAdapter.channels.addAll(homeModel.getHomeChannelList());
            menuAdapter.notifyDataSetChanged();

            // Run after the adapter is refilled so the tabs are built from the new pages.
            setupTabs();

            // Stores only the server channels, without the "all" entry, while ChannelCache below
            // receives the full list including it.
            SharedPref.Companion.getInstance().putObject("BLAllCategory", listItems); // 紀錄所有類別
            ChannelCache.instance.setChannels(this.homeModel.getHomeChannelList());

            //列表頁面
            FragmentActivity activity = getActivity();
            // currentTab may still hold a position set before this reply, such as one from onPause
            // or onNotifySwitchTab.
            String screenName = StringHelper.formatChecked(new Object[]{
                homeModel.getHomeChannelList().get(currentTab).getName()
            }, 1, "列表_%s", "java.lang.String.format(this, *args)");
            if (activity != null) {
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                if (analytics != null) {
                    analytics.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment host adds the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Pages are created through the child fragment manager, which is what propagateTabIndex
        // and refreshChildren iterate.
        this.menuAdapter = new ChannelPagerAdapter(childFragmentManager);
        ViewPager homeViewPager = (ViewPager) this.findChildView(R.id.homeViewPager);

        homeViewPager.setAdapter(this.menuAdapter);
        ConstraintLayout homeForumNext = (ConstraintLayout) this.findChildView(R.id.homeForumNext);
        homeForumNext.setOnClickListener(this.nextClick);
    }

    @Override
    public void clearViewCache() {
        // Dropping the cached views keeps references into a destroyed view hierarchy from being
        // returned later.
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Calls removeItem(position) on every ForumListFragment the child fragment manager currently
     * holds; other child types are skipped.
     */
    public final void propagateTabIndex(int position) {
        FragmentManager childManager = this.getChildFragmentManager();
        Iterable fragments = childManager.getFragments();
        Iterator iterator = fragments.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Fragment it = (Fragment) element;

            if (it instanceof ForumListFragment) {
                ((ForumListFragment) it).removeItem(position);
            }
        }
    }

    /**
     * Moves both the pager and the tab strip to currentTab; does nothing while the pager cannot be
     * found, such as before the view exists.
     */
    public final void selectCurrentTab() {
        ViewPager homeViewPager = (ViewPager) this.findChildView(R.id.homeViewPager);
        if (homeViewPager != null) {
            homeViewPager.setCurrentItem(this.currentTab);
            BLForumTabLayout.Tab selectedTab = ((BLForumTabLayout) this.findChildView(R.id.homeForumTabMenu)).getTabAt(this.currentTab);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    /**
     * Walks every fragment held by the child fragment manager, reloading only the visible
     * ForumListFragment pages.
     */
    public final void refreshChildren() {
        FragmentManager childManager = this.getChildFragmentManager();
        Iterable fragments = childManager.getFragments();
        Iterator iterator = fragments.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Fragment it = (Fragment) element;

            if (it instanceof ForumListFragment) {
                // Only children for which isVisible() returns true reload their first page; the others are
                // left as they are.
                if (((ForumListFragment) it).isVisible()) {
                    // 刷新第一頁資料
                    ((ForumListFragment) it).reloadFirstPage();
                }
            }
        }
    }

    /**
     * Caches each lookup by id; returns null without caching while there is no root view, and a
     * null lookup result, though stored, counts as a miss so the id is searched again next time.
     */
    public View findChildView(int id) {
        // Created lazily on the first lookup.
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View cached = (View) this.cachedViews.get(id);
        View view = cached;
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.cachedViews;
            Integer key = id;
            cache.put(key, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed its cached children are stale; clearing makes the next
        // view's lookups fetch fresh ones.
        clearViewCache();
    }

    /**
     * Maps Integer view ids to views; null until findChildView first runs.
     */
    public HashMap cachedViews;

    public final void setupTabs() {
        // The pager listener is removed before being added so repeated setupTabs calls leave it
        // registered exactly once.
        this.homeModel.getHomeChannelList().size();
        ((ViewPager) findChildView(R.id.homeViewPager)).removeOnPageChangeListener(this.pageChangeListener);
        ((ViewPager) findChildView(R.id.homeViewPager)).addOnPageChangeListener(this.pageChangeListener);
        BLForumTabLayout tabLayout = (BLForumTabLayout) findChildView(R.id.homeForumTabMenu);
        ViewPager viewPager = (ViewPager) findChildView(R.id.homeViewPager);
        // Builds the tab strip from the pager's adapter pages.
        tabLayout.setupWithViewPager(viewPager);
        BLForumTabLayout homeForumTabMenu = (BLForumTabLayout) findChildView(R.id.homeForumTabMenu);
        // Colors passed to setupTabLayout: one resource for the selected tab and indicator,
        // another for the tab text.
        int selectedColor = this.getResources().getColor(R.color.blue_53b9d5);
        int textColor = this.getResources().getColor(R.color.white);
        int indicatorColor = this.getResources().getColor(R.color.blue_53b9d5);
        setupTabLayout(homeForumTabMenu, selectedColor, textColor, indicatorColor);
        // Reapplies currentTab once the tabs have been rebuilt.
        selectCurrentTab();
    }
}
