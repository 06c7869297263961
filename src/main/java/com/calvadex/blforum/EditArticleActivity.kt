/*
 * Lets the user edit an existing forum article. It loads the article by the id in its launch
 * intent, then fills the subject, content, category spinner, adult-picture radio buttons and
 * picture grid, and sends the changes back. Network work runs in task objects whose results come
 * back as EventBus events. The @Subscribe methods handle them on the main thread while the
 * activity is registered, from onResume until onDestroy. Saving runs in a fixed order: validate
 * the fields, show the loading dialog, upload only newly picked pictures, collect every picture id
 * by position in imageIds, and submit the edit once the last upload reports back. A successful
 * edit opens ThirdPageActivity for the article and closes this screen.
 */
package com.calvadex.blforum

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.ui.SharedPref
import app.net.event.AlbumStateEvent
import app.net.event.MenuRefreshEvent
import app.net.result.ResultImageUpload
import app.net.result.ResultThreadPost
import app.net.result.ThreadEditInfoResult
import app.forum.task.EditInfoTask
import app.forum.task.ImageUploadTask
import app.forum.task.ThreadEditTask
import app.forum.adapter.ArticleImageAdapter
import app.forum.ui.CustomToast
import app.forum.shared.ChannelCache

import com.calvadex.blforum.core.BaseActivity
import com.calvadex.blforum.data.model.ForumChannelListItem
import com.calvadex.blforum.data.model.ForumEditArticle
import com.calvadex.blforum.data.model.ForumImage
import com.calvadex.blforum.data.model.ForumTagGroup

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image

import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The save button is disabled once the article is loaded and is re-enabled by an edit to the text,
 * the category or the adult choice. The text and spinner listeners are attached only after
 * loading, so filling the fields does not count as a user change.
 */
class EditArticleActivity : BaseActivity() {
    // Null until the spinner reports its initial selection
    private var spinnerFirstSelection: Boolean? = null
    private var pictureAdapter: ArticleImageAdapter = ArticleImageAdapter()
    /**
     * Ids sent with the edit, one slot per picture in grid order. Server pictures are copied in
     * from imageIdList, and onResultImageUpload writes new ones at the slot index carried by each
     * upload.
     */
    private var imageIds: IntArray = intArrayOf()
    /**
     * Stays -1 when the launch intent has no ExtraArticleId; onCreate then finishes the screen.
     */
    private var articleId: Int? = null
    /**
     * Counts successful uploads in the current save. It is compared against totalImageCount, the
     * number of newly picked pictures, to decide when to submit.
     */
    private var uploadedCount = 0
    private var totalImageCount = 0
    /**
     * Built once in onCreate and reused; its limit is recomputed each time the album is opened.
     */
    private var albumPicker: ImagePicker? = null
    /**
     * Non-cancelable dialog shown for the whole save. It is dismissed on a failed upload, a failed
     * edit or a successful edit.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * Both buttons share ButtonClickListener and are told apart by tag: 0 asks before leaving, 1
     * runs the save.
     */
    private val closeClickListener: View.OnClickListener = ButtonClickListener(0, this)
    private val saveClickListener: View.OnClickListener = ButtonClickListener(1, this)
    /**
     * Acts only when a field loses focus. Over 16,000 content characters it shows the limit toast
     * and a red frame; otherwise the frame is red for empty text and pink for any text.
     */
    private val contentFocusListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                val etContent: EditText = findViewById(R.id.etContent)
                val words: Int = etContent.text.length
                // 16,001 characters triggers the toast while exactly 16,000 passes, the same bound
                // the save handler uses.
                if (words > 16_000) {
                    val maxWord: String = resources.getString(R.string.toast_more_than_word)
                    val text: String = java.lang.String.format(maxWord, 16_000)
                    CustomToast.makeWithText(this@EditArticleActivity, text).show()
                    etContent.background = ContextCompat.getDrawable(etContent.context, R.drawable.red_round_corner_frame)
                } else {
                    if (v != null) {
                        val editText: EditText = v as EditText
                        val drawableResId: Int = if (editText.text.length == 0) R.drawable.red_round_corner_frame else R.drawable.pink_round_corner_frame
                        v.background = ContextCompat.getDrawable(editText.context, drawableResId)
                    }
                }
            }
        }
    }
    /**
     * Any change of the adult choice enables save and retints every radio in the group. It is
     * attached in onCreate, so the programmatic check in onResultThreadEditInfo also fires it;
     * that handler disables save again as its last step.
     */
    private val adultRadioListener: RadioGroup.OnCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            val btnSave: Button = findViewById(R.id.btnSave)
            btnSave.isEnabled = true
            if (group != null) {
                val childCount: Int = group.childCount
                var i: Int = 0
                while (i < childCount) {
                    val child: View = group.getChildAt(i)
                    // The tint is rebuilt for each child, but every child gets the same two
                    // states: grey when unchecked, pink when checked.
                    val colorStateList: ColorStateList = ColorStateList(
                        arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                        intArrayOf(resources.getColor(R.color.grey_979797), resources.getColor(R.color.pink_ffacc3))
                    )
                    (child as RadioButton).buttonTintList = colorStateList
                    i += 1
                }
            }
        }
    }
    /**
     * While the content field has focus, the parent is told not to intercept touches, so drags
     * scroll the text. A scroll action hands interception back and is consumed. Returning false
     * otherwise lets the field handle the touch as usual.
     */
    private val contentTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val content: EditText = findViewById(R.id.etContent)
            if (content.hasFocus()) {
                // Let the focused content field scroll instead of its parent
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                if (event?.getAction() == MotionEvent.ACTION_SCROLL) {
                    v?.parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Only onTextChanged matters: any edit to the subject or content enables save. It is added
     * after the article text is set, so loading does not trigger it.
     */
    private val contentTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val btnSave: Button = findViewById(R.id.btnSave)
            btnSave.isEnabled = true
        }

        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * The first callback after attachment is only recorded (null becomes true). The second enables
     * save and sets the flag to false. Later callbacks change nothing.
     */
    private val spinnerItemListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (spinnerFirstSelection == null) {
                spinnerFirstSelection = true
            } else if (spinnerFirstSelection == true) {
                val btnSave: Button = findViewById(R.id.btnSave)
                btnSave.isEnabled = true
                spinnerFirstSelection = false
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    /**
     * Full channel list, including the announcement channel; submitArticle maps the chosen name
     * back to an id through it.
     */
    private var channels: Array<ForumChannelListItem>? = null
    /**
     * Spinner items: the channels minus the one named like the announcement channel, so its
     * positions can differ from those in channels.
     */
    private val categories : ArrayList<ForumChannelListItem> = arrayListOf()
    private val imageUploadCallback: ArticleImageAdapter.ArticleImageListener = ImageListener()
    /**
     * Ids of the pictures loaded from the server, in grid order. The delete handler keeps them
     * aligned with the adapter's leading positions.
     */
    private var imageIdList: ArrayList<Int> = arrayListOf()
    private val viewCache = HashMap<Int, View?>()

    /** Lets the picture adapter enable the save button when a picture is added or removed. */
    inner class ImageListener : ArticleImageAdapter.ArticleImageListener {
        @JvmField val activity: EditArticleActivity = this@EditArticleActivity
    }

    /**
     * getOrPut treats a stored null as absent, so an id with no view is searched again on every
     * call; found views come from the cache.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    /**
     * Requests the article data, fills the category spinner from the stored list, wires the
     * listeners, sets up the picture grid and picker, and builds the loading dialog. The article
     * fields themselves are filled later by onResultThreadEditInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_article)
        setupTransparentStatusBar()

        // getIntExtra returns a plain Int, so id is either the passed id or -1, never null.
        articleId = getIntent().getIntExtra("ExtraArticleId", -1)
        val id: Int? = articleId
        if (id != -1) {
            val editInfoTask = EditInfoTask(id!!)
            editInfoTask.submit()
        } else {
            // finish() only schedules closing; the rest of onCreate still runs.
            finish()
        }

        // Categories are read from SharedPref under BLAllCategory. When that entry is absent, both
        // channels and the spinner stay empty.
        val allCategoriesFromSharedPref : Array<ForumChannelListItem>? = SharedPref.Companion().getInstance().getObject("BLAllCategory", Array<ForumChannelListItem>::class.java)
        if (allCategoriesFromSharedPref != null) {
            channels = allCategoriesFromSharedPref

            for (category: ForumChannelListItem in allCategoriesFromSharedPref) {
                if (category.name != getString(R.string.home_forum_channel_announcement_name)) {
                    categories.add(category)
                }
            }
        }
        // The adapter wraps the categories list itself, so the spinner shows whatever that list
        // holds.
        val spinnerNothingSelectAdapter: ArrayAdapter<ForumChannelListItem> =
            ArrayAdapter(this, R.layout.style_spinner_nothing_select, categories)
        spinnerNothingSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner: Spinner = findViewById(R.id.spinnerCategory)
        spinner.setAdapter(spinnerNothingSelectAdapter)

        val closeButton: ImageButton = findViewById(R.id.imgBtnClose)
        closeButton.setOnClickListener(closeClickListener)
        val saveButton: Button = findViewById(R.id.btnSave)
        saveButton.setOnClickListener(saveClickListener)

        val etSubject: EditText = findViewById(R.id.etSubject)
        // The subject's focus handling comes from ChannelCache, while the content uses
        // contentFocusListener with its length check.
        etSubject.onFocusChangeListener = ChannelCache.instance.focusListener
        val etContent: EditText = findViewById(R.id.etContent)
        etContent.onFocusChangeListener = contentFocusListener
        val etRadioGroup: RadioGroup = findViewById(R.id.radioGroupAdultPicture)
        etRadioGroup.setOnCheckedChangeListener(adultRadioListener)

        etContent.setOnTouchListener(contentTouchListener)

        val rvPictureList: RecyclerView = findViewById(R.id.rvPictureList)
        // Four pictures per row.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(this, 4)
        rvPictureList.layoutManager = gridLayoutManager

        rvPictureList.adapter = pictureAdapter
        // Taken before any article pictures are added; onNotifyAlbumChange recomputes the limit
        // before each opening.
        val selectedImagesCount: Int = pictureAdapter.countImages()
        val builderAlbum: ImagePicker = ImagePicker.ImagePickerWithActivity(this)
        builderAlbum.returnMode(ReturnMode.NONE)
        builderAlbum.toolbarArrowColor(-1)
        builderAlbum.includeVideo(false)
        builderAlbum.multi()
        // An article holds at most 10 pictures
        builderAlbum.limit(10 - selectedImagesCount)
        builderAlbum.showCamera(false)
        builderAlbum.imageDirectory("Camera")
        builderAlbum.enableLog(false)
        albumPicker = builderAlbum

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        // The dialog layout holds the raccoonApng view that the save handler fills with an
        // animation.
        dialogBuilder.setView(R.layout.dialog_post_article_loading)
        dialogBuilder.setCancelable(false)

        val dialog: AlertDialog = dialogBuilder.create()
        val window: Window? = dialog.getWindow()
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        loadingDialog = dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 553 is the image picker's request code
        if (resultCode == RESULT_OK && requestCode == 553) {
            if (data != null) {
                // Each picked image is appended to the adapter, then the whole grid is redrawn
                // once.
                val selectedImagesList: List<Image> = ImagePicker.getImages(data)
                for (element in selectedImagesList) {
                    pictureAdapter.addImage(element)
                }
                pictureAdapter.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stays registered while paused, for example while the picker is in front or while uploads and
     * the save run with the app in the background, so their results still arrive.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, for example not when the activity is destroyed before
        // its first onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // EventBus rejects registering the same subscriber twice, so the check is needed on every
        // resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Handles requests from the picture grid: open the album, or delete the picture at a position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyAlbumChange(event: AlbumStateEvent) {
        val rvPictureList: RecyclerView = findViewById(R.id.rvPictureList)
        // Moving focus to the list can take it off a text field, which runs that field's
        // focus-loss check.
        rvPictureList.requestFocus()
        when (event.albumState) {
            AlbumStateEvent.AlbumState.OpenAlbum -> {
                val albumBuilder: ImagePicker? = albumPicker
                if (albumBuilder != null) {
                    val selectedImagesCount: Int = pictureAdapter.countImages()
                    // With countImages() at 7, for example, the picker allows 3 more.
                    val canBeSelectCount: Int = 10 - selectedImagesCount
                    albumBuilder.limit(canBeSelectCount).start()
                }
            }
            AlbumStateEvent.AlbumState.DeletePicture -> {
                // A delete event without an index is ignored.
                val imagePosition: Int = event.index ?: return
                pictureAdapter.removeImage(imagePosition)
                // A server picture's position is removed from imageIdList as from the adapter,
                // because the save handler reads imageIdList by position. Newly picked pictures
                // come after the server ones and have no id there.
                if (imagePosition < imageIdList.size) imageIdList.removeAt(imagePosition)
            }
            else -> {}
        }
    }

    /**
     * A failed upload only dismisses the loading dialog. uploadedCount is left as is until the
     * next save resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultImageUpload(result: ResultImageUpload) {
        if (!result.checkSuccess()) {
            val dialog: AlertDialog? = loadingDialog
            if (dialog != null) {
                dialog.dismiss()
            }
        } else {
            val image: ForumImage? = result.image
            if (image != null) {
                // result.extra is the slot index passed to ImageUploadTask. Uploads may finish in
                // any order and still land in the right slot, and the submit follows whichever
                // success comes last.
                imageIds[result.extra] = image.id
                uploadedCount += 1
                // Submit once every new picture has been uploaded
                if (uploadedCount >= totalImageCount) {
                    submitArticle()
                }
            }
        }
    }

    /**
     * Fills the form from the loaded article. It then attaches the change listeners and disables
     * save, so nothing set here counts as a user change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadEditInfo(threadEditInfoResult: ThreadEditInfoResult) {
        val article: ForumEditArticle? = threadEditInfoResult.article
        if (article != null) {
            val etSubject: EditText = findViewById(R.id.etSubject)
            etSubject.setText(article.subject)
            val etContent: EditText = findViewById(R.id.etContent)
            etContent.setText(article.content)
            var categoryPosition: Int = 0
            // Picks the spinner position whose channel id equals the article's fid. If several
            // match, the last one wins; position 0 is used when none matches.
            categories.forEachIndexed { categoryIndex: Int, channel: ForumChannelListItem ->
                if (channel.id == article.fid) {
                    categoryPosition = categoryIndex
                }
            }
            val spinnerCategory: Spinner = findViewById(R.id.spinnerCategory)
            spinnerCategory.setSelection(categoryPosition)
            var isAdult: Boolean = false
            // A tag with code attr/18R marks the article as adult and checks Yes; otherwise No is
            // checked.
            for (tag: ForumTagGroup in article.tags) {
                if (tag.code == "attr/18R") {
                    isAdult = true
                }
            }
            if (isAdult) {
                val radioBtnYes: RadioButton = findViewById(R.id.radioBtnYes)
                radioBtnYes.isChecked = true
            } else {
                val radioBtnNo: RadioButton = findViewById(R.id.radioBtnNo)
                radioBtnNo.isChecked = true
            }
            val articleImages: ArrayList<ForumImage> = article.images
            if (articleImages.size > 0) {
                // Server pictures go first in the adapter. A placeholder is added only while fewer
                // than 10 items are present.
                pictureAdapter.items.addAll(articleImages)
                val images = pictureAdapter.items
                if (images.size < 10) {
                    pictureAdapter.addPlaceholder()
                }
                pictureAdapter.notifyDataSetChanged()
                // Ids are recorded in the same order as the pictures, so imageIdList[i] belongs to
                // adapter position i.
                for (image: ForumImage in articleImages) {
                    imageIdList.add(image.id)
                }
            } else {
                // With no server pictures, only the placeholder is added; this path does not call
                // notifyDataSetChanged.
                pictureAdapter.addPlaceholder()
            }
            etSubject.addTextChangedListener(contentTextWatcher)
            etContent.addTextChangedListener(contentTextWatcher)
            spinnerCategory.onItemSelectedListener = spinnerItemListener
            pictureAdapter.setListener(imageUploadCallback)
            val btnSave: Button = findViewById(R.id.btnSave)
            btnSave.isEnabled = false
        }
    }

    /**
     * A failed edit dismisses the dialog. A result carrying an article also dismisses it, then
     * opens ThirdPageActivity with the article id as ExtraTid and closes this screen. Finally it
     * posts a sticky MenuRefreshEvent, which subscribers registering later still receive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultThreadEdit(threadPostResult: ResultThreadPost) {
        var loadingDialog2: AlertDialog?
        if (!threadPostResult.checkSuccess()) {
            loadingDialog2 = this.loadingDialog
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss()
            }
        }
        if (threadPostResult.article != null) {
            loadingDialog2 = this.loadingDialog
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss()
            }
            val intent: Intent = Intent(this, ThirdPageActivity::class.java)
            intent.putExtra("ExtraTid", this.articleId)
            startActivity(intent)
            finish()
            EventBus.getDefault().postSticky(MenuRefreshEvent())
        }
    }

    /**
     * Returns true when something is missing, not when everything is filled. The subject is
     * checked before the content, and the first empty field is focused and framed red.
     */
    private fun checkRequiredFields(): Boolean {
        val etSubject: EditText = findViewById(R.id.etSubject)
        if (etSubject.text.length == 0) {
            etSubject.requestFocus()
            etSubject.background = ContextCompat.getDrawable(etSubject.context, R.drawable.red_round_corner_frame)
            return true
        } else {
            val etContent: EditText = findViewById(R.id.etContent)
            if (etContent.text.length == 0) {
                etContent.requestFocus()
                etContent.background = ContextCompat.getDrawable(etContent.context, R.drawable.red_round_corner_frame)
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Builds the edit from the current form and imageIds and submits it. adultStatus is 0 only
     * when No is checked; any other state, including no selection, gives 1.
     */
    private fun submitArticle() {
        val etRadioGroup: RadioGroup = findViewById(R.id.radioGroupAdultPicture)
        val adultStatus: Int = if (etRadioGroup.checkedRadioButtonId == R.id.radioBtnNo) 0 else 1
        var categoryId = 0
        val fetchChannels: Array<ForumChannelListItem>? = channels
        if (fetchChannels != null) {
            // Matches the spinner's chosen name against the full channel list. The last channel
            // with that name wins, and categoryId stays 0 if none matches.
            for (category: ForumChannelListItem in fetchChannels) {
                val categoryName: String = category.name
                val spinnerCategory: Spinner = findViewById(R.id.spinnerCategory)
                val selectCategoryName: String = (spinnerCategory.getSelectedItem() as ForumChannelListItem).name
                if (categoryName == selectCategoryName) {
                    categoryId = category.id
                }
            }
        }
        val id: Int? = articleId
        if (id != null) {
            val subject: String = findViewById<EditText>(R.id.etSubject).text.toString()
            val content: String = findViewById<EditText>(R.id.etContent).text.toString()
            val threadEditTask: ThreadEditTask = ThreadEditTask(id, categoryId, subject, content, imageIds, adultStatus)
            threadEditTask.submit()
        }
    }

    /**
     * Leave finishes without saving; the other button only closes the dialog.
     */
    private fun showCancelEditDialog() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
            .setTitle(R.string.dialog_cancel_edit_title)
            .setPositiveButton(R.string.dialog_cancel_post_btn_leave, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    finish()
                }
            })
            .setNegativeButton(R.string.dialog_cancel_post_btn_think, null)
        dialog.show()
    }

    /**
     * Back never closes the screen directly; it always asks first.
     */
    override fun onBackPressed() {
        showCancelEditDialog()
    }

    class ButtonClickListener(private val tag: Int, private val activity: EditArticleActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (tag) {
                0 -> activity.showCancelEditDialog()
                1 -> {
                    // A true result means a required field is empty.
                    if (activity.checkRequiredFields()) {
                        CustomToast.makeWithResId(activity, R.string.toast_text_is_empty).show()
                    } else {
                        val etContent: EditText = activity.findViewById(R.id.etContent)
                        // Same 16,000 bound as the focus listener: 16,001 characters is rejected
                        // and 16,000 accepted.
                        if (etContent.text.length > 16_000) {
                            val string: String = activity.getResources().getString(R.string.toast_more_than_word)
                            val formatted: String = String.format(string, 16_000)
                            CustomToast.makeWithText(activity, formatted).show()
                            etContent.background = ContextCompat.getDrawable(etContent.context, R.drawable.red_round_corner_frame)
                        } else {
                            val selectedImages: ArrayList<Image> = activity.pictureAdapter.getImages()
                            val dialog: AlertDialog? = activity.loadingDialog
                            if (dialog != null) {
                                dialog.show()
                            }
                            // The animation is loaded from the asset raccoon_animated200.png and
                            // set after show(), when the dialog's views can be found.
                            val assetFileDescriptor: AssetStreamLoader = AssetStreamLoader(activity, "raccoon_animated200.png")
                            val apngDrawable: APNGDrawable = APNGDrawable(assetFileDescriptor)
                            val loadingDialog: AlertDialog? = activity.loadingDialog
                            if (loadingDialog != null) {
                                val raccoonApng: ImageView? = loadingDialog.findViewById(R.id.raccoonApng)
                                if (raccoonApng != null) {
                                    raccoonApng.setImageDrawable(apngDrawable)
                                }
                            }
                            // With no pictures at all, the edit is submitted right away with an
                            // empty id array.
                            if (activity.pictureAdapter.countImages() == 0) {
                                activity.imageIds = IntArray(0)
                                activity.submitArticle()
                            } else {
                                // totalImageCount counts only new pictures, since only they
                                // produce upload results.
                                activity.totalImageCount = selectedImages.size
                                activity.uploadedCount = 0
                                val currentImages: ArrayList<Image> = activity.pictureAdapter.getImages()
                                // Pictures already on the server keep their ids; new ones are uploaded after them
                                val originalImageCount: Int = activity.pictureAdapter.countImages() - currentImages.size
                                // Example: countImages() at 5 with 2 new images gives
                                // originalImageCount 3. imageIds then has 5 slots, slots 0 to 2
                                // are copied from imageIdList, and the uploads are tagged 3 and 4.
                                activity.imageIds = IntArray(activity.pictureAdapter.countImages())
                                for (i in 0 until originalImageCount) {
                                    activity.imageIds[i] = activity.imageIdList[i]
                                }
                                for ((index: Int, image: Image) in currentImages.withIndex()) {
                                    val imageUploadTask: ImageUploadTask = ImageUploadTask(image, originalImageCount + index)
                                    imageUploadTask.submit()
                                }
                                // When every picture is already on the server, no upload result
                                // will arrive, so the edit is submitted here.
                                if (currentImages.size == 0) {
                                    activity.submitArticle()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
