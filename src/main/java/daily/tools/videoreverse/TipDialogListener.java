package daily.tools.videoreverse;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The tip dialog's Proceed button: it only dismisses the dialog.
 */
public class TipDialogListener implements DialogInterface.OnClickListener {
    public TipDialogListener(Context context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
