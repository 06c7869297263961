/*
 * Hosts the forum's main screen. Two drawer items swap a home tab or a member/login tab into one
 * container, and a button opens the article editor. An options sheet for a chosen list post leads
 * to edit, delete, report, block and hide actions. Fragments and background tasks reach this
 * activity through EventBus, which it listens to only while resumed; events open the sheet, open a
 * thread page or switch tabs, and task results show toasts or refresh the list. selectedForumItem
 * and reportTypes are filled by event handlers and read later by the sheet's listener, and child
 * activities report back through onActivityResult keyed by request codes 444, 111 and 222.
 */
package com.calvadex.blforum

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.base.ui.BaseTabFragment
import app.base.ui.UserSession
import app.common.AppConfig2
import app.forum.home.HomeFragment
import app.forum.home.LoginFragment
import app.forum.home.MemberFragment
import app.net.event.EmptyEvent
import app.net.event.ForumItemEvent
import app.net.event.FragmentTargetEvent
import app.net.event.MenuRefreshEvent
import app.net.event.ScrollEvent
import app.net.result.ResultMenuRefresh
import app.net.result.ResultPositionCheck
import app.net.result.ResultReportType
import app.net.result.ThreadDefaultResult
import app.forum.task.MemberAddBlockuserTask
import app.forum.task.ReportTask
import app.forum.task.ThreadDeleteTask
import app.forum.task.ThreadReportTypeTask
import app.forum.shared.AnalyticsHolder
import app.forum.ui.CustomToast
import app.forum.ui.PostOptionsSheet
import com.calvadex.blforum.core.BaseActivity
import com.calvadex.blforum.custom.ui.DrawerItem
import com.calvadex.blforum.data.model.ForumListItem
import com.calvadex.blforum.data.model.ReportTypeModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    /**
     * Drawer item now highlighted; the next tab switch clears its selected state, and a successful
     * delete clicks it again to reload that tab.
     */
    private var selectedDrawerItem: DrawerItem? = null
    /**
     * Post whose options sheet was last opened; it is only ever assigned in
     * onNotifyShowBottomSheet and never reset, so sheet actions and notifyFragmentsOfBlock keep
     * seeing the last post chosen.
     */
    private var selectedForumItem: ForumListItem? = null
    /**
     * Stays null until the first report-type result arrives; while null, onReport shows no dialog.
     */
    private var reportTypes: Array<ReportTypeModel>? = null

    /**
     * Index 0 selects the create-article branch of ToolbarClickListener.
     */
    private val createArticleListener = ToolbarClickListener(0)
    /**
     * Index 1 is shared by both drawer items, which onClick tells apart by the clicked view.
     */
    private val drawerClickListener = ToolbarClickListener(1)
    /**
     * The listener is a nested, non-inner class, so it gets this activity explicitly to reach its
     * private fields.
     */
    private val bottomSheetListener = BottomSheetListener(this)
    /**
     * Two-step exit flag, armed by a first back press and cleared again after 2000 ms.
     */
    private var backPressedOnce = false

    /**
     * Only a second press within the window exits: presses at 0 ms and 1500 ms leave; presses at 0
     * ms and 2500 ms show the toast twice, because the delayed reset ran at 2000 ms.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            backPressedOnce = false
            super.onBackPressed()
        } else {
            backPressedOnce = true
            CustomToast.makeWithResId(this, R.string.toast_close_app).show()
            // A Handler built with no argument uses the current thread's looper, here the main
            // thread, so the reset runs on the same thread that reads the flag.
            val handler = Handler()
            handler.postDelayed({
                backPressedOnce = false
            }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupTransparentStatusBar()

        // Add button listener
        findViewById<ImageButton>(R.id.btnCreateArticle).setOnClickListener(createArticleListener)

        //首次選定首頁
        findViewById<DrawerItem>(R.id.drawerHome).setOnClickListener(drawerClickListener)
        // Both drawer items share one listener; clicks are routed by comparing the view.
        findViewById<DrawerItem>(R.id.drawerMember).setOnClickListener(drawerClickListener)
        // A programmatic click runs the same path as a tap, placing the home fragment and
        // highlighting its item before any extras are handled.
        findViewById<DrawerItem>(R.id.drawerHome).performClick()

        // A launch may ask for the member tab; home is already shown, so this second click
        // replaces it, and any other value keeps home.
        val switchFragment = intent.getSerializableExtra("ExtraSwitchFragment")
        if (switchFragment != null) {
            when(switchFragment) {
                AppConfig2.MainTab.Member -> findViewById<DrawerItem>(R.id.drawerMember).performClick()
            }
        }

        // A thread id in ExtraTid opens that thread scrolled to the CONTENT target, with -1
        // meaning none; request code 444 sends its result to the login and hidden-author branch of
        // onActivityResult.
        val id = intent.getIntExtra("ExtraTid", -1)
        if (id != -1) {
            val pos = ScrollEvent.ScrollTarget.CONTENT.value
            val intent = Intent(this@MainActivity, ThirdPageActivity::class.java)
            intent.putExtra("ExtraTid", id)
            intent.putExtra("ExtraScrollPosition", pos)
            startActivityForResult(intent, 444)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyShowBottomSheet(event: ForumItemEvent) {
        // A true flag just builds the sheet; a false flag also starts ThreadReportTypeTask so
        // report types can arrive while the sheet is open.
        val bottomSheet = if (event.flag) {
            PostOptionsSheet(true)
        } else {
            val task = ThreadReportTypeTask()
            task.submit()
            PostOptionsSheet(false)
        }
        bottomSheet.setListener(bottomSheetListener)
        bottomSheet.show(supportFragmentManager, "BLBottomSheet")
        // Stored on the main thread right after show, before any tap on the sheet can reach the
        // listener that reads it.
        selectedForumItem = event.item
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifySwitchActivity(event: ScrollEvent) {
        // Same extras and request code 444 as the launch path in onCreate, so results come back
        // through the same branch.
        val id = event.index
        val pos = event.scrollPosition.value

        val intent = Intent(this@MainActivity, ThirdPageActivity::class.java)
        intent.putExtra("ExtraTid", id)
        intent.putExtra("ExtraScrollPosition", pos)
        startActivityForResult(intent, 444)
    }

    /**
     * 將某個fragment切換至主畫面
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifySwitchFragment(event: FragmentTargetEvent) {
        // The subscription is sticky, so an event posted while paused is delivered on the next
        // register in onResume; removing it first stops it being replayed on every later resume.
        EventBus.getDefault().removeStickyEvent(FragmentTargetEvent::class.java)
        when(event.targetFragment) {
            AppConfig2.MainTab.Home -> findViewById<DrawerItem>(R.id.drawerHome).performClick()
            AppConfig2.MainTab.Member -> findViewById<DrawerItem>(R.id.drawerMember).performClick()
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultMemberAddBlockuser(result: ResultPositionCheck) {
        // On success, the result's position goes to notifyFragmentsOfBlock so the home list can
        // update.
        if (result.checkSuccess()) {
            CustomToast.makeWithResId(this, R.string.toast_hide_success).show()
            notifyFragmentsOfBlock(result.position)
        }
    }

    /**
     * Inner class so it can call findViewById and startActivityForResult on the activity; the
     * constructor index picks the behaviour.
     */
    private inner class ToolbarClickListener(private val index: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            when (index) {
                //發文
                0 -> {
                    // Logged-out users are sent to the member tab, which then shows LoginFragment,
                    // instead of the editor; request 111 leads to a sticky menu refresh on return.
                    if (UserSession.INSTANCE.isLoggedIn()) {
                        val map = HashMap<String, String>()
                        val createArticle = "發文icon"
                        val bundle = Bundle()
                        bundle.putString("action", createArticle)
                        map["action"] = createArticle
                        // When AnalyticsHolder.analytics is null nothing is logged, but navigation
                        // still happens.
                        AnalyticsHolder.analytics?.run {
                            bundle.putString("action", createArticle)
                            map["action"] = createArticle
                            logEvent("toolbar", bundle)
                        }
                        val intent = Intent(this@MainActivity, CreateArticleActivity::class.java)
                        startActivityForResult(intent, 111)
                    } else {
                        //會員
                        findViewById<DrawerItem>(R.id.drawerMember).performClick()
                    }
                }
                //首頁 會員
                1 -> {
                    // A view matching neither drawer item yields null, so nothing changes; the
                    // member tab picks MemberFragment or LoginFragment from the login state at
                    // click time.
                    val result: BaseTabFragment? =
                            if (v == findViewById<DrawerItem>(R.id.drawerHome)) {
                                val map = HashMap<String, String>()
                                val homeIcon = "首頁icon"
                                val bundle = Bundle()
                                bundle.putString("action", homeIcon)
                                map["action"] = homeIcon
                                AnalyticsHolder.analytics?.run {
                                    bundle.putString("action", homeIcon)
                                    map["action"] = homeIcon
                                    logEvent("toolbar", bundle)
                                }
                                HomeFragment()
                            } else if (v == findViewById<DrawerItem>(R.id.drawerMember)) {
                                val map = HashMap<String, String>()
                                val memberIcon = "會員頁icon"
                                val bundle = Bundle()
                                bundle.putString("action", memberIcon)
                                map["action"] = memberIcon
                                AnalyticsHolder.analytics?.run {
                                    bundle.putString("action", memberIcon)
                                    map["action"] = memberIcon
                                    logEvent("toolbar", bundle)
                                }
                                if (UserSession.INSTANCE.isLoggedIn()) {
                                    MemberFragment()
                                } else {
                                    LoginFragment()
                                }

                            } else null

                    result?.also {
                        val target = it

                        // Re-tapping the tab already visible does not replace it: if the first
                        // visible fragment has the same class, home posts EmptyEvent and any other
                        // tab does nothing. Tapping member while logged out with LoginFragment
                        // showing matches, so it is kept; after a login, MemberFragment differs
                        // and replaces it.
                        val fms = supportFragmentManager.fragments
                        val last = fms.find { it.isVisible }
                        if (last != null && last.javaClass.name == target.javaClass.name) {
                            when (target) {
                                is HomeFragment -> EventBus.getDefault().post(EmptyEvent())
                            }
                        } else {
                            // put the chosen tab fragment into the container
                            val transaction = supportFragmentManager.beginTransaction()
                            // replace drops whatever sits in frameContainer and adds the new tab;
                            // commit applies it asynchronously.
                            transaction.replace(R.id.frameContainer, target)
                            transaction.commit()
                        }

                        // The highlight moves even when the fragment was kept.
                        selectedDrawerItem?.isSelected = false
                        selectedDrawerItem = (v as? DrawerItem)?.apply {
                            isSelected = true
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Nested inside MainActivity, so it may read the activity's private selectedForumItem and
     * reportTypes through the reference it holds.
     */
    private class BottomSheetListener(private val activity: MainActivity) : PostOptionsSheet.Listener {

        override fun onEdit() {
            val map = HashMap<String, String>()
            val touchMenu = "點點menu"
            val edit = "編輯"
            val bundle = Bundle()
            bundle.putString("action", touchMenu)
            map["action"] = touchMenu
            bundle.putString("label", edit)
            map["label"] = edit
            AnalyticsHolder.analytics?.run {
                bundle.putString("action", touchMenu)
                map["action"] = touchMenu
                logEvent("列表", bundle)
            }
            val intent = Intent(activity, EditArticleActivity::class.java)
            // With no post selected, the editor starts without ExtraArticleId.
            activity.selectedForumItem?.also {
                intent.putExtra("ExtraArticleId", it.id)
            }
            activity.startActivity(intent)
        }

        override fun onDelete() {
            val map = HashMap<String, String>()
            val touchMenu = "點點menu"
            val delete = "刪除"

            val bundle = Bundle()
            bundle.putString("action", touchMenu)
            map["action"] = touchMenu
            bundle.putString("label", delete)
            map["label"] = delete
            AnalyticsHolder.analytics?.run {
                bundle.putString("action", touchMenu)
                map["action"] = touchMenu
                logEvent("列表", bundle)
            }
            // Nothing is deleted until the positive button; the id is read when it is pressed, so
            // it uses the post selected at that moment.
            AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_detail_article_delete_title)
                    .setMessage(R.string.dialog_detail_article_delete_msg)
                    .setPositiveButton(activity.resources.getString(R.string.dialog_btn_delete), DialogInterface.OnClickListener { _, _ ->
                        activity.selectedForumItem?.also {
                            ThreadDeleteTask(it.id).submit()
                        }
                    })
                    .setNegativeButton(activity.resources.getString(R.string.dialog_btn_cancel), CancelDeleteListener)
                    .show()
        }

        override fun onReport() {
            // Stops when no post is selected.
            activity.selectedForumItem?.id ?: return

            // If report types have not arrived yet, tapping report does nothing.
            activity.reportTypes?.also { reportTypes ->
                val names = Array<String>(reportTypes.size) {
                    reportTypes[it].name
                }
                val dialog = AlertDialog.Builder(activity, R.style.ReportThemeDialog)
                        .setTitle(R.string.dialog_report)
                        .setSingleChoiceItems(names, 0, IndexClickListener.choiceListener)
                        .setPositiveButton(R.string.dialog_btn_ok, DialogInterface.OnClickListener { dialogInterface, _ ->
                            val choice = (dialogInterface as AlertDialog).listView.checkedItemPosition

                            val id = activity.selectedForumItem!!.id
                            ReportTask(id, ReportTask.IdType.ARTICLE, choice, "").submit()
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, IndexClickListener.cancelListener)
                        .show()

                // Button colours are set after show() because AlertDialog.getButton returns null
                // before the dialog is shown.
                dialog.apply {
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.black_000000))
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.black_000000))
                }
            }
        }

        override fun onBlock() {
            // Block only switches to the member tab.
            activity.findViewById<DrawerItem>(R.id.drawerMember).performClick()
        }

        override fun onHide() {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.dialog_msg_hide_arthor)
                    .setPositiveButton(R.string.dialog_btn_confirm, DialogInterface.OnClickListener { _, _ ->
                        activity.selectedForumItem?.also {
                            // Sends the selected post's authorId and author name to
                            // MemberAddBlockuserTask after confirmation.
                            MemberAddBlockuserTask(it.authorId, it.author).submit()
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, CancelHideListener)
                    .show()
        }

        private class IndexClickListener(private val index: Int) : DialogInterface.OnClickListener {

            companion object {
                val choiceListener: DialogInterface.OnClickListener = IndexClickListener(0)
                val cancelListener: DialogInterface.OnClickListener = IndexClickListener(1)
            }

            override fun onClick(dialog: DialogInterface?, which: Int) {
                when (index) {
                    0 -> {

                    }
                    1 -> {

                    }
                    else -> throw NullPointerException()
                }
            }
        }

        private object CancelDeleteListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

            }
        }

        private object CancelHideListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadDel(result: ResultMenuRefresh) {
        // On success, toasts and clicks the current drawer item again; since its fragment class is
        // already visible, home posts EmptyEvent rather than being replaced.
        if (result.checkSuccess()) {
            val msg = resources.getString(R.string.toast_delete_success)
            CustomToast.makeWithText(this, msg, Toast.LENGTH_LONG).show()
            selectedDrawerItem?.run { performClick() }
        }
    }

    /**
     * 回傳舉報選項
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadReportType(result: ResultReportType) {
        // A null list keeps the types already received.
        result.reportTypes?.also {
            reportTypes = it
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadReport(result: ThreadDefaultResult) {
        if (result.checkSuccess()) {
            CustomToast.makeWithResId(this, R.string.toast_report_send_successful).show()
        }
    }

    /**
     * 如果有封鎖會員
     */
    private fun notifyFragmentsOfBlock(index: Int) {
        // Every HomeFragment held by the manager is updated. Because also returns its non-null
        // receiver, refreshChildren runs only when no post was ever selected; otherwise
        // propagateTabIndex gets the index, e.g. returning with ExtraHideSomeone 3 after opening a
        // sheet calls propagateTabIndex(3).
        val fms = supportFragmentManager
        for (fragment in fms.fragments) {
            if (fragment is HomeFragment) {
                selectedForumItem?.also {
                    fragment.propagateTabIndex(index)//如果去第三層封鎖，列表的資訊也要刷新
                } ?: fragment.refreshChildren()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            444 -> {
                // A 444 result with no data is ignored; a login success takes priority over a
                // hidden-author position.
                data ?: return

                val isLoginSuccess = data.getBooleanExtra("ExtraLoginSuccess", false)
                if (isLoginSuccess) {
                    EventBus.getDefault().postSticky(MenuRefreshEvent())
                } else {
                    val pos = data.getIntExtra("ExtraHideSomeone", -1)
                    if (pos != -1) {
                        notifyFragmentsOfBlock(pos)
                    }
                }
            }
            //發文
            111 -> {
                // Posted sticky so a subscriber that registers later still receives the refresh.
                EventBus.getDefault().postSticky(MenuRefreshEvent())
            }
            222 -> {
                // Request 222 returns to the member tab through the same drawer click path.
                findViewById<DrawerItem>(R.id.drawerMember).performClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Listening only between onResume and onPause means events posted while paused are lost,
        // apart from sticky ones; the isRegistered checks avoid registering twice, which EventBus
        // rejects with an exception.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


}
