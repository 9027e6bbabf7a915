/*
 * Shows a title and a message in a full-width dialog with no title bar, whose only visible button
 * dismisses it. newInstance stores the texts and a permission type in the arguments bundle, and
 * onCreateView reads them back and fills the layout through FeedbackDialogViewHolder. Each cancel
 * or dismiss calls ShakeDetectionHandler.doNegativeClick. A cancel also asks PermissionHelper for
 * permissions that are still not granted and, if any remain, tells _mListener. Touches outside the
 * dialog and the back key do not close it.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

public class PermissionExplanationDialog extends DialogFragment{

    String _title, _message;
    int _permissionType;
    /**
     * The caller must set this before a cancel can happen while permissions are still missing,
     * because onCancel calls it without a null check.
     */
    public onBackPressListener _mListener;

    //====Dialog instantiator
    public static PermissionExplanationDialog newInstance(String txt_title, String txt_msg, int permissionType) {
        PermissionExplanationDialog frag = new PermissionExplanationDialog();
        Bundle args = new Bundle();
        args.putString("title", txt_title);
        args.putString("message",txt_msg);
        args.putInt("permissionType",permissionType);
        frag.setArguments(args);
        return frag;
    }

    //Define the size of the dialog
    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            // Done in onStart because the dialog's window exists by then; the width fills the
            // screen and the height wraps the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //The content view of the dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _title = getArguments().getString("title");
        _message = getArguments().getString("message");
        _permissionType = getArguments().getInt("permissionType");

        // Window features must be requested before content is set, and the dialog fragment sets
        // the content only after this method returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.feedback_dialog, null);

        FeedbackDialogViewHolder  viewHolder = new FeedbackDialogViewHolder (v);
        // Passes 0 for the image and null for the negative label because setDataToView hides both;
        // the positive label comes from the permission_granted string.
        viewHolder.setDataToView(0, _title, _message, getActivity().getResources().getString(R.string.permission_granted),null);
        v.setTag(viewHolder);

        // Together, these two calls stop outside taps and the back key from closing the dialog,
        // leaving the positive button as the control that closes it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        return v;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs before the permission check, so the shake handler is notified on every cancel.
        ShakeDetectionHandler.doNegativeClick();
        PermissionHelper permissionHelper = PermissionHelper.getPermissionHelper(getActivity());
        String[] nonGrantedPermissionList = permissionHelper.getNonGrantedPermissionList();

        // An empty list means every requested permission is granted, so no callback is made.
        if(nonGrantedPermissionList.length!=0){
            _mListener.onPermissionBackPress();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also runs after the positive button's dismiss, so the shake handler hears about that
        // path too.
        ShakeDetectionHandler.doNegativeClick();
        super.onDismiss(dialog);
    }

    //====Layout view of this alert dialog
    public class FeedbackDialogViewHolder {

        private ImageView _img;
        private TextView _title, _message;
        private Button _positiveBtn, _negativeBtn;

        public FeedbackDialogViewHolder(View v) {
            _img = (ImageView) v.findViewById(R.id.feedback_Image);
            _title = (TextView) v.findViewById(R.id.agent_contact_Title);
            _message = (TextView) v.findViewById(R.id.agent_contact_Description);
            _positiveBtn = (Button) v.findViewById(R.id.feedback_btn_enter);
            _negativeBtn = (Button) v.findViewById(R.id.feedback_btn_back);

        }

        /**
         * The negative button gets its text but stays hidden, so only one button is shown.
         */
        public void setDataToView(int img, String title, String message, String positiveBtnText, String negativeBtnText ) {
            _img.setVisibility(View.GONE);
            _negativeBtn.setText(negativeBtnText);
            _negativeBtn.setVisibility(View.GONE);
            _title.setText(title);
            _message.setText(message);
            _positiveBtn.setText(positiveBtnText);
            _positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public interface onBackPressListener {
        void onPermissionBackPress();
    }

}
