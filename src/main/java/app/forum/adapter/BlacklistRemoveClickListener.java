/*
 * Asks the user to confirm before removing one author from the blacklist. Confirming submits a
 * DelBlockUserTask carrying the author's id and name, while cancelling does nothing beyond the
 * dialog closing.
 */
package app.forum.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.BlockAuthor;

import app.forum.task.DelBlockUserTask;

public final class BlacklistRemoveClickListener implements View.OnClickListener {
    /**
     * Bound per row, so each click acts on the author shown in that row.
     */
    public final BlockAuthor author;

    public BlacklistRemoveClickListener(BlockAuthor blockAuthor) {
        this.author = blockAuthor;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(view.getContext())
                .setTitle((int) R.string.dialog_title_remove_from_blacklist)
                .setMessage((int) R.string.dialog_msg_remove_from_blacklist)
                .setPositiveButton((int) R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Reads the author through the outer instance when the button is pressed,
                        // not when the dialog is built.
                        new DelBlockUserTask(BlacklistRemoveClickListener.this.author.getAuthorId(), BlacklistRemoveClickListener.this.author.getAuthor()).submit();
                    }
                })
                .setNegativeButton((int) R.string.dialog_btn_cancel, NoOpDialogClickListener.INSTANCE).show();
    }
}
