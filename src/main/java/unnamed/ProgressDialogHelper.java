package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bestringtone_maker.top100.ringtones.R;

/**
 * Holds at most one progress dialog for the whole app. showProgress reuses it until
 * dismissProgress clears the field.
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
        if (dialog == null) {
            // The dialog is built only on the first call. Later calls reuse it with the context it
            // was first created with.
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
