/*
 * Confirmation dialog for clearing the file cache: the positive button calls onConfrimPress and
 * the negative button only dismisses. The listener comes from newInstance, or is looked up at
 * dialog creation from the target fragment and then the activity.
 */
package com.pelnorex.pelnorex.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelnorex.pelnorex.R;

/**
 * Asks the user to confirm clearing the file cache; the confirm button calls the listener, which
 * does the clearing.
 */
public class FileCacheDialog extends DialogFragment {

    public interface onFileCacheDialogClickListener {
        void onConfrimPress();
    }

    /**
     * Held only in a field, not in arguments, so a recreated dialog starts with null here and
     * relies on the fallback in onCreateDialog.
     */
    private onFileCacheDialogClickListener _listener;

    public static FileCacheDialog newInstance(onFileCacheDialogClickListener listener) {
        FileCacheDialog dialog = new FileCacheDialog();
        dialog._listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (_listener == null) {
            if (getTargetFragment() instanceof onFileCacheDialogClickListener) {
                _listener = (onFileCacheDialogClickListener) getTargetFragment();
            } else if (getActivity() instanceof onFileCacheDialogClickListener) {
                _listener = (onFileCacheDialogClickListener) getActivity();
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.clear_file_cache_confirm)
                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If neither the target fragment nor the activity implements the
                        // interface, confirming just dismisses.
                        if (_listener != null) _listener.onConfrimPress();
                    }
                })
                .setNegativeButton(R.string.alert_cancel, null)
                .create();
    }
}
