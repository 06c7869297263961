/*
 * Dialog button listener that does nothing, shared through INSTANCE, for buttons that need no
 * action beyond closing the dialog.
 */
package com.calvadex.blforum;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
