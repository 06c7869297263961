/*
 * Member tab screen showing the signed-in member's avatar, nickname and a paged list of their
 * posts. onResume registers on EventBus, resets paging and, for a logged-in member, submits a
 * member-info request; onResultMemberInfo then requests the current page and loads the profile,
 * and onResultThreadMemSendlist appends each page's items to articleAdapter. Scrolling to the end
 * asks for the next page until an empty page sets endReached, and pull-to-refresh clears the rows
 * and starts over. With no login, the fragment posts a FragmentTargetEvent for the member tab
 * instead.
 */
package app.forum.home;

import app.base.ui.BaseTabFragment;
import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.forum.LoadMoreListener;
import app.forum.adapter.MyArticleAdapter;
import app.net.event.FragmentTargetEvent;
import app.net.result.ResultMemberInfo;
import app.net.result.ThreadSendItemsResult;
import app.forum.task.MemSendlistTask;
import app.forum.task.MemberInfoTask;
import app.forum.shared.AnalyticsHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvadex.blforum.R;
import com.calvadex.blforum.SettingActivity;
import com.calvadex.blforum.data.model.ForumListItem;
import com.calvadex.blforum.data.model.MemberInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class MemberFragment extends BaseTabFragment {

    /**
     * One-based number of the page to request; reset to 1 by onResume and onRefresh, raised by
     * onLoadMore.
     */
    public int pageNumber = 1;
    /**
     * Set when a page arrives with no items; stops onLoadMore until onResume or onRefresh clears
     * it.
     */
    public boolean endReached;
    /**
     * Belongs to the fragment, not the view, so its rows outlive onDestroyView and are cleared
     * only on a page-1 member result or a refresh.
     */
    public final MyArticleAdapter articleAdapter = new MyArticleAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            throw null;
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    /**
     * Mirrors onResume. unregister runs only when registered, while onResume registers only when
     * not, so neither runs twice in a row.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Result events reach this fragment only between onResume and onPause.
            EventBus.getDefault().register(this);
        }
        // Runs on every onResume, so the member info and page 1 are requested again each time this
        // hook runs.
        pageNumber = 1;
        endReached = false;
        checkLoginState();
    }

    /**
     * The spinner shown here is hidden only by onResultThreadMemSendlist.
     */
    private final void checkLoginState() {
        if (UserSession.INSTANCE.isLoggedIn()) {
            new MemberInfoTask().submit();
            ProgressBar pbLoading = (ProgressBar) findCachedView(R.id.pbLoading);
            Intrinsics.checkExpressionValueIsNotNull(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.VISIBLE);
            // getActivity() can be null when the fragment is detached; the screen is logged only when both
            // it and AnalyticsHolder.analytics are non-null.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                if (analytics != null) {
                    analytics.setCurrentScreen(activity, "會員頁_發文", activity.getClass().getSimpleName());
                }
            }
        } else {
            EventBus.getDefault().post(new FragmentTargetEvent(AppConfig2.MainTab.Member));
        }
    }

    /**
     * Delivered on the main thread, so it may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultMemberInfo(ResultMemberInfo result) {
        if (result == null) {
            throw null;
        } else {
            // A failure reports its error; page 1 is requested again below whatever the result, so
            // its old rows are cleared either way.
            result.checkSuccess();
            // Once onLoadMore has moved past page 1, a member result keeps the rows and requests
            // the current page number again.
            if (pageNumber == 1) {
                articleAdapter.myArticles.clear();
                articleAdapter.notifyDataSetChanged();
            }
            // Reads the member info from UserSession storage rather than from result, so nothing
            // is requested when none is stored.
            MemberInfo memberInfo = UserSession.INSTANCE.getUserInfo();
            if (memberInfo != null) {
                new MemSendlistTask(memberInfo.getId(), pageNumber).submit();
                // A signature from the current time gives each load a new Glide cache key, so the
                // avatar is fetched again rather than reused.
                Glide.with(this).load(memberInfo.getAvatar()).placeholder(R.drawable.img_default_75)
                        .signature(new ObjectKey(System.currentTimeMillis())).centerCrop().into((ImageView) findCachedView(R.id.ivUserAvatar));
                TextView tvUserNickName = (TextView) findCachedView(R.id.tvUserNickName);
                Intrinsics.checkExpressionValueIsNotNull(tvUserNickName, "tvUserNickName");
                tvUserNickName.setText(memberInfo.getNickname());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultThreadMemSendlist(ThreadSendItemsResult notify) {
        if (notify == null) {
            throw null;
        } else {
            // Hidden for every list result, even one whose items are null, which changes nothing
            // else.
            ProgressBar pbLoading = (ProgressBar) findCachedView(R.id.pbLoading);
            Intrinsics.checkExpressionValueIsNotNull(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.GONE);
            ForumListItem[] items = notify.items;
            if (items != null) {
                // Decided before appending: an empty adapter shows the empty layout, and a
                // non-empty page then switches back to the list. For example, page 1 with 0 items
                // leaves the empty layout and sets endReached, while page 3 with 0 items after an
                // adapter count of 20 keeps the list.
                if (articleAdapter.getItemCount() == 0) {
                    RecyclerView rvMyArticleList = (RecyclerView) findCachedView(R.id.rvMyArticleList);
                    Intrinsics.checkExpressionValueIsNotNull(rvMyArticleList, "rvMyArticleList");
                    rvMyArticleList.setVisibility(View.GONE);
                    ConstraintLayout layoutEmptyArticle = (ConstraintLayout) findCachedView(R.id.layoutEmptyArticle);
                    Intrinsics.checkExpressionValueIsNotNull(layoutEmptyArticle, "layoutEmptyArticle");
                    layoutEmptyArticle.setVisibility(View.VISIBLE);
                }
                if (items.length == 0) {
                    endReached = true;
                } else {
                    RecyclerView rvMyArticleList = (RecyclerView) findCachedView(R.id.rvMyArticleList);
                    Intrinsics.checkExpressionValueIsNotNull(rvMyArticleList, "rvMyArticleList");
                    rvMyArticleList.setVisibility(View.VISIBLE);
                    ConstraintLayout layoutEmptyArticle = (ConstraintLayout) findCachedView(R.id.layoutEmptyArticle);
                    Intrinsics.checkExpressionValueIsNotNull(layoutEmptyArticle, "layoutEmptyArticle");
                    layoutEmptyArticle.setVisibility(View.GONE);
                    ArrayList<ForumListItem> list = new ArrayList<>();
                    for (ForumListItem listItem : items) {
                        list.add(listItem);
                    }
                    // Appends in the order received, with no check for rows already present.
                    articleAdapter.myArticles.addAll(list);
                    articleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            throw null;
        } else {
            ((ImageButton) findCachedView(R.id.btnSetting)).setOnClickListener(onSettingClick);
            RecyclerView rvMyArticleList = (RecyclerView) findCachedView(R.id.rvMyArticleList);
            Intrinsics.checkExpressionValueIsNotNull(rvMyArticleList, "rvMyArticleList");
            // Vertical and not reversed, so items appear top to bottom in adapter order.
            rvMyArticleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The listener ignores its index argument and relies on pageNumber alone.
            articleAdapter.setLoadMoreListener(onLoadMore);
            rvMyArticleList.setAdapter(articleAdapter);
            ((SwipeRefreshLayout) findCachedView(R.id.layoutMyArticleRefresh)).setOnRefreshListener(onRefresh);
        }
    }

    public final View.OnClickListener onSettingClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
        }
    };

    public final LoadMoreListener onLoadMore = new LoadMoreListener() {
        @Override
        public void onLoadMore(int index) {
            if (!endReached) {
                // pageNumber is raised before the request, so after page 1 the first call asks for
                // page 2.
                pageNumber++;
                MemberInfo memberInfo = UserSession.INSTANCE.getUserInfo();
                if (memberInfo != null) {
                    new MemSendlistTask(memberInfo.getId(), pageNumber).submit();
                }
            }
        }
    };

    public final SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears rows and paging state before requesting again, and stops the refresh spinner
            // at once instead of waiting for data.
            articleAdapter.myArticles.clear();
            articleAdapter.notifyDataSetChanged();
            endReached = false;
            pageNumber = 1;
            ((SwipeRefreshLayout) findCachedView(R.id.layoutMyArticleRefresh)).setRefreshing(false);
            // May submit a token refresh, then checkLoginState reruns the same path as onResume.
            UserSession.INSTANCE.refreshTokenIfNeeded();
            checkLoginState();
        }
    };

    // Views already looked up by id; emptied by clearViewCache().
    public HashMap _$_findViewCache;

    @Override
    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Creates the cache on first use. Returns null when getView() is null. A null lookup is stored, but
     * get() treats it as a miss, so it is looked up again next time.
     */
    public View findCachedView(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // Keys are boxed view ids; a cached view is returned without calling getView.
        View findViewById = (View) _$_findViewCache.get(i);
        if (findViewById == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            findViewById = rootView.findViewById(i);
            _$_findViewCache.put(i, findViewById);
        }
        return findViewById;
    }

    /**
     * Clears the cache after super.onDestroyView() so views from an old layout are never returned
     * for a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
