/*
 * Lets a signed-in user add an agreement by entering its number and end date, then subscribe to it
 * through a chain of asynchronous calls. Pressing the submit button checks that both fields are
 * filled and shows a confirmation dialog. Confirming fetches a fresh Firebase ID token, looks up
 * the agreement with that token, and then, depending on its post status, either looks up a
 * matching post record first or subscribes straight away. The subscribe result is turned into a
 * dialog. Every outcome dialog goes through one shared builder that replaces any dialog still open
 * and turns the loading indicator off.
 */
package com.pelnorex.pelnorex.member.agreementCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.agreement.Agreement;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.model.v3.AgreementModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.RcDatePickerLinearLayout;

import java.util.HashMap;

/**
 * Screen for adding an agreement, built on RcActivity. The auth hooks it must implement are left
 * empty, because this flow fetches its own token when the user confirms.
 */
public class AddAgreementActivity extends RcActivity {
    /**
     * Same object as this, kept so that anonymous callbacks, where this is the callback itself,
     * can pass the activity as a Context.
     */
    private Context mSelf;
    private EditText agreement_no;
    /**
     * Its getText() is used for validation and for the confirmation text, while getTimeStamp(true)
     * supplies the value actually sent in the request.
     */
    private RcDatePickerLinearLayout agreement_date_to_dpll;
    /**
     * Both models are created in onCreate before initUI registers the click listener, so no
     * request path can reach them while they are still null.
     */
    private AgreementModel mAgreementModel;
    private PostV3Model mPostV3Model;
    /**
     * Holds the most recent outcome dialog so that the next dialog or onPause can dismiss it; only
     * one outcome dialog is tracked at a time.
     */
    private AlertDialog mErrorDialog;

    /**
     * Passes false to the RcActivity constructor; no other construction work is done.
     */
    public AddAgreementActivity() {
        super(false);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records this activity's onCreate time with the Firebase Performance start trace before
        // the superclass runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.agreementCenter.AddAgreementActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_agreement_main);

        this.mSelf = this;

        mAgreementModel = new AgreementModel(this);
        mPostV3Model = new PostV3Model(this);
        // initUI needs the layout set above, because it looks views up by id.
        initUI();

        // Runs after setContentView, because it looks up the toolbar from the inflated layout.
        updatePageTitle();
    }

    private void updatePageTitle() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Any exception while setting the custom title text or size is swallowed, so the toolbar
        // is still installed as the action bar below.
        try {
            ((TextView) toolbar.findViewById(R.id.page_title_tv))
                    .setText(getResources().getString(
                            R.string.add_my_agreements));
            ((TextView) toolbar.findViewById(R.id.page_title_tv))
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.font_L_2));
        } catch (Exception e) {

        }
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar's own page_title_tv shows the page
        // name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Shows exactly one of the submit button or the loading GIF, so the button cannot be pressed
     * again while a request is running.
     */
    private void updateLoadingUI(boolean isLoading) {
        LoadingGIFView loading =
                (LoadingGIFView) findViewById(R.id.add_agreement_loading);
        Button button = ((Button) findViewById(R.id.btn_signup));
        if (isLoading) {
            button.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when both the number field and the date picker text are non-empty; the
     * text is not trimmed here. Any exception, such as a view that was never found, gives false.
     */
    private boolean isValidedAddAgreement() {
        boolean result = false;
        try {
            if (!agreement_no.getText().toString().isEmpty()
                    && !agreement_date_to_dpll.getText().toString().isEmpty()) {
                result = true;
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * The click listener is registered before the field references are assigned, which works
     * because onClick only runs later, after initUI has finished.
     */
    private void initUI() {
        ((Button) findViewById(R.id.btn_signup))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isValidedAddAgreement()) {
                            showAddAgreementConfirmDialog();
                        } else {
                            Toast.makeText(AddAgreementActivity.this,
                                    getString(R.string.agreement_input_invalid),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        agreement_no = (EditText) findViewById(R.id.input_agreement_no);
        agreement_date_to_dpll = (RcDatePickerLinearLayout) findViewById(
                R.id.selected_dateFrom_date_picker);
        MainApplication.isDeveloperModeOrDebug();
        // Starts with the button visible and the loading GIF hidden.
        updateLoadingUI(false);
    }

    /**
     * Sends the subscribe request and maps the first result element to a dialog. Boolean true
     * gives success, and OK closes the page. Boolean false gives the generic failure. Two exact
     * server texts map to specific messages, and anything else gives the generic failure.
     */
    private void subscribeAgreement(HashMap<String, Object> parms) {
        mAgreementModel.subscribeAgreement(parms,
                new CallbackContract.RequestDataCallBack<Object>() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo,
                                               Object[] objs) {
                        // A null or empty result is reported with the subscribe-limit message
                        // rather than the generic one, and the page stays open.
                        if (objs == null || objs.length <= 0) {
                            showErrorMsgConfirmDialog(getString(
                                    R.string.add_agreement_fail_title),
                                    getString(R.string
                                            .add_agreement_fail_subscribe_limit),
                                    false);
                            return;
                        } else {
                            Object obj = objs[0];
                            if (obj instanceof Boolean) {
                                if (((Boolean) obj).booleanValue()) {
                                    // Uses the full overload with isCancelable false, so the
                                    // dialog can only be left through OK, which finishes the
                                    // activity.
                                    showErrorMsgConfirmDialog(getString(
                                            R.string.add_agreement_success_title),
                                            getString(R.string
                                                    .add_agreement_success),
                                            true, false, false);
                                } else {
                                    showAddFailedDialog();
                                }
                            } else {
                                if (obj instanceof String) {
                                    // The text is trimmed and compared exactly, so any other
                                    // wording, letter case or punctuation falls through to the
                                    // generic failure at the end.
                                    if (((String) obj).trim().equals(
                                            "Agreement subscribed by 3 users.")) {
                                        showErrorMsgConfirmDialog(getString(
                                                R.string.add_agreement_fail_title),
                                                getString(R.string
                                                        .add_agreement_fail_subscribe_limit),
                                                false);
                                    } else if (((String) obj).trim()
                                            .equals("Agreement already subscribed.")) {
                                        // Passing true here means OK also closes the page, the
                                        // same as on success.
                                        showErrorMsgConfirmDialog(getString(
                                                R.string.add_agreement_fail_title),
                                                getString(R.string
                                                        .add_agreement_fail_already_subscribed),
                                                true);
                                    } else {
                                        showAddFailedDialog();
                                    }
                                } else {
                                    showAddFailedDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        showAddFailedDialog();
                    }
                });
    }

    /**
     * Looks up the post record for a verified agreement and then subscribes. With no usable
     * record, it subscribes with the agreement's own fields and sends no postStatus. With a
     * record, the request identifiers and post details come from that record instead.
     */
    private void getPostRecord(HashMap<String, String> parms,
                               Agreement agreement) {
        mPostV3Model.getList(parms, false,
                new CallbackContract.RequestDataCallBack<PostV3Object>() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo,
                                               PostV3Object[] postV3Object) {
                        // Fallback path: a null array, an empty array or a null first element all
                        // subscribe using only the agreement's data.
                        if (postV3Object == null || postV3Object.length <= 0
                                || postV3Object[0] == null) {
                            HashMap<String, Object> parms = new HashMap<>();
                            parms.put("userId", FirebaseAuth.getInstance()
                                    .getCurrentUser().getUid());
                            parms.put("agreementId", agreement.agreementId);
                            parms.put("agreementNo", agreement.agreementNo);
                            parms.put("dateTo", agreement.dateTo);
                            parms.put("agentId", agreement.userId);
                            parms.put("agreementDescription", agreement
                                    .getAddressPathForAgreementSubscribe(
                                            mSelf, false));
                            parms.put("agreementDescriptionEn", agreement
                                    .getAddressPathForAgreementSubscribe(
                                            mSelf, true));
                            parms.put("ownershipId", agreement.ownershipId);
                            subscribeAgreement(parms);
                            return;
                        }
                        PostV3Object pojo = postV3Object[0];
                        HashMap<String, Object> parms = new HashMap<>();
                        parms.put("userId", FirebaseAuth.getInstance()
                                .getCurrentUser().getUid());
                        // On this path agreementId is filled from the post's postId, not from
                        // agreement.agreementId, and the same postId is sent again below as
                        // postId.
                        parms.put("agreementId", pojo.postId);
                        parms.put("agreementNo", agreement.agreementNo);
                        parms.put("dateTo", agreement.dateTo);
                        parms.put("agentId", agreement.userId);
                        parms.put("agreementDescription", agreement
                                .getAddressPathForAgreementSubscribe(mSelf,
                                        false));
                        parms.put("agreementDescriptionEn", agreement
                                .getAddressPathForAgreementSubscribe(mSelf,
                                        true));
                        // ownershipId comes from the post record here, while the fallback path
                        // above takes it from the agreement.
                        parms.put("ownershipId", pojo.ownershipId);
                        parms.put("postId", pojo.postId);
                        parms.put("postImageUrl", pojo.thumbnail);
                        parms.put("locationIds", pojo.publicLocationIds);
                        parms.put("postStatus", pojo.postStatus);
                        subscribeAgreement(parms);
                    }

                    @Override
                    public void onDataReceiveFail() {
                        showAddFailedDialog();
                    }
                });
    }

    /**
     * Thin wrapper that passes the number, the end-date string and the ID token to
     * AgreementModel.getSingle, with the caller's callback.
     */
    private void verifyAgreement(String agreementNo, String agreementDateTo,
                                 String idToken,
                                 CallbackContract.RequestDataCallBack<Agreement> callBack) {
        mAgreementModel.getSingle(agreementNo, agreementDateTo, idToken,
                callBack);
    }

    /**
     * getIdToken(true) forces Firebase to issue a new token instead of returning a cached one. The
     * listener fires when that task completes, succeeded or failed. A signed-in user is required,
     * because getCurrentUser() returns null otherwise.
     */
    private void getIDToken(OnCompleteListener<GetTokenResult> onCompleteListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.getIdToken(true).addOnCompleteListener(onCompleteListener);
    }

    /**
     * Entry point of the chain that starts once the user confirms: token, then agreement lookup,
     * then either a post-record lookup or a direct subscribe. Each failure branch ends in a
     * dialog, which also hides the loading GIF.
     */
    private void doAgreementSubscription(String agreementNo,
                                         String agreementDateTo) {
        getIDToken(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    // The token is used only for the agreement lookup; the later post-record and
                    // subscribe requests are not given it here.
                    String idToken = task.getResult().getToken();
                    Log.d("runtime", "getIdToken success");
                    verifyAgreement(agreementNo, agreementDateTo, idToken,
                            new CallbackContract.RequestDataCallBack<Agreement>() {
                                @Override
                                public void onDataReceived(
                                        PagingInfo pagingInfo,
                                        Agreement[] obj) {
                                    // No agreement found for this number and date gives the
                                    // generic failure, with the page left open for another try.
                                    if (obj == null || obj.length <= 0
                                            || obj[0] == null) {
                                        showAddFailedDialog();
                                        return;
                                    }
                                    Agreement agreement = obj[0];
                                    // Only a post status equal to 3 takes the post-record path;
                                    // any other value subscribes directly below. postStatus must
                                    // be non-null, because it is unboxed with longValue().
                                    if (agreement.postStatus.longValue() == 3) {
                                        Log.d("runtime",
                                                "verifyAgreement success");
                                        HashMap<String, String> postRecordParms =
                                                new HashMap<>();
                                        postRecordParms.put("agreementId",
                                                agreement.agreementId);
                                        getPostRecord(postRecordParms,
                                                agreement);
                                    } else {
                                        // The direct path sends the agreement's own IDs and also
                                        // includes its postStatus, which the no-post-record
                                        // fallback in getPostRecord leaves out.
                                        HashMap<String, Object> parms =
                                                new HashMap<>();
                                        parms.put("userId",
                                                FirebaseAuth.getInstance()
                                                        .getCurrentUser()
                                                        .getUid());
                                        parms.put("agreementId",
                                                agreement.agreementId);
                                        parms.put("agreementNo",
                                                agreement.agreementNo);
                                        parms.put("dateTo", agreement.dateTo);
                                        parms.put("agentId", agreement.userId);
                                        parms.put("agreementDescription",
                                                agreement.getAddressPathForAgreementSubscribe(
                                                        mSelf, false));
                                        parms.put("agreementDescriptionEn",
                                                agreement.getAddressPathForAgreementSubscribe(
                                                        mSelf, true));
                                        parms.put("ownershipId",
                                                agreement.ownershipId);
                                        parms.put("postStatus",
                                                agreement.postStatus);
                                        subscribeAgreement(parms);
                                    }
                                }

                                @Override
                                public void onDataReceiveFail() {
                                    showAddFailedDialog();
                                }
                            });
                    // Returning here keeps the failure dialog below from also showing once the
                    // lookup has started.
                    return;
                }
                // Reached only when the token task did not succeed.
                showErrorMsgConfirmDialog(
                        getString(R.string.add_agreement_fail_title),
                        getString(R.string.add_agreement_fail), false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses an open outcome dialog when the activity leaves the foreground; nothing brings
        // it back on resume.
        if ((this.mErrorDialog != null) && (this.mErrorDialog.isShowing())) {
            this.mErrorDialog.dismiss();
        }
    }

    /** The generic "could not be added" dialog; OK leaves the page open for another try. */
    private void showAddFailedDialog() {
        showErrorMsgConfirmDialog(getString(R.string.add_agreement_fail_title), getString(R.string.add_agreement_fail), false);
    }

    /**
     * Short form: no negative button, and the user may dismiss the dialog with back or an outside
     * tap.
     */
    private void showErrorMsgConfirmDialog(String title, String msg,
                                           Boolean isFinishWhenSuccess) {
        showErrorMsgConfirmDialog(title, msg, isFinishWhenSuccess, false, true);
    }

    /**
     * Replaces any outcome dialog still showing, then builds a new one. OK dismisses it and
     * finishes the activity when isFinishWhenSuccess is true. A No button that only dismisses is
     * added on request. isFinishWhenSuccess must be non-null, because it is unboxed in the click
     * handler.
     */
    private void showErrorMsgConfirmDialog(String title, String msg,
                                           final Boolean isFinishWhenSuccess, Boolean showNegativeButton,
                                           boolean isCancelable) {
        if ((this.mErrorDialog != null) && (this.mErrorDialog.isShowing())) {
            this.mErrorDialog.dismiss();
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface
                                        .OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        if (isFinishWhenSuccess) {
                                            finish();
                                        }
                                    }
                                });
        builder.setCancelable(isCancelable);
        if (showNegativeButton) {
            builder.setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
        // When the activity is finishing, no window is shown and the loading state is also left as
        // it is, because both steps sit inside this check.
        if (!isFinishing()) {
            updateLoadingUI(false);
            mErrorDialog = builder.show();
        }
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    /**
     * Shows the trimmed number and the picker's display text for the user to confirm. For number
     * "A1" the message reads: number hint, colon, newline, A1, two newlines, then the date hint,
     * colon, newline and the picker text. No just closes the dialog and sends nothing.
     */
    private void showAddAgreementConfirmDialog() {


        // Trimmed here, so the number the user confirms and the number sent are the same trimmed
        // value, even though validation looked at the untrimmed text.
        final String agreementNo = agreement_no.getText().toString().trim();
        final String agreementDateTo = agreement_date_to_dpll.getText().toString();
        String no = getString(R.string.agreement_no_input_hint) + ":" + "\n";
        String msg = no + agreementNo + "\n\n";
        String date = getString(R.string.agreement_date_to_input_hint) + ":" + "\n";
        msg = msg + date + agreementDateTo;
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.add_agreement_alert_dialog_title)).setMessage(msg)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Loading is switched on before the chain starts; it is switched
                                // off again only when one of the outcome dialogs is shown.
                                updateLoadingUI(true);
                                // The end date is sent as the picker's timestamp turned into a
                                // string, read at the moment Yes is pressed rather than when the
                                // dialog was built.
                                doAgreementSubscription(agreementNo, agreement_date_to_dpll.getTimeStamp(true) + "");
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    @Override
    protected void onResume() {
        // Records the onResume time for the start trace before the superclass runs, as in
        // onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.agreementCenter.AddAgreementActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the onStart time for the start trace before the superclass runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.member.agreementCenter.AddAgreementActivity");

        super.onStart();
    }
}
