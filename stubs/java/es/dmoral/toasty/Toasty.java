/*
 * Stand-in for Toasty (es.dmoral.toasty), a library no registry here serves. Each kind makes a plain
 * Toast of the text; where the system still lets a Toast's view be styled (before Android 11) it is
 * tinted with the kind's colour. The caller shows it.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class Toasty {

    private static final int ERROR_COLOR = 0xFFD50000;
    private static final int INFO_COLOR = 0xFF3F51B5;
    private static final int SUCCESS_COLOR = 0xFF388E3C;
    private static final int WARNING_COLOR = 0xFFFFA900;

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, ERROR_COLOR);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, INFO_COLOR);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration, INFO_COLOR);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, SUCCESS_COLOR);
    }

    public static Toast success(Context context, @StringRes int message) {
        return make(context, context.getString(message), Toast.LENGTH_SHORT, SUCCESS_COLOR);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, WARNING_COLOR);
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }
}
