// Small working replacement of the obsessive UI library's dialog helpers (android.app.AlertDialog):
// a confirm/cancel question, a list to pick from, and a one-line text entry.
package com.github.obsessive.library.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class Dialog {

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    public interface DialogConfirmClickListener {
        void confirm(String text);
    }

    public interface DialogItemClickListener {
        void confirm(String item);
    }

    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    private Dialog() {
    }

    public static AlertDialog showSelectDialog(Context context, String title, String message, final DialogClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }

    /** The listener gets the text of the item picked. */
    public static AlertDialog showListDialog(Context context, String title, final String[] items, final DialogItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(items[which]);
                    }
                })
                .show();
    }

    /** A longer list (it scrolls); same contract as showListDialog. */
    public static AlertDialog showListViewDialog(Context context, String title, String[] items, DialogItemClickListener listener) {
        return showListDialog(context, title, items, listener);
    }

    public static AlertDialog showEditDialog(Context context, String title, DialogConfirmClickListener listener) {
        return showEditDialog(context, title, null, listener);
    }

    /** The listener gets the text entered when the user confirms. */
    public static AlertDialog showEditDialog(Context context, String title, String hint, final DialogConfirmClickListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(input.getText().toString());
                    }
                })
                .setNegativeButton(CANCEL, null)
                .show();
    }
}
