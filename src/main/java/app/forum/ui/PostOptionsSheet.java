/*
 * Shows one of two bottom-sheet layouts, chosen by owner. Owners get edit and delete rows, others
 * get hide and report rows, and both layouts get a close button. Each button is bound to an
 * OptionClickListener whose option number picks the Listener callback. When UserSession reports no
 * login, hide and report call onBlock instead. A tap made while listener is null only dismisses
 * the sheet.
 */
package app.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.base.ui.UserSession;
import com.calvadex.blforum.R;

import java.util.HashMap;

/**
 * Bottom sheet whose buttons depend on owner. Each button reports to the listener when one is set,
 * then dismisses the sheet.
 */
public final class PostOptionsSheet extends BottomSheetDialogFragment {
    /**
     * Fixed at construction; onCreateView reads it to pick the layout and the row ids it looks up,
     * so a missing id would make setOnClickListener fail on null.
     */
    public final boolean owner;
    /**
     * Stays null until setListener is called; every callback call in the click handler is guarded
     * by a null check.
     */
    @Nullable
    public Listener listener;
    // 视图缓存
    public HashMap viewCache;
    
    /**
     * 操作监听器接口
     */
    public interface Listener {
        void onEdit();
        void onDelete();
        void onBlock();
        void onReport();
        void onHide();
    }

    public PostOptionsSheet(boolean owner) {
        this.owner = owner;
    }

    /**
     * Replaces any earlier listener; the click handler reads the field at tap time, so a listener
     * set after the view is built still gets later taps.
     */
    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    // 创建视图
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (owner) {
            // The rows are cast to LinearLayout and the close control to ImageButton, so both
            // layouts must use those view types for these ids.
            view = inflater.inflate(R.layout.bottom_sheet_edit, container, false);
            // 绑定事件
            ((LinearLayout) view.findViewById(R.id.editBtn)).setOnClickListener(editListener);
            ((LinearLayout) view.findViewById(R.id.deleteBtn)).setOnClickListener(deleteListener);
        } else {
            view = inflater.inflate(R.layout.bottom_sheet_block, container, false);
            // 绑定事件
            ((LinearLayout) view.findViewById(R.id.hideBtn)).setOnClickListener(hideListener);
            ((LinearLayout) view.findViewById(R.id.reportBtn)).setOnClickListener(reportListener);
        }
        ((ImageButton) view.findViewById(R.id.btnClose)).setOnClickListener(closeListener);
        return view;
    }

    // 销毁视图时清空视图缓存
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field starts null, so clearing happens only once something has assigned a map to it.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // 点击事件监听器
    public final View.OnClickListener closeListener = new OptionClickListener(0, this);
    /**
     * Option numbers do not follow row order: close is 0, delete 1, edit 2, hide 3 and report 4.
     * Field initializers run before the constructor body, so these listeners already exist when
     * onCreateView binds them.
     */
    public final View.OnClickListener editListener = new OptionClickListener(2, this);
    public final View.OnClickListener deleteListener = new OptionClickListener(1, this);
    public final View.OnClickListener hideListener = new OptionClickListener(3, this);
    public final View.OnClickListener reportListener = new OptionClickListener(4, this);
    
    /**
     * 选项点击监听器
     */
    private static final class OptionClickListener implements View.OnClickListener {
        private final int option;
        /**
         * Held as Object and cast back to PostOptionsSheet in each case; the cast holds because
         * every instance here is created with this.
         */
        private final Object sheet;
        
        OptionClickListener(int option, Object sheet) {
            this.option = option;
            this.sheet = sheet;
        }
        
        @Override
        public final void onClick(View v) {
            // A missing listener is skipped, but every case still dismisses the sheet.
            switch (option) {
                // Close only dismisses and never reads the listener.
                case 0:
                    ((PostOptionsSheet) sheet).dismiss();
                    break;
                case 1:
                    Listener delete = ((PostOptionsSheet) sheet).listener;
                    if (delete != null) {
                        delete.onDelete();
                    }
                    ((PostOptionsSheet) sheet).dismiss();
                    break;
                case 2:
                    Listener edit = ((PostOptionsSheet) sheet).listener;
                    if (edit != null) {
                        edit.onEdit();
                    }
                    ((PostOptionsSheet) sheet).dismiss();
                    break;
                case 3:
                    // With no user logged in, the hide row calls onBlock; only a logged-in user
                    // reaches onHide. Example: logged out, tap hide → onBlock, then dismiss.
                    if (!UserSession.INSTANCE.isLoggedIn()) {
                        Listener block = ((PostOptionsSheet) sheet).listener;
                        if (block != null) {
                            block.onBlock();
                        }
                    } else {
                        Listener hide = ((PostOptionsSheet) sheet).listener;
                        if (hide != null) {
                            hide.onHide();
                        }
                    }
                    ((PostOptionsSheet) sheet).dismiss();
                    break;
                case 4:
                    // Same login split as hide: logged out gives onBlock, logged in gives
                    // onReport.
                    if (!UserSession.INSTANCE.isLoggedIn()) {
                        Listener block = ((PostOptionsSheet) sheet).listener;
                        if (block != null) {
                            block.onBlock();
                        }
                    } else {
                        Listener report = ((PostOptionsSheet) sheet).listener;
                        if (report != null) {
                            report.onReport();
                        }
                    }
                    ((PostOptionsSheet) sheet).dismiss();
                    break;
                default:
                    // Throwing null raises a NullPointerException, so an option outside 0 to 4
                    // never reaches dismiss.
                    throw null;
            }
        }
    }
}
