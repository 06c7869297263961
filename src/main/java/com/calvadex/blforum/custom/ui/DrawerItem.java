/*
 * Compound drawer menu entry that inflates an icon-and-title layout into itself, then configures
 * it from XML attributes or setter calls. Every constructor goes through applyAttributes, which
 * reads the DrawerItem styleable: icon size, icon resources, text size, title text with its normal
 * and selected colors, and title margins. Icons and text colors are built as state lists keyed on
 * selected, pressed and related states, so the view's own selection and press state changes how it
 * looks. Child views are fetched through a lazily created map from id to view.
 */
package com.calvadex.blforum.custom.ui;

import app.forum.client.ui.drawable.GlideImageDrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvadex.blforum.R;

import java.util.HashMap;

/**
 * 在側拉選單使用的 item 元件。
 */
public final class DrawerItem extends ConstraintLayout {
    /**
     * Map from view id to the child view found for it, created on first use by
     * _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;

    /**
     * 設定控制項的文字。
     */
    public final void setText(CharSequence text) {
        // Setting text also makes the title visible, which undoes the GONE that applyAttributes
        // sets when no drawerText attribute is given.
        TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        txtTitle.setText(text);
        txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
    }

    public final CharSequence getText() {
        TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        return txtTitle.getText();
    }

    // 依各狀態設定按鈕的圖片。
    public final void setIconStateDrawables(int normalId, int pressedId, int selectedId) {
        ImageView imgIcon = (ImageView) _$_findCachedViewById(R.id.imgIcon);
        Context context = getContext();
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so order matters: selected wins
        // over focused, pressed and activated, and the empty state set, which matches anything,
        // must stay last. An id of 0 skips its entries.
        if (selectedId != 0) {
            drawable.addState(new int[] {android.R.attr.state_selected}, new GlideImageDrawable(context, selectedId));
        }
        if (pressedId != 0) {
            drawable.addState(new int[] {android.R.attr.state_focused}, new GlideImageDrawable(context, pressedId));
            drawable.addState(new int[] {android.R.attr.state_pressed}, new GlideImageDrawable(context, pressedId));
            drawable.addState(new int[] {android.R.attr.state_activated}, new GlideImageDrawable(context, pressedId));
        }
        // When normalId is 0 there is no fallback entry, so the icon shows nothing unless one of
        // the states above applies.
        if (normalId != 0) {
            drawable.addState(new int[0], new GlideImageDrawable(context, normalId));
        }
        imgIcon.setImageDrawable(drawable);
    }

    /**
     * normalColor and selectedColor are color resource ids, not color values; both are resolved
     * through Resources.getColor below.
     */
    public final void setTitleWithColors(CharSequence text, int normalColor, int selectedColor) {
        TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        txtTitle.setText(text);

        // 若被選取的顏色值沒有提供，就視為和一般顏色值相同。
        int finalSelectedColor = selectedColor != 0 ? selectedColor : normalColor;

        // 設定按鈕的文字，以及其對應的顏色與樣貌。
        txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        Resources resources = getContext().getResources();
        // The first match wins: selected uses the selected color, while pressed and every other
        // state (the empty set) use the normal color. For example, passing selectedColor 0 with a
        // black normalColor makes all three entries black.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, new int[0]};
        int[] colors = {
                resources.getColor(finalSelectedColor),
                resources.getColor(normalColor),
                resources.getColor(normalColor)
        };
        txtTitle.setTextColor(new ColorStateList(states, colors));
        txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Called from every constructor. Inflating the layout and making the view clickable happen
     * even for items created in code, but styled attributes are read only when attrs is not null.
     */
    public final void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Inflates layout_drawer_item into this view itself; this must happen before any lookup of
        // txtTitle or imgIcon.
        View.inflate(getContext(), R.layout.layout_drawer_item, this);

        setClickable(true);
        setFocusable(true);

        // Items created in code stop here and keep the layout's own icon, text size and margins.
        if (attrs == null) {
            return;
        }

        Resources resources = getContext().getResources();
        // These are the pixels per 1dp and per 1sp on this display; the sp value also includes the
        // user's font scale.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, resources.getDisplayMetrics());
        float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0F, resources.getDisplayMetrics());

        // Nothing after this point returns early, so the recycle call at the end is always
        // reached.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DrawerItem, defStyleAttr, 0);

        // A size of 0 (the default) keeps the layout's own icon size; a positive value sets both
        // width and height, making the icon square, and validate() recomputes ConstraintLayout's
        // derived fields.
        int iconSize = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerIconSize, 0);
        if (iconSize > 0) {
            ImageView imgIcon = (ImageView) _$_findCachedViewById(R.id.imgIcon);
            ViewGroup.LayoutParams layoutParams = imgIcon.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.width = iconSize;
                params.height = iconSize;
                params.validate();
            }
        }

        setImageResourceInternal(array);

        // 預設字級為 10sp。
        int textSize = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerTextSize, (int) (scaledDensity * 10.0));
        // At density 3.0 and font scale 1.0, the default is 30px; the size is applied in raw
        // pixels so it is not scaled a second time.
        if (textSize > 0) {
            ((TextView) _$_findCachedViewById(R.id.txtTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        CharSequence text = array.getText(R.styleable.DrawerItem_drawerText);

        if (text != null) {
            // Missing color attributes fall back to Android's black color resource, and the
            // selected color falls back to the normal one, so an item with text but no colors
            // stays black in every state.
            int colorNormal = array.getResourceId(R.styleable.DrawerItem_drawerTextColor, android.R.color.black);
            int colorSelected = array.getResourceId(R.styleable.DrawerItem_drawerTextSelectedColor, colorNormal);

            setTitleWithColors(text, colorNormal, colorSelected);
        } else {
            // Without drawerText, the title is set to GONE so it takes no space; setText or
            // setTitleWithColors makes it visible again.
            TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
            txtTitle.setVisibility(View.GONE);
        }

        // Make the common margin value.
        // The resulting margin value will be different from 2 pixels according to different screen densities.

        int commonMargin = (int) (density * 2);

        // Each margin defaults to 2dp in whole pixels: at density 2.5 that is 5px, and because the
        // cast truncates, density 1.75 gives 3px from 3.5.
        int margin = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerTextMarginTop, commonMargin);
        // The default is never negative, so this check only skips margins given as negative values
        // in the attributes.
        if (margin >= 0) {
            TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
            ViewGroup.LayoutParams layoutParams = txtTitle.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.topMargin = margin;
                params.validate();
            }
        }

        margin = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerTextMarginBottom, commonMargin);
        if (margin >= 0) {
            TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
            ViewGroup.LayoutParams layoutParams = txtTitle.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.bottomMargin = margin;
                params.validate();
            }
        }

        // Start and end margins follow the layout direction, so they swap sides in right-to-left
        // layouts.
        margin = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerTextMarginStart, commonMargin);
        if (margin >= 0) {
            TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
            ViewGroup.LayoutParams layoutParams = txtTitle.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.setMarginStart(margin);
                params.validate();
            }
        }

        margin = array.getDimensionPixelSize(R.styleable.DrawerItem_drawerTextMarginEnd, commonMargin);
        if (margin >= 0) {
            TextView txtTitle = (TextView) _$_findCachedViewById(R.id.txtTitle);
            ViewGroup.LayoutParams layoutParams = txtTitle.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.setMarginEnd(margin);
                params.validate();
            }
        }

        array.recycle();
    }

    /**
     * drawerIconSelected is optional; if drawerIcon is missing, both the pressed and normal ids
     * are 0, so only a selected image, if any, is set.
     */
    private final void setImageResourceInternal(TypedArray array) {
        if (array == null) {
            return;
        }

        // Both normal and pressed use a same set of resources.

        int selectedId = array.getResourceId(R.styleable.DrawerItem_drawerIconSelected, 0);
        int pressedId = array.getResourceId(R.styleable.DrawerItem_drawerIcon, 0);
        int normalId = array.getResourceId(R.styleable.DrawerItem_drawerIcon, 0);

        setIconStateDrawables(normalId, pressedId, selectedId);
    }

    /**
     * Looks up a child by id and caches it. A null result is stored too, but since null counts as
     * a miss, the next call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    // To use this constructor, you can create control from code.
    public DrawerItem(Context context) {
        super(context);
        // Passing null attributes inflates the layout and makes the view clickable, but applies no
        // styled attributes.
        this.applyAttributes(null, 0);
    }

    // To use this constructor, you can create control from xml.

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(attrs, 0);
    }

    // To use this constructor, you can create control from xml and apply some defaults from a style attribute.

    public DrawerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(attrs, defStyleAttr);
    }

    /**
     * The base ViewGroup passes selection down to the child views, which switches the icon and
     * title color state lists to their selected entries.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
