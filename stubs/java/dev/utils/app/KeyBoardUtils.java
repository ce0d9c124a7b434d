/*
 * Stand-in for DevUtils' KeyBoardUtils (dev.utils.app.KeyBoardUtils), a library no registry here
 * serves. Only the called members: is the soft keyboard shown, and close it for a dialog.
 */
package dev.utils.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /** Whether the input method window is shown over the activity. */
    public static boolean isSoftInputVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /** Hides the soft keyboard of the dialog's focused view; true when it was hidden. */
    public static boolean closeKeyboard(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return false;
        }
        View view = dialog.getWindow().getCurrentFocus();
        if (view == null) {
            view = dialog.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
