package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bestringtone_maker.top100.ringtones.R;

/**
 * Holds at most one progress dialog for the whole app. showProgress reuses it for the same
 * context until dismissProgress clears the field.
 */
public class ProgressDialogHelper {
    private static Dialog dialog;

    public static void dismissProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showProgress(Context context) {
        // The dialog's context wraps the one it was built with, for its theme. A dialog built for
        // another context, such as an activity that has since finished, is built again.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new Dialog(context, R.style.AppTheme);
            ProgressBar progressBar = new ProgressBar(context);
            dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

            // Not cancelable, so only dismissProgress closes it.
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
