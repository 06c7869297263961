/*
 * Shows the signed-in member's blocked authors as a paged list and handles unblock results.
 * onResume registers this screen with EventBus and asks for page 1 while the list is still empty.
 * The adapter's load-more callback asks for each next page. Replies come back as EventBus events
 * on the main thread and are appended to the adapter's list. Unblock replies remove the matching
 * author. onPause unregisters, so replies posted while paused never reach this screen.
 */
package com.calvadex.blforum;

import app.forum.shared.AnalyticsHolder;
import app.forum.LoadMoreListener;
import app.forum.adapter.BlacklistAdapter;
import app.forum.ui.CustomToast;
import app.net.result.ResultBlockedUsers;
import app.net.result.ResultPositionAction;
import app.forum.task.BlockUserListTask;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.blforum.core.BaseActivity;
import com.calvadex.blforum.data.model.BlockAuthor;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public final class BlacklistActivity extends BaseActivity {

  /**
   * Both subscribers change adapter.blacklist directly and then refresh the whole adapter.
   */
  public final BlacklistAdapter adapter = new BlacklistAdapter();

  public int page = 1;
  /**
   * Set once an empty page arrives; it then stops both further load-more requests and the
   * first-page request in onResume.
   */
  public boolean noMoreData;

  public final View.OnClickListener backClickListener = view -> finish();

  public final LoadMoreListener loadMoreListener = new LoadMoreListener() {
    @Override
    public void onLoadMore(int itemCount) {
      if (noMoreData)
        return;
      // The page number is raised before the request, so after the first load from onResume (page
      // 1) the next call asks for page 2.
      page++;
      new BlockUserListTask(page).submit();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blacklist);
    setupTransparentStatusBar();
    RecyclerView rvBlacklist = (RecyclerView) findCachedView(R.id.rvBlacklist);
    rvBlacklist.setAdapter(adapter);
    rvBlacklist.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    ((ImageButton) findCachedView(R.id.imgBtnBack)).setOnClickListener(backClickListener);
    adapter.setListener(loadMoreListener);
  }

  public HashMap<Integer, View> viewCache = new HashMap<>();

  /**
   * Caches views by resource id; a missing view is stored as null and looked up again on each
   * call.
   */
  public View findCachedView(int resId) {
    View cache = viewCache.get(resId);
    if (cache == null) {
      cache = findViewById(resId);
      viewCache.put(resId, cache);
    }
    return cache;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The check avoids the error EventBus raises on a second registration, and it limits the
    // first-page request to one per resume.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
      // The first page is asked for once the screen listens, so its reply or retry dialog is not lost.
      if (adapter.blacklist.isEmpty() && !noMoreData)
        new BlockUserListTask(page).submit();
    }
    // Analytics may be unset, in which case no screen name is reported.
    FirebaseAnalytics analytics = AnalyticsHolder.analytics;
    if (analytics != null)
      analytics.setCurrentScreen(this, "編輯隱藏名單", this.getClass().getSimpleName());

  }

  @Override
  public void onPause() {
    super.onPause();
    if (EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onResultMemberBlockuserlist(ResultBlockedUsers result) {
    // A null array leaves the list and the raised page number as they are.
    BlockAuthor[] blackList = result.blockedAuthors;

    if (blackList != null) {
      // An empty page means there is nothing more to load
      if (blackList.length == 0) {
        noMoreData = true;
      }

      ArrayList<BlockAuthor> notEmptyList = new ArrayList<>();
      for (BlockAuthor author : blackList) {
        notEmptyList.add(author);
      }
      adapter.blacklist.addAll(notEmptyList);
      adapter.notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onResultMemberDelBlockuser(ResultPositionAction result) {
    // A failed unblock leaves the list unchanged and shows no toast.
    if (!result.checkSuccess()) {
      return;
    }
    // Drop the first listed author whose id matches the unblocked one
    for (BlockAuthor author : adapter.blacklist) {
      // The id is compared with result.position, so a position of 42 removes the first author
      // whose id is 42. Breaking right after remove keeps the for-each from failing on the changed
      // list.
      if (author.getAuthorId() == result.position) {
        adapter.blacklist.remove(author);
        break;
      }
    }
    adapter.notifyDataSetChanged();
    CustomToast.Companion.makeWithResId(this, R.string.toast_remove_success, Toast.LENGTH_SHORT).show();
  }
}
