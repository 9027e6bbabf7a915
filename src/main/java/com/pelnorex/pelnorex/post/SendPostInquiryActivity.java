/*
 * Collects a name, phone number and message about one post and, once a name is present, both
 * passes the enquiry to the application object and opens an email chooser addressed to the post's
 * agent. onCreate reads the PostObject from the POST intent extra, binds the views and wires the
 * two buttons. The send button runs sendEnquiry, which validates and colours labels, then builds
 * an EnquiryObject and hands it to enquiry(), which calls postEnquiry and sendEmail. A receiver
 * for enquiry-feedback broadcasts listens only between onResume and onPause.
 */
package com.pelnorex.pelnorex.post;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.EnquiryObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

/**
 * Screen for writing an enquiry about one post. The enquiry is posted to the backend and handed to
 * an email app the user picks from a chooser.
 */
public class SendPostInquiryActivity extends RcActivity {
    /**
     * Labels beside the inputs; changing their text colour is how a missing field is signalled to
     * the user.
     */
    private TextView tv_description, tv_warning, tv_name, tv_tel, tv_email, tv_message;
    private EditText et_name, et_tel, et_email, et_message;
    private TextView btn_send, btn_cancel;
    /**
     * Post being enquired about; its postId, refNo, postDisplayText and agent email feed both the
     * EnquiryObject and the email body.
     */
    private PostObject _postObject;
    private MainApplication _application;
    private Context _applcationContext;
    private Context _context;


    /**
     * Colour resource ids: the normal label colour, the muted colour for the warning line when all
     * fields pass, and red for a failing field and the warning line.
     */
    private static final int LABEL_COLOR_NORMAL = R.color.color_Gray_3;
    private static final int LABEL_COLOR_WARNING_INACTIVE = R.color.color_Gray_2;
    private static final int LABEL_COLOR_WARNING = R.color.color_Red;
    private static final int STRING_WARNING_EMAIL_FORMAT = R.string.enquiry_warning_email_format;

    /**
     * Created in onCreate so that it exists before the first onResume registers it.
     */
    private MyBroadcastReceiver _receiver;

    public SendPostInquiryActivity() {
        super(
                false
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records this screen's create time for Firebase Performance start-up tracing before the
        // superclass runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.SendPostInquiryActivity");
        super.onCreate(savedInstanceState);
        // Slides in from the right; onBackPressed plays the mirror-image pair on the way out.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.send_post_enquiry_page);
        _applcationContext = this.getApplicationContext();
        _application = (MainApplication) this.getApplication();
        _context = this;
        _receiver = new MyBroadcastReceiver();
        // Cast from the Serializable extra; the rest of the screen reads this post's fields.
        _postObject = (PostObject) getIntent().getSerializableExtra(IntentExtraEnum.POST.toString());
        // Must run before the listeners are attached, because btn_cancel and btn_send stay null
        // until the views are bound.
        initializeUI();
        btn_cancel.setOnClickListener(onBtnCancelClicked);
        btn_send.setOnClickListener(onBtnSendClicked);
        // Stays empty unless the post has non-blank display text; e.g. "  Flat A  " is trimmed to
        // "Flat A" and put into the enquiry_description format string. This text is later reused
        // as the email subject.
        String description = "";
        if (_postObject.postDisplayText != null && _postObject.postDisplayText.trim().length() > 0) {
            description = String.format(this.getResources().getString(R.string.enquiry_description), _postObject.postDisplayText.trim());
        }
        tv_description.setText(description);


    }

    private void initializeUI() {
        et_name = (EditText) this.findViewById(R.id.enquiry_et_name);
        et_tel = (EditText) this.findViewById(R.id.enquiry_et_tel);
        et_message = (EditText) this.findViewById(R.id.enquiry_et_message);
        btn_cancel = (TextView) this.findViewById(R.id.enquiry_tv_cancel);
        btn_send = (TextView) this.findViewById(R.id.enquiry_tv_send);
        tv_description = (TextView) this.findViewById(R.id.enquiry_tv_description);
        tv_warning = (TextView) this.findViewById(R.id.enquiry_tv_warning);
        tv_name = (TextView) this.findViewById(R.id.enquiry_tv_name);
        tv_tel = (TextView) this.findViewById(R.id.enquiry_tv_tel);
        tv_email = (TextView) this.findViewById(R.id.enquiry_tv_email);
        tv_message = (TextView) this.findViewById(R.id.enquiry_tv_message);
    }


    /**
     * Left empty: nothing on this screen depends on anonymous sign-in.
     */
    @Override
    public void onSignInAnonymously() {

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.SendPostInquiryActivity");
        super.onResume();
        // Paired with the unregister in onPause, so feedback broadcasts are only received while
        // the screen is in the foreground.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        if (_receiver != null) {
            this.unregisterReceiver(_receiver);
        }
        super.onPause();
    }

    /**
     * Closes the screen without sending anything.
     */
    View.OnClickListener onBtnCancelClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener onBtnSendClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendEnquiry();
        }
    };

    /**
     * Only the name is required; phone and message may be empty. Inputs are trimmed, so a name of
     * "   " becomes "" with length 0, its label and the warning line turn red, and nothing is
     * sent. Labels are recoloured on every attempt, so a corrected name goes back to the normal
     * colour.
     */
    private void sendEnquiry() {
        boolean raiseWarning = false;
        String name = et_name.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String message = et_message.getText().toString().trim();
        if (name.length() == 0) {
            tv_name.setTextColor(this.getResources().getColor(LABEL_COLOR_WARNING));
            raiseWarning = true;
        } else {
            tv_name.setTextColor(this.getResources().getColor(LABEL_COLOR_NORMAL));
        }
        if (raiseWarning) {
            tv_warning.setTextColor(this.getResources().getColor(LABEL_COLOR_WARNING));
        }
        // Valid input: the warning line is muted and the enquiry is built from the trimmed values
        // plus this post's id.
        if (!raiseWarning) {
            tv_warning.setTextColor(this.getResources().getColor(LABEL_COLOR_WARNING_INACTIVE));
            EnquiryObject enquiry = new EnquiryObject();
            enquiry.Name = name;
            enquiry.Phone = tel;
            enquiry.Message = message;
            enquiry.PostID = _postObject.postId;
            this.enquiry(enquiry);
        }

    }

    /**
     * Does nothing unless both the post and the enquiry are non-null.
     */
    public void enquiry(EnquiryObject enquiry) {
        if (_postObject != null && enquiry != null) {
            // The enquiry goes to the backend (its feedback comes back as
            // SEND_POST_ENQUIRY_FEEDBACK) and is also handed to an email app.
            _application.postEnquiry(enquiry);
            this.sendEmail(enquiry);
        }
    }

    /**
     * Builds the body from whichever parts are non-empty, each a label string, its value and a
     * blank line, with the message last and no trailing break. E.g. name "Ann" and message "Hi"
     * alone give customer_name + "Ann\n\n" + searching_content + "Hi". Any exception is logged and
     * shown as a toast; postEnquiry has already run by then.
     */
    private void sendEmail(EnquiryObject enquiry) {
        try {
            String content = "";
            if (enquiry.Name !=null && enquiry.Name.length() > 0) {
                content += _context.getResources().getString(R.string.customer_name) + enquiry.Name +"\n\n";
            }
            if (_postObject.refNo != null && _postObject.refNo.length() > 0) {
                content += _context.getResources().getString(R.string.property_id) + _postObject.refNo +"\n\n";
            }
            if (_postObject.postDisplayText !=null && _postObject.postDisplayText.length() > 0) {
                content += _context.getResources().getString(R.string.property_name) + _postObject.postDisplayText +"\n\n";
            }
            if (enquiry.Phone != null && enquiry.Phone.length() > 0) {
                content += _context.getResources().getString(R.string.contact) + enquiry.Phone +"\n\n";
            }
            if (enquiry.Message != null && enquiry.Message.length() > 0) {
                content += _context.getResources().getString(R.string.searching_content) + enquiry.Message;
            }
            Intent Email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            Email.setType("message/rfc822");
            // EXTRA_EMAIL takes an array of recipient addresses; here it holds only the agent's
            // address.
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{_postObject.agent.email});
            Email.putExtra(Intent.EXTRA_SUBJECT, tv_description.getText().toString());
            Email.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(Email, "Choose an Email client :"));
        } catch (Exception e) {
            Log.d("runtime", "send email fail : " + e.getMessage());
            Toast.makeText(_context, "Unable to send email", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the reverse of the entry animation after the screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onTokenRefreshed() {

    }

    /**
     * Handles enquiry-feedback broadcasts while registered. super.onReceive runs first so that
     * getBroadCastType reflects this intent; the RESULT_IS_OK flag reads as false when the extra
     * is absent.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            RcBroadcastReceiver.BroadCastType broadcastType = super.getBroadCastType();
            boolean isOk = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (broadcastType != null) {
                switch (broadcastType) {
                    case SEND_POST_ENQUIRY_FEEDBACK:
                }
            }
        }
    }

    /**
     * Listens only for the SEND_POST_ENQUIRY_FEEDBACK action, using RcBroadcastReceiver's
     * registration helper; any exception is dropped so onResume still completes.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.SEND_POST_ENQUIRY_FEEDBACK.getAction());

            RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        // Records this screen's start time for start-up tracing.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.SendPostInquiryActivity");
        super.onStart();
    }
}
