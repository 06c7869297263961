/*
 * Shows one forum thread with its replies, and lets the user reply, edit, delete, hide and report.
 * Tasks are submitted to the network, and their results come back through EventBus subscribers on
 * the main thread. These subscribers are registered only between onResume and onPause. The
 * adapter's item list always has the thread at index 0 and its reply-count string at index 1.
 * Replies, a no-comment placeholder string or an Int filler height follow from index 2. The
 * article, selectedReply, replyPage, noMoreReplies and reportTypes fields are shared by the menus,
 * dialogs and handlers. The login round trip goes through startActivityForResult and reloads the
 * thread.
 */
package com.calvadex.blforum

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import app.forum.shared.AnalyticsHolder
import app.base.ui.SharedPref
import app.base.ui.UserSession
import app.net.event.ScrollEvent as ArticleDetailScrollPositionEvent
import app.net.event.ArticleReplyEvent
import app.net.event.PictureListEvent
import app.net.event.ReplyEvent
import app.net.result.ResultAnalytics
import app.net.result.ResultMenuRefresh
import app.net.result.ResultPositionCheck
import app.net.result.ResultPositionOp
import app.net.result.ResultReportType
import app.net.result.ResultThreadDetail
import app.net.result.ResultThreadReply
import app.net.result.ResultThreadReplyList
import app.net.result.ThreadDefaultResult as ResultThreadReport
import app.net.result.ThreadEditReplyResult
import app.forum.task.AnalyticsSendTask
import app.forum.task.EditReplyTask
import app.forum.task.GetThreadDetailTask
import app.forum.task.GetThreadReplyListTask
import app.forum.task.GetThreadReplyTask
import app.forum.task.MemberAddBlockuserTask
import app.forum.task.ReportTask
import app.forum.task.ThreadDeleteReplyTask
import app.forum.task.ThreadDeleteTask
import app.forum.task.ThreadReportTypeTask
import app.forum.LoadMoreListener
import app.forum.adapter.ArticleDetailAdapter
import app.forum.adapter.ReplyAuthorPredicate
import app.forum.ui.CustomToast
import app.forum.ui.PostOptionsSheet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import com.calvadex.blforum.core.BaseActivity
import com.calvadex.blforum.data.model.ForumArticle
import com.calvadex.blforum.data.model.ForumArticleReply
import com.calvadex.blforum.data.model.ForumChannelListItem
import com.calvadex.blforum.data.model.ReportTypeModel
import com.calvadex.blforum.utils.DetectsSoftKeyboard

import kotlinx.android.synthetic.main.activity_third_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

class ThirdPageActivity : BaseActivity(), DetectsSoftKeyboard.SoftKeyboardListener {

    /**
     * Read from "ExtraTid" with -1 as the default. onCreate finishes before any request when it is
     * -1, so it is non-null afterwards.
     */
    private var tid: Int? = null
    /**
     * Set only when a non-null thread detail arrives and never reset to null here. Handlers that
     * need it skip their work until then.
     */
    private var article: ForumArticle? = null

    /**
     * The page of the last reply-list request. Each further request pre-increments it, so the
     * first load-more asks for page 2. A login reload resets it to 1.
     */
    private var replyPage = 1
    /**
     * When this equals the COMMENT target, the first reply load scrolls the list so the count
     * header at position 1 sits at the top.
     */
    private var posLoadComment = ArticleDetailScrollPositionEvent.ScrollTarget.CONTENT.value

    /**
     * Handles the bottom-sheet actions for the thread itself. It is a nested class, so it reaches
     * the article, reportTypes and login through the explicit owner reference.
     */
    private class ArticleMenuListener(val owner: ThirdPageActivity) : PostOptionsSheet.Listener {

        /**
         * Logs the menu click, opens the editor with the article id, and finishes this screen so
         * the editor replaces it.
         */
        override fun onEdit() {
            val map = HashMap<String, String>()
            val bundle = Bundle()
            bundle.putString("action", "點點menu")
            map["action"] = "點點menu"
            bundle.putString("label", "編輯")
            map["label"] = "編輯"
            AnalyticsHolder.analytics?.logEvent("第三頁", bundle)
            Intent(owner, EditArticleActivity::class.java).apply {
                putExtra("ExtraArticleId", owner.article?.id)
                owner.startActivity(this)
            }
            owner.finish()
        }

        /**
         * Does nothing until the thread has loaded. Confirming blocks the thread's author, and
         * onResultMemberAddBlockuser then closes this screen because the member is the author.
         */
        override fun onHide() {
            owner.article?.let { article ->
                AlertDialog.Builder(owner)
                        .setMessage(R.string.dialog_msg_hide_arthor)
                        .setPositiveButton(R.string.dialog_btn_confirm, HideAuthorConfirmListener(article))
                        .setNegativeButton(R.string.dialog_btn_cancel, HideAuthorCancelListener.instance)
                        .show()
            }
        }

        /**
         * Confirming submits ThreadDeleteTask. A successful ResultMenuRefresh shows a toast and
         * finishes the activity.
         */
        override fun onDelete() {
            val map = HashMap<String, String>()
            val bundle = Bundle()
            bundle.putString("action", "點點menu")
            map["action"] = "點點menu"
            bundle.putString("label", "刪除")
            map["label"] = "刪除"
            AnalyticsHolder.analytics?.logEvent("第三頁", bundle)
            owner.article?.let { article ->
                AlertDialog.Builder(owner)
                        .setTitle(R.string.dialog_detail_article_delete_title)
                        .setMessage(R.string.dialog_detail_article_delete_msg)
                        .setPositiveButton(owner.resources.getString(R.string.dialog_btn_delete), ArticleDeleteConfirmListener(article))
                        .setNegativeButton(owner.resources.getString(R.string.dialog_btn_cancel), ArticleDeleteCancelListener.instance)
                        .show()
            }
        }

        /**
         * No dialog opens until ThreadReportTypeTask has filled reportTypes and the thread has
         * loaded.
         */
        override fun onReport() {
            val types = owner.reportTypes ?: return
            owner.article ?: return
            // Names are copied in the same order as reportTypes, so a checked list position
            // matches the report type at that index.
            val arrayList = arrayOfNulls<String>(types.size).apply {
                types.forEachIndexed { index, _ ->
                    this[index] = owner.reportTypes!![index].name
                }
            }
            // Item 0 starts checked. ReportConfirmListener later reads the list view's checked
            // position, so at least one type is always selected.
            AlertDialog
                    .Builder(owner, R.style.ReportThemeDialog)
                    .setTitle(R.string.dialog_report)
                    .setSingleChoiceItems(arrayList, 0, ArticleReportChoiceListener.choiceListener)
                    .setPositiveButton(R.string.dialog_btn_ok, ReportConfirmListener(this))
                    .setNegativeButton(R.string.dialog_btn_cancel, ArticleReportChoiceListener.cancelListener)
                    .show()
                    .apply {
                        // AlertDialog only has buttons after show(), so the text colours are set
                        // on the dialog that show() returns.
                        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(owner, R.color.black_000000))
                        getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(owner, R.color.black_000000))
                    }
        }

        /**
         * Routes to login; the result comes back through onActivityResult with the login request
         * code.
         */
        override fun onBlock() {
            requestLogin(owner)
        }
    }

    /**
     * Holds the article captured when the dialog was built and deletes it by id on confirm.
     */
    private class ArticleDeleteConfirmListener(private val article: ForumArticle) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, which: Int) {
            ThreadDeleteTask(article.id).submit()
        }
    }

    /**
     * A shared listener that does nothing. The AlertDialog button dismisses the dialog by itself.
     */
    private class ArticleDeleteCancelListener private constructor() : DialogInterface.OnClickListener {

        companion object {
            val instance = ArticleDeleteCancelListener()
        }

        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * kind selects the role: 0 for item choice and 1 for cancel, and both do nothing. The choice
     * stays as the list view's checked position, which the confirm listener reads.
     */
    private class ArticleReportChoiceListener private constructor(private val kind: Int) : DialogInterface.OnClickListener {

        companion object {
            val choiceListener = ArticleReportChoiceListener(0)
            val cancelListener = ArticleReportChoiceListener(1)
        }

        override fun onClick(di: DialogInterface, which: Int) {
            when (kind) {
                0 -> {
                }
                1 -> {
                }
                else -> throw NullPointerException()
            }
        }
    }

    private class HideAuthorConfirmListener(private val article: ForumArticle) : DialogInterface.OnClickListener {

        /**
         * Blocks the article's author by id and name. The outcome arrives as ResultPositionCheck.
         */
        override fun onClick(di: DialogInterface?, which: Int) {
            MemberAddBlockuserTask(article.authorId, article.author).submit()
        }
    }

    private class HideAuthorCancelListener private constructor() : DialogInterface.OnClickListener {

        companion object {
            val instance = HideAuthorCancelListener()
        }

        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private class ReportConfirmListener(private val menuListener: ArticleMenuListener) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // This is the index into the report-type list shown in the dialog, which starts at 0
            // because of the initial check.
            val index = (dialog as AlertDialog).listView.checkedItemPosition
            // onReport opens this dialog only when the article is set, and nothing sets it back to
            // null.
            val article = menuListener.owner.article!!
            ReportTask(article.id, ReportTask.IdType.ARTICLE, index, "").submit()
        }
    }

    /**
     * Set once a reply page comes back empty, which stops load-more requests. A login reload
     * clears it.
     */
    private var noMoreReplies = false
    /**
     * Its items list is mixed: a ForumArticle, a count String, ForumArticleReply entries, a
     * placeholder String and an Int filler height.
     */
    private val adapter = ArticleDetailAdapter()

    /**
     * Null until ThreadReportTypeTask returns. Both report menus return early while it is null.
     */
    private var reportTypes: Array<ReportTypeModel>? = null

    /**
     * On each touch-down it compares the raw touch point with the focused text field's visible
     * rectangle.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (focusedView is EditText) {
                // hide the keyboard when touching outside the focused input
                val rect = Rect()
                focusedView.getGlobalVisibleRect(rect)
                // A press outside the field drops focus and the keyboard. The event is still
                // dispatched below, so the tap also reaches its real target.
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focusedView.clearFocus()
                    hideKeyboard(focusedView)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Order matters here: the layout must exist before the root view gets its keyboard listener
     * and before the extras are checked. A missing thread id ends the screen before any task is
     * submitted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_page)
        setupTransparentStatusBar()
        (findViewById<View>(R.id.thirdPage) as DetectsSoftKeyboard).setListener(this)

        tid = intent.getIntExtra("ExtraTid", -1)
        posLoadComment = intent.getIntExtra("ExtraScrollPosition", ArticleDetailScrollPositionEvent.ScrollTarget.CONTENT.value)

        if (tid == -1) {
            finish()
            return
        }
        // Thread detail and report types are requested in parallel. Their results arrive in
        // onResultThreadDetail and onResultThreadReportType.
        GetThreadDetailTask(tid!!).submit()

        ThreadReportTypeTask().submit()

        rvArticleDetailList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter.apply {
            // The adapter calls loadMoreListener to page in older replies, guarded by
            // noMoreReplies.
            this.setListener(loadMoreListener)
        }
        rvArticleDetailList.adapter = adapter

        btnBack.setOnClickListener(backClickListener)

        // Starts in new-reply mode. The reply menu's onEdit swaps in editSendListener, and hiding
        // the keyboard or sending an edit swaps it back.
        btnSend.setOnClickListener(sendCommentListener)
        layoutCommentBtn.setOnClickListener(commentButtonListener)
        layoutShareBtn.setOnClickListener(shareButtonListener)
        etComment.onFocusChangeListener = commentFocusListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                this.tid!!.takeIf {
                    it == -1
                }?.let {
                    finish()
                }
                // After a successful login it re-fetches the thread and resets paging, so the list
                // rebuilds for the logged-in user.
                GetThreadDetailTask(this.tid!!).submit()
                adapter.items.clear()
                replyPage = 1
                noMoreReplies = false
                data ?: return
                // A login-success flag is passed on to this screen's own caller through the
                // activity's intent.
                if (data.getBooleanExtra("ExtraLoginSuccess", false)) {
                    intent.putExtra("ExtraLoginSuccess", true)
                    setResult(Activity.RESULT_OK, intent)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The reply whose options sheet was last opened. The reply menu, the edit sender and the
     * dialogs act on this reply.
     */
    private var selectedReply: ForumArticleReply? = null

    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        // While typing, only the send button shows; the comment and share buttons come back when
        // the keyboard hides.
        if (isVisible) {
            btnSend.visibility=View.VISIBLE
            layoutCommentBtn.visibility=View.GONE
            layoutShareBtn.visibility=View.GONE
        } else {
            // An edit that was not sent ends with the keyboard: the next send posts a new reply.
            btnSend.setOnClickListener(sendCommentListener)
            btnSend.visibility=View.GONE
            layoutCommentBtn.visibility=View.VISIBLE
            layoutShareBtn.visibility=View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Results are delivered only while resumed. The isRegistered checks matter because
        // EventBus throws when a subscriber registers twice.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // Refreshed on every resume, so returning from login updates the hint.
        etComment.hint=if(!UserSession.INSTANCE.isLoggedIn())
            resources.getString(R.string.article_detail_comment_hint_not_login)
        else
            resources.getString(R.string.article_detail_comment_hint)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onResultAnalyticsSend(result: ResultAnalytics) {
        // The sticky copy is removed so the same share result is not delivered again at the next
        // register in onResume.
        EventBus.getDefault().removeStickyEvent(ResultAnalytics::class.java)
        result.analytics?.let {
            // A numeric count grows by one, for example "12" becomes "13". The share label shown
            // for zero shares becomes "1".
            if (txtShare.text.toString().matches(Regex("^[0-9]*$"))) {
                val temp = txtShare.text.toString().toInt()+1
                txtShare.text = temp.toString()
            }
            else if(txtShare.text.toString()==resources.getString(R.string.article_detail_share)){
                txtShare.text="1"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadDetail(result: ResultThreadDetail) {
        // A missing thread shows the no-article layout, hides the comment bar and disables the
        // more button.
        if(result.threadDetail==null){
            layoutNoArticle.visibility=View.VISIBLE
            layoutCommentBar.visibility=View.GONE
            btnMore.setOnClickListener(null)
            return
        }

        else{
            layoutNoArticle.visibility=View.GONE
            layoutCommentBar.visibility=View.VISIBLE
            btnMore.setOnClickListener(moreClickListener)
        }

        result.threadDetail?.let { article ->
            val title = String.format("第三頁_%s", article.subject)
            // Tags the analytics screen with the thread subject.
            AnalyticsHolder.analytics?.setCurrentScreen(this, title, ThirdPageActivity::class.java.simpleName)
            // 給空殼
            adapter.items.clear()
            adapter.items.add(0, article)
            adapter.items.add(1, article.replyNum)

            adapter.notifyDataSetChanged()
            this.article = article
            if(article.authorAvatar.isNotEmpty())
            {
                Glide.with(this)
                        .load(article.authorAvatar)
                        .placeholder(R.drawable.img_default_75)
                        .centerCrop()
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(ivAuthor)
            }
            txtAuthorName.text=article.author
            // The reply count is compared as a string. Only a count of exactly "0" skips the reply
            // request.
            if(article.replyNum!="0")
            {
                GetThreadReplyListTask(article.id, replyPage).submit() // 拿取留言
            }
            else
            {
                // Index 2 holds a placeholder string. onResultGetThreadReply checks for a String
                // at index 2 and removes it when the first reply arrives.
                adapter.items.add(2, "no Comment") // placeholder for no comment
                adapter.notifyDataSetChanged()
                // When opened to jump to comments, filler is added so position 1 can be scrolled
                // to the top even with little content under it.
                if (posLoadComment == ArticleDetailScrollPositionEvent.ScrollTarget.COMMENT.value) {
                    // set position of RecyclerView
                    var remainSpace = rvArticleDetailList.height
                    var amountHeight = 0
                    // get the height of first part
                    val amountView = LayoutInflater.from(this).inflate(R.layout.viewholder_article_detail_comment_amount, null)
                    // UNSPECIFIED specs give each inflated view its natural height. These views
                    // have no parent, so their root layout params play no part.
                    amountView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    amountHeight += amountView.measuredHeight
                    val placeHolderView = LayoutInflater.from(this).inflate(R.layout.viewholder_article_detail_no_comment, null)
                    placeHolderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    amountHeight += placeHolderView.measuredHeight
                    // set the height of space filling
                    remainSpace -= amountHeight
                    // Filler = list height minus header and placeholder heights. For example, 1600
                    // − 120 − 400 gives an Int item of 1080. It is added without a check on its
                    // sign.
                    adapter.items.add(remainSpace)
                    adapter.notifyDataSetChanged()
                    (rvArticleDetailList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
                }
            }
            // Set amount Text (Comment & Share)
            txtComment.text = if (article.replyNum == "0") resources.getString(R.string.article_detail_comment) else article.replyNum
            // Zero counts show the label text instead of "0". The increment and decrement code
            // depends on this, since it treats non-numeric text as zero.
            txtShare.text = if (article.shareNum == "0") resources.getString(R.string.article_detail_share) else article.shareNum
        }
    }

    // Fill reply
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultGetThreadReply(result: ResultThreadReply) {
        // A newly posted reply goes in at index 2, the first slot after the count, replacing the
        // no-comment placeholder if one is there.
        result.reply?.let { reply ->
            if (adapter.items.getOrNull(2) is String)
                adapter.items.removeAt(2) // remove placeholder
            adapter.items.add(2, reply)
            adapter.notifyDataSetChanged()   // append comment
            // Index 1 is assumed to hold the count string. Digits are incremented, for example "4"
            // becomes "5", and that literal label becomes "1".
            if ((adapter.items[1] as String).matches(Regex("^[0-9]*$"))){
                val tempTxt = ((adapter.items[1] as String).toInt()+1).toString()
                adapter.items.removeAt(1)
                adapter.items.add(1,tempTxt)
                adapter.notifyDataSetChanged()
            }
            else if(adapter.items[1] as String=="評論"){
                adapter.items.removeAt(1)
                adapter.items.add(1, "1")
                adapter.notifyDataSetChanged()
            }
            // The bottom-bar counter gets the same increment, for example from "4" to "5" or from
            // the label to "1".
            if(txtComment.text.toString().matches(Regex("^[0-9]*$")))
            {
                val temp = txtComment.text.toString().toInt()+1
                txtComment.text=temp.toString()
            }
            else if(txtComment.text.toString()==resources.getString(R.string.article_detail_comment)){
                txtComment.text="1"
            }
            article?.let {
                val currentAmount = txtComment.text.toString()
                // Posted sticky so a subscriber that registers later still gets the latest count
                // for this thread.
                EventBus.getDefault().postSticky(ArticleReplyEvent(it, currentAmount))
            }

        }
    }

    // Edit
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadEditReply(result: ThreadEditReplyResult) {
        // Updates the content of the first reply whose id matches, in place on the object the
        // adapter holds, then redraws the whole list.
        result.reply?.let { editReply ->
            val iterator = adapter.items.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is ForumArticleReply) {
                    if (next.id == editReply.id) {
                        next.content = editReply.content
                        break
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    // After reply list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultGetReplyList(result: ResultThreadReplyList) {
        result.replyGroup?.let { replyGroup ->
            if (replyGroup.list.size == 0) {
                noMoreReplies = true
            } else {
                adapter.addComments(replyGroup.list)

                if (posLoadComment == ArticleDetailScrollPositionEvent.ScrollTarget.COMMENT.value) {
                    // Only the first page triggers the jump to comments. Later pages just append.
                    if (replyPage == 1) {
                        // set position of RecyclerView
                        var remainSpace = rvArticleDetailList.height

                        // get the height of first part
                        var amountHeight = 0
                        val amountView = LayoutInflater.from(this).inflate(R.layout.viewholder_article_detail_comment_amount, null)
                        amountView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        amountHeight += amountView.measuredHeight

                        // One inflated comment view is reused: content and date are set before
                        // each measure. Heights are added until they reach the list height, and
                        // then the loop stops early.
                        val commentView = LayoutInflater.from(this).inflate(R.layout.viewholder_article_detail_comment, null)
                        for (comment in replyGroup.list) {
                            commentView.findViewById<TextView>(R.id.txtCommentContent).text = comment.content
                            commentView.findViewById<TextView>(R.id.txtCommentDate).text = comment.updateDate
                            commentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                            amountHeight += commentView.measuredHeight
                            if (amountHeight >= remainSpace)
                                break
                        }
                        // set the height of space filling
                        if (amountHeight < remainSpace) {
                            remainSpace -= amountHeight
                            adapter.items.add(remainSpace) // update placeholder
                            adapter.notifyDataSetChanged()
                        }
                        (rvArticleDetailList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
                    }
                }
            }
        }
    }

    // Get reporting types from server
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadReportType(result: ResultReportType) {
        // A null result keeps any report types already loaded.
        result.reportTypes?.let {
            reportTypes = it
        }
    }

    // After delete thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadDel(result: ResultMenuRefresh) {
        // Deleting the thread ends this screen after a toast.
        if (result.checkSuccess()) {
            CustomToast.makeWithText(this, this.resources.getString(R.string.toast_delete_success), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    // After delete reply
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadDelReply(result: ResultPositionOp) {
        if (result.checkSuccess()) {
            CustomToast.makeWithResId(this, R.string.toast_delete_success).show()
            val iterator = adapter.items.iterator()
            // For this result, position carries the id of the deleted reply.
            val replyId = result.position
            while (iterator.hasNext()) {
                val tmpReply = iterator.next()
                if (tmpReply is ForumArticleReply) {
                    if (tmpReply.id == replyId) {
                        // The loop breaks right after removing, so the iterator is never advanced
                        // after the list changed.
                        adapter.items.remove(tmpReply)
                        break
                    }
                }
            }
            adapter.notifyDataSetChanged()
            // Decrements the numeric count at index 1, for example from "3" to "2". At 0 the
            // adapter adds its no-comment placeholder.
            if ((adapter.items[1] as String).matches(Regex("^[0-9]*$"))){
                // Decrement number of comment
                val tmpAmount = (adapter.items[1] as String).toInt()-1
                adapter.items.removeAt(1) // del the amount
                adapter.items.add(1,tmpAmount.toString()) // add new amount
                if(tmpAmount==0)
                    adapter.addNoCommentPlaceholder()
                adapter.notifyDataSetChanged()
            }

            // Decrement number of comment
            if (txtComment.text.toString().matches(Regex("^[0-9]*$"))){
                var tmp = txtComment.text.toString().toInt()
                // In the bottom bar, "1" goes back to the label text. Other numbers drop by one,
                // and non-numeric text is left alone.
                if(tmp==1)
                    txtComment.text=resources.getString(R.string.article_detail_comment)
                else
                {
                    tmp-=1
                    txtComment.text=tmp.toString()
                }

            }

            // Post the updated comment amount
            article?.let {
                val currentAmount = txtComment.text.toString()
                EventBus.getDefault().postSticky(ArticleReplyEvent(it, currentAmount))
            }

        }
    }

    // Hide some one (include Author)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultMemberAddBlockuser(result: ResultPositionCheck) {
        if (result.checkSuccess()) {
            CustomToast.makeWithResId(this, R.string.toast_hide_success).show()
            // For this result, position carries the hidden member's id. It is returned to the
            // caller as "ExtraHideSomeone" with RESULT_OK.
            val memberId = result.position
            // Pass the hidden member back to the caller
            intent.putExtra("ExtraHideSomeone", memberId)
            setResult(Activity.RESULT_OK, intent)
            // Update ThirdPage
            this.article?.let { article ->
                /* 隱藏作者 vs. 隱藏留言的作者 */
                if (memberId == article.authorId) {
                    // Hiding the thread's author ends the screen. Hiding anyone else removes only
                    // that member's replies.
                    finish() // close when hide author
                } else {
                    // Remove all the replies by the hidden member
                    adapter.items.removeAll(ReplyAuthorPredicate(memberId) as (Any) -> Boolean)
                    adapter.notifyDataSetChanged()

                    // After hide someone..., refresh Reply list
                    this.article?.let {
                        // Requests the page after the last one requested, pre-incrementing
                        // replyPage just as load-more does.
                        GetThreadReplyListTask(it.id, ++replyPage).submit()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadReport(result: ResultThreadReport) {
        // Only a successful report shows the confirmation toast.
        if (result.checkSuccess()) {
            CustomToast.makeWithResId(this, R.string.toast_report_send_successful).show()
        }
    }

    private fun openLogin() {
        var intent = Intent(this, LoginActivity::class.java)
        // The request code lets onActivityResult tell the login result apart.
        startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyShowZoomInLayout(event: PictureListEvent) {
        // Opens the picture viewer with the whole picture list and the tapped index.
        val intent = Intent(this, ZoomInActivity::class.java).apply {
            putExtra("ExtraImagesUrl", event.pictures)
            putExtra("ExtraCurrentIndex", event.position)
        }
        startActivity(intent)
    }

    companion object {
        /**
         * The request code for the login started by openLogin, matched in onActivityResult.
         */
        private const val REQUEST_CODE_LOGIN = 333

        fun reloadData(activity: ThirdPageActivity) {
            // Performs a back press through the dispatcher.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        fun requestLogin(activity: ThirdPageActivity) {
            // Lets the nested listener classes start login through the activity's private
            // openLogin.
            activity.openLogin()
        }
    }

    /**
     * kind selects the action: 0 back, 1 more menu, 2 send reply, 3 send edit, 4 jump to comments,
     * 5 share. target is the activity and is cast on each click.
     */
    private class ThirdPageClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    reloadData(target as ThirdPageActivity)
                }
                1 -> {
                    val owner = (target as ThirdPageActivity)
                    val article = owner.article
                    if (article == null) {
                        // The more button is hidden if pressed before the thread loads.
                        owner.btnMore.visibility = View.GONE
                    } else {
                        // Passes whether the article's isOwner equals 1 to the sheet, which is
                        // then driven by articleMenuListener.
                        PostOptionsSheet(article.isOwner == 1)
                                .also {
                                    it.setListener(owner.articleMenuListener)
                                }
                                .show(owner.supportFragmentManager, "BLForumBottomSheet")
                    }
                }
                2->{
                    val owner = (target as ThirdPageActivity)
                    // Logged-out users get nothing here. The focus listener has already routed
                    // them to login.
                    if(UserSession.INSTANCE.isLoggedIn()){
                        if (!owner.etComment.text.isNullOrEmpty() ) {
                            val body = owner.etComment.text.toString()
                            // Bodies over 1000 characters only get a toast with the limit filled
                            // in. The text stays so it can be shortened.
                            if(body.length>1000){
                                val tmp = owner.resources.getString(R.string.toast_more_than_word)
                                val toastMsg = String.format(tmp,1000)
                                CustomToast.makeWithText(owner, toastMsg).show()
                            }
                            else {
                                owner.article?.let { article ->
                                    val map = HashMap<String, String>()
                                    val bundle = Bundle()
                                    bundle.putString("action", "回覆送出按鈕")
                                    map["action"] = "回覆送出按鈕"
                                    AnalyticsHolder.analytics?.logEvent("回覆bar", bundle)

                                    // The posted reply comes back as ResultThreadReply and is
                                    // inserted at the top of the replies.
                                    GetThreadReplyTask(article.id, body).submit()
                                }
                                // The field is cleared and the keyboard hidden even if the thread
                                // has not loaded and nothing was sent.
                                owner.hideCurrentKeyboard()
                                owner.etComment.text.clear()
                            }
                        }
                    }
                }
                3->
                {
                    val owner = (target as ThirdPageActivity)
                    // An edit needs a selected reply and non-empty text. Otherwise the press does
                    // nothing and edit mode stays on.
                    if (owner.selectedReply != null && owner.etComment.text.toString() != "" ) {
                        EditReplyTask(owner.selectedReply!!.id, owner.etComment.text.toString()).submit()
                        // Restores new-reply mode before the keyboard hides. The updated reply
                        // returns as ThreadEditReplyResult.
                        owner.btnSend.setOnClickListener(owner.sendCommentListener)
                        owner.hideCurrentKeyboard()
                        owner.etComment.text.clear()
                    }
                }
                4->
                {
                    val owner = (target as ThirdPageActivity)
                    (owner.rvArticleDetailList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
                }
                5 -> {
                    val owner = (target as ThirdPageActivity)
                    val article = owner.article
                    if(article != null) {
                        val map = HashMap<String, String>()
                        val bundle = Bundle()
                        bundle.putString("action", "分享icon")
                        map["action"] = "分享icon"
                        AnalyticsHolder.analytics?.logEvent("回覆bar", bundle)
                        // Records the share. The ResultAnalytics that follows increments the share
                        // counter.
                        AnalyticsSendTask(article.id,1).submit()

                        // Looks up the channel name by the thread's fid in the cached category
                        // list. The title stays empty if the list is missing or has no match.
                        val array = SharedPref.Companion().getInstance().getObject("BLAllCategory",Array<ForumChannelListItem>::class.java)
                        var title =""
                        if (array != null) {
                            for (item in array) {
                                if (item.id == article.fid) {
                                    title = item.name
                                    break
                                }
                            }
                        }
                        // The share text is "[channel] subject" followed by the share message and
                        // a link.
                        val shareBody = String.format("[%s] %s\n\n%s\n %s",title,article.subject,
                                owner.resources.getString(R.string.article_detail_share_msg),"https://share.example")
                        val share = Intent(). apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, shareBody)
                            type = "text/plain"
                        }
                        owner.startActivity(Intent.createChooser(share, owner.resources.getString(R.string.article_detail_share_title)))

                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * These listeners are built once with this activity as target and reused for every click.
     */
    private val backClickListener: View.OnClickListener = ThirdPageClickListener(0, this)
    private val moreClickListener: View.OnClickListener = ThirdPageClickListener(1, this)
    private val sendCommentListener: View.OnClickListener = ThirdPageClickListener(2, this)
    private val editSendListener: View.OnClickListener = ThirdPageClickListener(3, this)
    private val commentButtonListener: View.OnClickListener = ThirdPageClickListener(4, this)
    private val shareButtonListener: View.OnClickListener= ThirdPageClickListener(5,this)

    private val loadMoreListener = object : LoadMoreListener {
        override fun onLoadMore(position : Int) {
            // Stops once an empty page has arrived, and does nothing before the thread loads.
            if (noMoreReplies)
                return
            article?.let {
                GetThreadReplyListTask(it.id, ++replyPage).submit()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyShowBottomSheet(event: ReplyEvent) {
        // Stored before the sheet opens, so the reply-menu actions that follow act on this reply.
        // event.flag is passed to the sheet.
        selectedReply = event.reply
        PostOptionsSheet(event.flag)
                .also {
                    it.setListener(commentMenuListener)
                }
                .show(supportFragmentManager, "BLForumBottomSheetComment")
    }

    /**
     * Logs each focus on the comment field. A logged-out user is sent to login, and the field
     * loses focus so the keyboard does not stay open.
     */
    private val commentFocusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { view, focus ->
        if (focus) {
            // click
            val map = HashMap<String, String>()
            val bundle = Bundle()
            bundle.putString("action", "點擊回覆輸入匡")
            map["action"] = "點擊回覆輸入匡"
            AnalyticsHolder.analytics?.logEvent("回覆bar", bundle)

            if (!UserSession.INSTANCE.isLoggedIn()) {
                requestLogin(this)
                // close the keyboard
                view.clearFocus()
            }
        }
    }

    /**
     * The thread menu listener, shared by every sheet that the more button opens.
     */
    private val articleMenuListener = ArticleMenuListener(this)

    /**
     * Reply-level menu actions. Each one works on selectedReply, which was set when the sheet
     * opened.
     */
    private val commentMenuListener = object : PostOptionsSheet.Listener {
        override fun onEdit() {

            if(selectedReply!=null)
            {
                // Prefills the field with the reply's text and switches the send button into edit
                // mode until it is sent or the keyboard hides.
                etComment.setText(selectedReply!!.content)
                showKeyboard(etComment)
                // While an edit is in progress (until it is sent or the keyboard hides), the send
                // button submits an edit of selectedReply instead of a new reply.
                btnSend.setOnClickListener(editSendListener)

            }
        }

        override fun onHide() {
            // Confirming blocks the reply's author. The result handler then removes all of that
            // member's replies, or closes the screen if the member wrote the thread.
            selectedReply?.let {
                AlertDialog.Builder(this@ThirdPageActivity).apply {
                    setMessage(R.string.dialog_msg_hide_arthor)
                    setPositiveButton(R.string.dialog_btn_confirm)
                    { _, _ ->
                        MemberAddBlockuserTask(selectedReply!!.authorId, selectedReply!!.author).submit()
                    }
                    setNegativeButton(R.string.dialog_btn_cancel) { _, _ -> }
                }.show()
            }
        }

        override fun onDelete() {
            // Confirming deletes the reply by id. ResultPositionOp then removes it and decrements
            // both counters.
            selectedReply?.let {
                AlertDialog.Builder(this@ThirdPageActivity).apply {
                    setMessage(R.string.dialog_msg_delete_comment)
                    setPositiveButton(resources.getString(R.string.dialog_btn_confirm_delete))
                    { _, _ ->
                        ThreadDeleteReplyTask(selectedReply!!.id).submit()
                    }
                    setNegativeButton(resources.getString(R.string.dialog_btn_cancel)) { _, _ ->
                    }
                }.show()
            }
        }

        override fun onReport() {
            // Same as the thread report, but it reports the selected reply with the COMMENT id
            // type.
            val types = reportTypes ?: return
            selectedReply ?: return
            val arrayList = arrayOfNulls<String>(types.size).apply {
                types.forEachIndexed { index, _ ->
                    this[index] = reportTypes!![index].name
                }
            }
            AlertDialog
                    .Builder(this@ThirdPageActivity, R.style.ReportThemeDialog)
                    .setTitle(R.string.dialog_report)
                    .setSingleChoiceItems(arrayList, 0) { _, _ -> }
                    .setPositiveButton(R.string.dialog_btn_ok) { dialog, _ ->
                        val index = (dialog as AlertDialog).listView.checkedItemPosition
                        ReportTask(selectedReply!!.id, ReportTask.IdType.COMMENT, index, "").submit()
                    }
                    .setNegativeButton(R.string.dialog_btn_cancel) { _, _ -> }
                    .show()
                    .apply {
                        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this@ThirdPageActivity, R.color.black_000000))
                        getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this@ThirdPageActivity, R.color.black_000000))
                    }
        }

        override fun onBlock() {
            // Routes to login, the same as the thread menu's block action.
            requestLogin(this@ThirdPageActivity)
        }
    }

}
