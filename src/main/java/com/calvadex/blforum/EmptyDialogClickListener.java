/*
 * No-op dialog click listener shared through one INSTANCE created when the class loads, used for
 * buttons that should only close their dialog.
 */
package com.calvadex.blforum;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public static final EmptyDialogClickListener INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    static {
        EmptyDialogClickListener listener = new EmptyDialogClickListener();
        INSTANCE = listener;
    }
}
