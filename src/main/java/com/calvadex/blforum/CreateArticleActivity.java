/*
 * Lets the user compose a forum post from a subject, content of at most 16000 characters, a board
 * picked in a spinner, a yes/no adult-picture choice and up to 10 album images. The post button
 * runs validateInputs, then either calls submitArticle at once or starts one ImageUploadTask per
 * image through addPicturesToAdapter. Each upload result comes back over EventBus to
 * onResultImageUpload, which stores the image id by index and calls submitArticle once every image
 * is counted. The ThreadSendTask result then reaches onResultThreadSend, which hides the loading
 * dialog and closes the screen on success. The EventBus registration made in onResume is what lets
 * these results arrive at all.
 */
package com.calvadex.blforum;

import app.net.event.AlbumStateEvent;
import app.net.result.ResultImageUpload;
import app.net.result.ResultThreadSend;
import app.forum.task.ImageUploadTask;
import app.forum.task.ThreadSendTask;
import app.base.ui.SharedPref;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.adapter.ArticleImageAdapter;
import app.forum.core.ui.adapter.NothingSelectedSpinnerAdapter;
import app.forum.ui.CustomToast;
import app.util.text.StringHelper;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.blforum.core.BaseActivity;
import com.calvadex.blforum.data.model.ForumChannelListItem;
import com.calvadex.blforum.data.model.ForumImage;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CreateArticleActivity extends BaseActivity {

    /**
     * Holds the picked images plus the placeholder item added in onCreate, so with no images its
     * item count is 1.
     */
    public ArticleImageAdapter pictureAdapter;
    /**
     * Boards shown in the spinner, in spinner order and without the announcement board; it stays
     * null if no board list was stored in SharedPref.
     */
    public ForumChannelListItem[] channelItems;
    /**
     * Non-cancelable dialog shown from the post click until an upload fails or the send result
     * arrives.
     */
    public AlertDialog loadingDialog;
    public ImagePicker imagePicker;
    /**
     * One slot per image being uploaded, filled at the upload's index; it is empty when the post
     * has no images, and submitArticle sends it as the picture list.
     */
    public int[] imageIds = new int[0];
    /**
     * Number of successful upload results received for the current post, compared against
     * imageIds.length.
     */
    public int uploadedCount;
    /**
     * Lazily created by findViewCached; maps a view id to the view found for it.
     */
    public HashMap viewCache;

    /**
     * Logs the close action, then leaves at once only for an untouched draft; otherwise it asks
     * for confirmation first.
     */
    public final View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Map eventParams = new HashMap();
            Bundle bundle = new Bundle();
            String key = "action";
            String value = "關閉icon";
            bundle.putString(key, value);
            eventParams.put(key, value);

            bundle.putString("action", "關閉icon");
            eventParams.put("action", "關閉icon");
            FirebaseAnalytics analytics = AnalyticsHolder.analytics;
            if (analytics != null) {
                analytics.logEvent("發文", bundle);
            }

            // 尚未輸入任何內容且沒有選取圖片時直接離開
            if (isDraftEmpty(CreateArticleActivity.this)) {
                // A count of 1 means only the placeholder is present, so no image has been picked;
                // with one picked image the count is 2 and the dialog is shown.
                ArticleImageAdapter adapter = pictureAdapter;
                if (adapter == null || adapter.getItemCount() <= 1) {
                    finish();
                    return;
                }
            }

            // The negative button has no listener, so choosing it only closes the dialog and the
            // user stays on the screen.
            new AlertDialog.Builder(CreateArticleActivity.this)
                    .setTitle(R.string.dialog_cancel_post_title)
                    .setPositiveButton(R.string.dialog_cancel_post_btn_leave, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel_post_btn_think, null).show();
        }
    };

    /**
     * Validates, enforces the length limit, then starts either a direct send or the image uploads,
     * with the loading dialog showing.
     */
    public final View.OnClickListener onPostClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // validateInputs returns true when a required field is missing, and it has already
            // marked that field in red.
            if (validateInputs(CreateArticleActivity.this)) {
                CustomToast.Companion.makeWithResId(CreateArticleActivity.this, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
            } else {
                EditText etContent = (EditText) CreateArticleActivity.this.findViewCached(R.id.etContent);
                // Content over 16000 characters is refused here with a formatted toast and a red
                // frame, and nothing is sent.
                if (etContent.getText().length() > 16000) {
                    String stringOut = CreateArticleActivity.this.getResources().getString(R.string.toast_more_than_word);
                    Object[] argsOut = new Object[]{16000};
                    stringOut = StringHelper.formatChecked(argsOut, argsOut.length, stringOut, "java.lang.String.format(format, *args)");
                    CustomToast.Companion.makeWithText(CreateArticleActivity.this, stringOut, Toast.LENGTH_SHORT).show();
                    EditText contentView = (EditText) CreateArticleActivity.this.findViewCached(R.id.etContent);
                    contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(), R.drawable.red_round_corner_frame));
                } else {
                    // The image list is read before the dialog shows, and it decides below whether
                    // uploads are needed.
                    ArrayList<Image> images = pictureAdapter != null ? pictureAdapter.getImages() : null;
                    AlertDialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.show();
                    }

                    // 記錄上傳文章按鈕事件
                    Map eventParams = new HashMap();
                    Bundle bundle = new Bundle();
                    String key = "action";
                    String value = "發文送出按鈕";
                    bundle.putString(key, value);
                    eventParams.put(key, value);

                    bundle.putString("action", "發文送出按鈕");
                    eventParams.put("action", "發文送出按鈕");
                    FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                    if (analytics != null) {
                        analytics.logEvent("發文", bundle);
                    }

                    // 讀取中的動畫圖
                    AssetStreamLoader loader = new AssetStreamLoader(CreateArticleActivity.this, "raccoon_animated200.png");
                    // The APNG loaded from assets is placed in the loading dialog's raccoonApng
                    // view, if the dialog layout has one.
                    APNGDrawable animation = new APNGDrawable(loader);

                    Dialog loading = CreateArticleActivity.this.loadingDialog;
                    if (loading != null) {
                        ImageView raccoonView = loading.findViewById(R.id.raccoonApng);
                        if (raccoonView != null) {
                            raccoonView.setImageDrawable(animation);
                        }
                    }

                    // 沒有圖片時直接發文，否則先上傳圖片
                    if (images == null || images.isEmpty()) {
                        CreateArticleActivity.this.imageIds = new int[0];
                        CreateArticleActivity.this.submitArticle();
                    } else {
                        // For example, 3 images give imageIds three slots and reset uploadedCount
                        // to 0, so onResultImageUpload submits after the third success.
                        CreateArticleActivity.this.imageIds = new int[images.size()];
                        CreateArticleActivity.this.uploadedCount = 0;
                        CreateArticleActivity.this.addPicturesToAdapter(images);
                    }
                }
            }
        }
    };

    /**
     * On focus loss it rechecks the length limit first; the red or pink frame only applies when
     * the content is within the limit.
     */
    public final View.OnFocusChangeListener onContentFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                EditText etContent = (EditText) CreateArticleActivity.this.findViewCached(R.id.etContent);

                if (etContent.getText().length() > 16000) {
                    String stringOut = CreateArticleActivity.this.getResources().getString(R.string.toast_more_than_word);
                    Object[] argsOut = new Object[]{16000};
                    stringOut = StringHelper.formatChecked(argsOut, argsOut.length, stringOut, "java.lang.String.format(format, *args)");
                    CustomToast.Companion.makeWithText(CreateArticleActivity.this, stringOut, Toast.LENGTH_SHORT).show();
                    EditText contentView = (EditText) CreateArticleActivity.this.findViewCached(R.id.etContent);
                    contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(), R.drawable.red_round_corner_frame));
                } else {
                    // 離開內文時，空白顯示紅框，否則顯示粉紅框
                    EditText editText = (EditText) view;
                    boolean isEmpty = editText.getText().length() == 0;
                    Context context = editText.getContext();
                    view.setBackground(isEmpty
                            ? ContextCompat.getDrawable(context, R.drawable.red_round_corner_frame)
                            : ContextCompat.getDrawable(context, R.drawable.pink_round_corner_frame));
                }
            }
        }
    };

    /**
     * Reapplies grey for unchecked and pink for checked to every button, replacing the red-only
     * tint set by validateInputs.
     */
    public final RadioGroup.OnCheckedChangeListener onAdultPictureCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (radioGroup != null) {
                int childCount = radioGroup.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View childAt = radioGroup.getChildAt(i);
                    ((RadioButton) childAt).setButtonTintList(
                            new ColorStateList(
                                    new int[][]{
                                            new int[]{-android.R.attr.state_checked},
                                            new int[]{android.R.attr.state_checked}
                                    },
                                    new int[]{
                                            getResources().getColor(R.color.grey_979797),
                                            getResources().getColor(R.color.pink_ffacc3)
                                    })
                    );
                }
            }
        }
    };

    /**
     * 解決內文scroll衝突問題
     */
    public final View.OnTouchListener onContentTouchListener = new View.OnTouchListener() {
        // While the content field has focus, the parent is told not to intercept touches, so drags
        // scroll the field rather than the page.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (((EditText) CreateArticleActivity.this.findViewCached(R.id.etContent)).hasFocus()) {

                if (v != null) {
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // For this action value the parent may intercept again, and the event is consumed;
                // in all other cases false lets the field handle it normally.
                if (event != null && event.getAction() == 8) {

                    if (v != null) {
                        ViewParent parent = v.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Builds the board spinner, wires the listeners, sets up the 4-column image grid with its
     * placeholder, and prepares the picker and the loading dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_article);
        this.setupTransparentStatusBar();
        ArrayList channelNames = new ArrayList();

        // 看板清單，不含公告看板
        ForumChannelListItem[] items = SharedPref.Companion.getInstance().getObject("BLAllCategory", ForumChannelListItem[].class);
        // channelItems holds the boards the spinner shows, in its order. submitArticle indexes
        // channelItems by spinner position minus one.
        if (items != null) {
            ArrayList<ForumChannelListItem> shownItems = new ArrayList<>();
            for (ForumChannelListItem item : items) {
                // Boards are skipped by comparing their name with the announcement board's display
                // name, so channelNames and shownItems stay index-aligned.
                if (!Intrinsics.areEqual(item.getName(), getResources().getString(R.string.home_forum_channel_announcement_name))) {
                    channelNames.add(item.getName());
                    shownItems.add(item);
                }
            }
            this.channelItems = shownItems.toArray(new ForumChannelListItem[0]);
        }

        Spinner spinnerCategory = (Spinner) this.findViewCached(R.id.spinnerCategory);
        // NothingSelectedSpinnerAdapter puts a "nothing selected" row at position 0, which is why
        // board indexes elsewhere are shifted by one.
        spinnerCategory.setAdapter(new NothingSelectedSpinnerAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, channelNames), R.layout.style_spinner_nothing_select, this));
        EditText etSubject = (EditText) this.findViewCached(R.id.etSubject);
        etSubject.setOnFocusChangeListener(ChannelCache.focusListener);
        EditText etContent = (EditText) this.findViewCached(R.id.etContent);
        etContent.setOnFocusChangeListener(this.onContentFocusChangeListener);
        ((ImageButton) this.findViewCached(R.id.imgBtnClose)).setOnClickListener(this.onCloseClickListener);
        ((Button) this.findViewCached(R.id.btnPost)).setOnClickListener(this.onPostClickListener);
        ((RadioGroup) this.findViewCached(R.id.radioGroupAdultPicture)).setOnCheckedChangeListener(this.onAdultPictureCheckedListener);
        ((EditText) this.findViewCached(R.id.etContent)).setOnTouchListener(onContentTouchListener);
        pictureAdapter = new ArticleImageAdapter();
        ArticleImageAdapter adapter = this.pictureAdapter;
        if (adapter != null) {
            adapter.addPlaceholder();
        }
        RecyclerView rvPictureList = (RecyclerView) this.findViewCached(R.id.rvPictureList);
        rvPictureList.setLayoutManager(new GridLayoutManager(this, 4));
        rvPictureList = (RecyclerView) this.findViewCached(R.id.rvPictureList);
        rvPictureList.setAdapter(this.pictureAdapter);

        // 相簿選取設定，最多 10 張
        ImagePicker builder = new ImagePicker.ImagePickerWithActivity(this);
        builder.returnMode(ReturnMode.NONE);
        builder.toolbarArrowColor(-1);
        builder.includeVideo(false);
        builder.multi();
        builder.limit(10);
        builder.showCamera(false);
        builder.imageDirectory("Camera");
        builder.enableLog(false);
        this.imagePicker = builder;
        // Made non-cancelable so the user can't dismiss it while an upload or send is pending.
        this.loadingDialog =
                new AlertDialog.Builder(this)
                        .setView(R.layout.dialog_post_article_loading)
                        .setCancelable(false).create();

        if (this.loadingDialog != null) {
            Window window = loadingDialog.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    // 開啟相簿，或刪除Adapter中暫存的照片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotifyAlbumChange(AlbumStateEvent notify) {
        ((RecyclerView) findViewCached(R.id.rvPictureList)).requestFocus();

        // OpenAlbum starts the picker; DeletePicture removes the image at the event's index and is
        // ignored when no index is given.
        AlbumStateEvent.AlbumState albumState = notify.albumState;
        switch (albumState) {
            case OpenAlbum: {
                ImagePicker picker = this.imagePicker;
                if (picker != null) {
                    ArticleImageAdapter adapter = pictureAdapter;
                    // For example, with 3 images already chosen the picker allows 7 more.
                    int max = 10 - (adapter != null ? adapter.countImages() : 0);
                    picker.limit(max).start();
                }
                break;
            }
            case DeletePicture: {
                Integer index = notify.index;
                if (index == null) {
                    return;
                }
                ArticleImageAdapter adapter = this.pictureAdapter;
                if (adapter != null) {
                    adapter.removeImage(index.intValue());
                }
                break;
            }
            default:
                break;
        }
    }

    // 圖片上傳結果，全部上傳完成後發文
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultImageUpload(ResultImageUpload notify) {
        // A failed upload only dismisses the dialog; uploadedCount is not advanced, so
        // submitArticle is not reached for this post.
        if (!notify.checkSuccess()) {
            AlertDialog dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        ForumImage image = notify.image;
        if (image != null) {
            int imageId = image.getId();
            int extra = notify.extra;
            int[] imageIds = this.imageIds;
            // extra is the index given to ImageUploadTask in addPicturesToAdapter, so ids keep the
            // order of the images even if results arrive out of order.
            imageIds[extra] = imageId;

            uploadedCount = uploadedCount + 1;
            // Results with a null image are not counted, so the send waits until every slot has
            // been counted.
            if (uploadedCount == imageIds.length) {
                this.submitArticle();
            }
        }
    }

    // 發文成功後關閉頁面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultThreadSend(ResultThreadSend notify) {
        // The dialog is dismissed whatever the outcome; the screen closes with RESULT_OK only when
        // an article came back.
        AlertDialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (notify.article != null) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistered only at destroy, so results posted while paused are still received here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        if (analytics != null) {
            analytics.setCurrentScreen(this, "發文頁", this.getClass().getSimpleName());
        }
    }

    /**
     * Unregisters only here, matching the registration kept across pauses in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 從相簿選取的圖片加入清單
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires RESULT_OK, request code 553 and a non-null Intent.
        boolean isSelectImages = ((resultCode == RESULT_OK) && ((requestCode == 553) && (data != null)));
        // Each returned image is added one by one, and the grid is refreshed once after the loop.
        if (isSelectImages) {
            Iterable imageList = ImagePicker.getImages(data);

            for (Object element : imageList) {
                ArticleImageAdapter adapter = this.pictureAdapter;
                if (adapter != null) {
                    adapter.addImage((Image) element);
                }
            }
            ArticleImageAdapter adapter = this.pictureAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caches each lookup by id; a null from findViewById is stored too, but it reads back as a
     * miss, so the lookup is repeated next time.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    // 逐張上傳圖片，index 對應 imageIds 的位置
    public final void addPicturesToAdapter(ArrayList<Image> images) {
        int key = 0;
        Iterator<Image> iterator = images.iterator();

        while (iterator.hasNext()) {
            Image image = iterator.next();
            int index = key++;
            (new ImageUploadTask(image, index)).submit();
        }
    }

    /**
     * Reads the form and starts ThreadSendTask; it does nothing when channelItems is null.
     */
    public final void submitArticle() {
        ForumChannelListItem[] channels = this.channelItems;
        if (channels != null) {
            RadioGroup radioGroup = (RadioGroup) this.findViewCached(R.id.radioGroupAdultPicture);
            // The flag is 0 only when the "no" button is checked; validateInputs has already made
            // sure that some button is checked.
            int isAdult = radioGroup.getCheckedRadioButtonId() == R.id.radioBtnNo ? 0 : 1;
            String title = StringHelper.readText((EditText) this.findViewCached(R.id.etSubject), "etSubject");
            String content = StringHelper.readText((EditText) this.findViewCached(R.id.etContent), "etContent");
            Spinner spinner = (Spinner) this.findViewCached(R.id.spinnerCategory);
            // 第 0 項為未選擇
            int categoryId = channels[spinner.getSelectedItemPosition() - 1].getId();
            int[] picArray = this.imageIds;
            (new ThreadSendTask(title, content, categoryId, isAdult, picArray)).submit();
        }
    }

    // 檢查必填欄位，未填寫者以紅色標示；有缺漏時回傳 true
    public static final boolean validateInputs(CreateArticleActivity activity) {
        // The fields are checked in the order subject, content, board, adult choice, and only the
        // first missing one is marked.
        EditText etSubject = (EditText) activity.findViewCached(R.id.etSubject);
        boolean noSubject = etSubject.getText().length() == 0;
        if (noSubject) {
            ((EditText) activity.findViewCached(R.id.etSubject)).requestFocus();
            EditText subView = (EditText) activity.findViewCached(R.id.etSubject);
            subView.setBackground(ContextCompat.getDrawable(subView.getContext(), R.drawable.red_round_corner_frame));
            return true;
        }

        EditText etContent = (EditText) activity.findViewCached(R.id.etContent);
        boolean noContent = etContent.getText().length() == 0;
        if (!noContent) {
            Spinner spinner = (Spinner) activity.findViewCached(R.id.spinnerCategory);
            if (spinner.getSelectedItemPosition() == 0) {
                ((Spinner) activity.findViewCached(R.id.spinnerCategory)).requestFocus();
                Spinner spinnerView = (Spinner) activity.findViewCached(R.id.spinnerCategory);
                spinnerView.setBackground(ContextCompat.getDrawable(spinnerView.getContext(), R.drawable.red_round_corner_frame));
                return true;
            }

            RadioGroup radioGroup = (RadioGroup) activity.findViewCached(R.id.radioGroupAdultPicture);
            // No checked button leaves the label and every button tinted red;
            // onAdultPictureCheckedListener restores the normal tints on the next check change.
            if (radioGroup.getCheckedRadioButtonId() == -1) {
                ((TextView) activity.findViewCached(R.id.tvAdultPicture)).setTextColor(activity.getResources().getColor(R.color.red_d0021b));
                radioGroup = (RadioGroup) activity.findViewCached(R.id.radioGroupAdultPicture);

                int childCount = radioGroup.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    View childAt = radioGroup.getChildAt(i);
                    ((RadioButton) childAt).setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}},
                            new int[]{activity.getResources().getColor(R.color.red_d0021b)}));
                }

                return true;
            }

            return false;
        }

        ((EditText) activity.findViewCached(R.id.etContent)).requestFocus();
        EditText contentView = (EditText) activity.findViewCached(R.id.etContent);
        contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(), R.drawable.red_round_corner_frame));
        return true;
    }

    // 所有欄位皆未填寫時回傳 true
    public static final boolean isDraftEmpty(CreateArticleActivity activity) {
        // Both text fields must be empty, the spinner must still be on its "nothing selected" row,
        // and no adult-choice button may be checked; picked images are not checked here.
        if (StringHelper.textEquals((EditText) activity.findViewCached(R.id.etSubject), "etSubject", "")
                && StringHelper.textEquals((EditText) activity.findViewCached(R.id.etContent), "etContent", "")) {
            Spinner spinner = (Spinner) activity.findViewCached(R.id.spinnerCategory);
            if (spinner.getSelectedItemPosition() == 0) {
                RadioGroup radioGroup = (RadioGroup) activity.findViewCached(R.id.radioGroupAdultPicture);
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    return true;
                }
            }
        }
        return false;
    }
}
