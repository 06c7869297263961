/*
 * A TabLayout subclass that adds only its two constructors: one for creating it in code, and one
 * taking the attributes supplied when a layout is inflated.
 */
package com.calvadex.blforum.custom.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The Home tab's row of channel tabs: Material's TabLayout, styled by BaseTabFragment.setupTabLayout.
 */
public class BLForumTabLayout extends TabLayout {
    public BLForumTabLayout(Context context) {
        super(context);
    }

    public BLForumTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
