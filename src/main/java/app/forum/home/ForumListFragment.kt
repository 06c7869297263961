/*
 * Shows one forum channel's threads in a RecyclerView with pull-to-refresh and paging. Each fetch
 * is a GetThreadListTask carrying the channel id and the page. Results arrive as EventBus events,
 * and the fragment is registered only from onResume to onStop. page starts at 1, grows on each
 * load-more and returns to 1 in reloadFirstPage. noMoreData stops paging once a page comes back
 * empty.
 */
package app.forum.home

import app.view.swipe.SwipeCallback
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseTabFragment
import app.net.event.ArticleReplyEvent
import app.net.event.EmptyEvent
import app.net.result.ResultForumMenu
import app.forum.task.GetThreadListTask
import app.forum.LoadMoreListener
import app.forum.adapter.HomeListAdapter
import app.forum.adapter.ListItemAuthorPredicate
import app.forum.ui.RefreshHeaderView
import com.biao.pulltorefresh.PtrLayout
import com.calvadex.blforum.R
import com.calvadex.blforum.data.model.ForumChannelListItem
import com.calvadex.blforum.data.model.ForumListItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForumListFragment : BaseTabFragment() {
    private var page = 1
    private lateinit var adapter: HomeListAdapter
    private var noMoreData = false
    private var refreshHeader: RefreshHeaderView? = null
    /**
     * Read from arguments on every access. It throws when the fragment was built without
     * newInstance's bundle.
     */
    val channelItem: ForumChannelListItem
        get() = arguments!!.getSerializable("channelItem") as ForumChannelListItem
    private val loadMoreListener: LoadMoreListener = object : LoadMoreListener {
        override fun onLoadMore(numOffset: Int) {
            // The counter rises before the request, so the reply is treated as a later page and
            // appended.
            if (!this@ForumListFragment.noMoreData) {
                this@ForumListFragment.page++
                GetThreadListTask(channelItem.id, this@ForumListFragment.page).submit()
            }
        }
    }
    private val pullRefreshListener: SwipeCallback = RefreshCallback(this)

    /**
     * Declared on the instance, so an existing fragment is needed to call it. The argument is set
     * on the new fragment that is returned.
     */
    fun newInstance(item: ForumChannelListItem): ForumListFragment {
        val fragment = ForumListFragment()
        val bundle = Bundle()
        bundle.putSerializable("channelItem", item)
        fragment.arguments = bundle
        return fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built here because it needs a Context. onResume installs it only when it exists.
        this.refreshHeader = RefreshHeaderView(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvHomeForumList).layoutManager = layoutManager
        this.adapter = HomeListAdapter()
        this.adapter.setListener(this.loadMoreListener)
        requireView().findViewById<RecyclerView>(R.id.rvHomeForumList).adapter = this.adapter
        // A recreated view starts again from the first page.
        this.page = 1
    }

    /**
     * Declared sticky, so an event posted while unregistered is still delivered on the next
     * register. Only the first item with a matching id gets the new reply count, and the list is
     * redrawn either way.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyRefreshTargetArticle(notify: ArticleReplyEvent) {
        val article = notify.article
        val num = notify.replyNum
        var target: ForumListItem? = null
        for (element in this.adapter.items) {
            if (element.id == article.id) {
                target = element
                break
            }
        }
        if (target != null) {
            target.replyNum = num
        }

        this.adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultGetThreadList(notify: ResultForumMenu) {
        // Fragments for every channel receive the same result event. Each keeps only results whose
        // extra equals its own channel id.
        if (notify.extra == channelItem.id) {
            val threadList = notify.forumMenu
            if (threadList == null) {
                requireView().findViewById<PtrLayout>(R.id.layoutRefresh).onRefreshComplete()
            } else {
                // 數值為0,代表當前無文章
                if (threadList.size == 0) {
                    // From here load-more sends nothing until reloadFirstPage clears the flag.
                    this.noMoreData = true
                    requireView().findViewById<PtrLayout>(R.id.layoutRefresh).onRefreshComplete()
                    return
                } else if (this.page == 1) {
                    this.adapter.items.clear()
                    this.adapter.notifyDataSetChanged()
                    requireView().findViewById<PtrLayout>(R.id.layoutRefresh).onRefreshComplete()
                }
                val itemList: MutableList<ForumListItem> = ArrayList()
                itemList.addAll(threadList)
                this.adapter.items.addAll(itemList)
                this.adapter.notifyDataSetChanged()
                this.adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyListScrollToTop(notify: EmptyEvent) {
        requireView().findViewById<RecyclerView>(R.id.rvHomeForumList).scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (this.refreshHeader != null) {
            this.refreshHeader!!.setIsPullDown(true)
            requireView().findViewById<PtrLayout>(R.id.layoutRefresh).setOnPullDownRefreshListener(
                this.pullRefreshListener
            )
            requireView().findViewById<PtrLayout>(R.id.layoutRefresh).setHeaderView(this.refreshHeader)
        }

        // Requests only when the list is empty, so returning to a filled tab sends nothing.
        if (this.adapter.itemCount == 0) {
            GetThreadListTask(channelItem.id, this.page).submit()
        }
    }

    /**
     * While stopped, non-sticky results are not delivered to this fragment. Sticky ones are handed
     * over again when onResume registers it.
     */
    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun removeItem(articleID: Int) {
        // Removes every item the predicate matches for this id, then requests the next page.
        this.adapter.items.removeAll(ListItemAuthorPredicate(articleID))
        this.adapter.notifyDataSetChanged()
        this.page++
        GetThreadListTask(channelItem.id, this.page).submit()
    }

    fun reloadFirstPage() {
        this.page = 1
        this.noMoreData = false
        GetThreadListTask(channelItem.id, this.page).submit()
    }

    public override fun clearViewCache() {}
}
