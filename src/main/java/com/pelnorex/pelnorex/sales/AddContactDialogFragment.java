/*
 * Saves an agent's contact through ContactHelper.saveContact, passing true from the positive
 * button and false from the negative one. newInstance stores the flag and agent in fields and in
 * the arguments, and onCreateView reloads them with the activity as context.
 * FeedbackDialogViewHolder then fills the layout and wires the buttons. A ticked checkbox first
 * stores the chosen method in shared preferences. Each close, by button or cancel, ends in one
 * ShakeDetectionHandler.doNegativeClick call, kept to one by the _cancelled flag.
 */
package com.pelnorex.pelnorex.sales;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

import java.io.Serializable;

public class AddContactDialogFragment extends DialogFragment {

    private boolean _hasGoogleAc = false;
    private Context _context;
    private ContactHelper _contactHelper;
    /**
     * Expected to be an AgentObject or a FirstHandAgentObject; newInstance casts it to
     * Serializable, so a non-Serializable object fails there with a ClassCastException.
     */
    private Object _agentObject;
    private SharedPreferences _sharedPreferences;
    /**
     * Set by onCancel so the dismissal that follows skips its own doNegativeClick; onDismiss
     * clears it so the next close starts fresh.
     */
    private boolean _cancelled = false;

    /**
     * The flag and agent also go into the arguments, so onCreateView can set them again, with the
     * host activity as context, when the system recreates the dialog.
     */
    public static AddContactDialogFragment newInstance(Context context, Boolean hasGoogleAc, Object agentObject) {
        AddContactDialogFragment f = new AddContactDialogFragment();

        f.setData(context, hasGoogleAc, agentObject);

        Bundle args = new Bundle();
        args.putBoolean("hasGoogleAc", hasGoogleAc);
        args.putSerializable("agentObject", (Serializable) agentObject);
        f.setArguments(args);

        return f;
    }

    /**
     * Runs twice: from newInstance, then from onCreateView, where the activity replaces the
     * factory context used later by savePreference and the save buttons.
     */
    public void setData(Context context, Boolean hasGoogleAc, Object agentObject) {
        this._hasGoogleAc = hasGoogleAc;
        this._agentObject = agentObject;
        this._context = context;
        this._contactHelper = ContactHelper.getContactHelper();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog; otherwise the window
        // spans the full width and its height follows the content.
        if (dialog != null) {
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(w, h);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        // requestFeature must come before the window gets content, and DialogFragment installs the
        // returned view only afterwards.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Arguments exist only when the fragment came from newInstance; without them this throws.
        setData(getActivity(), getArguments().getBoolean("hasGoogleAc"), getArguments().getSerializable("agentObject"));

        View view;
        view = inflater.inflate(R.layout.agent_contact_dialog, null);

        final FeedbackDialogViewHolder viewHolder = new FeedbackDialogViewHolder(view);

        viewHolder.setDataToView(R.string.agent_contact_dialog_header, R.string.agent_contact_dialog_descrip, R.string.agent_contact_dialog_left_btn_text, R.string.agent_contact_dialog_right_btn_text);

        view.setTag(viewHolder);

        return view;
    }


    @Override
    public void onCancel(final DialogInterface dialog) {
        // Back press or outside touch arrives here before the dismissal, so the flag keeps
        // onDismiss from calling the shake handler again.
        _cancelled = true;
        ShakeDetectionHandler.doNegativeClick();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Button taps close through dismiss(), so they reach here with the flag false and call
        // doNegativeClick whichever button was pressed.
        if (!_cancelled) {
            ShakeDetectionHandler.doNegativeClick();
        }
        _cancelled = false;
        super.onDismiss(dialog);
    }

    private void savePreference(boolean always){
        // A failure here is swallowed; the null check below then skips the write unless a value
        // from an earlier call is still held.
        try {
            this._sharedPreferences = this._context.getApplicationContext().getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE);
        } catch (Exception e) {}

        if (this._sharedPreferences != null) {
            SharedPreferences.Editor editor = this._sharedPreferences.edit();
            if (editor != null) {
                // The positive button passes true and stores the Google method; the negative
                // passes false and stores the local phone method.
                if(always){
                    editor.putString("add_agent_contact_method", "add_agent_contact_method_google");
                } else {
                    editor.putString("add_agent_contact_method", "add_agent_contact_method_local_phone");
                }
                editor.commit();
            }
        }
    }

    public void disableGoogleButton() {
    }


    public class FeedbackDialogViewHolder {

        private TextView _title;
        private TextView _message;
        private CheckBox _save_method;
        private Button _positiveBtn;
        private Button _negativeBtn;
        private TextView _recommendation;

        public FeedbackDialogViewHolder(View view) {
            this._title = (TextView)view.findViewById(R.id.agent_contact_Title);
            this._message = (TextView) view.findViewById(R.id.agent_contact_Description);
            this._positiveBtn = (Button) view.findViewById(R.id.feedback_btn_enter);
            this._negativeBtn = (Button) view.findViewById(R.id.feedback_btn_back);
            this._recommendation = (TextView) view.findViewById(R.id.agent_contact_recommendation_tv);
            this._save_method = (CheckBox) view.findViewById(R.id.agent_contact_save_method);
        }

        public void setDataToView(final int title, final int description, final int positiveBtnTextResId, final int negativeBtnTextResId) {

            if (_hasGoogleAc) {
                this._positiveBtn.setVisibility(View.VISIBLE);
                this._recommendation.setVisibility(View.VISIBLE);
            } else {
                this._positiveBtn.setVisibility(View.GONE);
                this._recommendation.setVisibility(View.GONE);
            }

            this._title.setText(title);
            this._message.setText(description);
            this._positiveBtn.setText(positiveBtnTextResId);
            this._negativeBtn.setText(negativeBtnTextResId);

            this._positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Written only when the box is ticked, so an unticked save leaves any stored
                    // method as it was.
                    if (_save_method.isChecked()) {
                        savePreference(true);
                    }

                    // Class.toString gives "class " plus the full name, so only an exact
                    // AgentObject matches and uses cName; anything else is cast to
                    // FirstHandAgentObject and uses chiName.
                    if (_agentObject.getClass().toString().equals(AgentObject.class.toString())) {
                        AgentObject data = (AgentObject) _agentObject;

                        _contactHelper.saveContact(_context, true, data.cName, data.mobile, data.email);
                    } else {
                        FirstHandAgentObject data = (FirstHandAgentObject) _agentObject;

                        _contactHelper.saveContact(_context, true, data.chiName, data.mobile, data.email);
                    }
                    AddContactDialogFragment.this.dismiss();

                }
            });

            this._negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_save_method.isChecked()) {
                        // Same flow as the positive button, with false for both the preference and
                        // saveContact.
                        savePreference(false);
                    }

                    if (_agentObject.getClass().toString().equals(AgentObject.class.toString())) {
                        AgentObject data = (AgentObject) _agentObject;

                        _contactHelper.saveContact(_context, false, data.cName, data.mobile, data.email);
                    } else {
                        FirstHandAgentObject data = (FirstHandAgentObject) _agentObject;

                        _contactHelper.saveContact(_context, false, data.chiName, data.mobile, data.email);
                    }
                    AddContactDialogFragment.this.dismiss();

                }
            });

        }

    }

}
