/*
 * A dialog button listener that does nothing; the shared INSTANCE serves every cancel button, and
 * the dialog still closes on its own.
 */
package app.forum.adapter;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
