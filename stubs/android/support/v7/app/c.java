package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog under the obfuscated name that the app calls and
 * no registry serves. Its builder, c.a, builds a framework AlertDialog.
 */
public class c {
    public static class a extends AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        /** The message. */
        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** The positive (OK) button. */
        public a a(DialogInterface.OnClickListener listener) {
            setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** The negative (Cancel) button. */
        public a b(DialogInterface.OnClickListener listener) {
            setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** The dialog. */
        public AlertDialog d() {
            return create();
        }
    }
}
