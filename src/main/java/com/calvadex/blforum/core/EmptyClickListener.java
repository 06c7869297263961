/*
 * Shared do-nothing button listener; the dialog still closes on click, so INSTANCE fits buttons
 * that only dismiss.
 */
package com.calvadex.blforum.core;

import android.content.DialogInterface;

/**
 * 空的 OnClickListener，用於直接關閉 Dialog 窗，無需要額外參與邏輯。
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing~
    }
}
