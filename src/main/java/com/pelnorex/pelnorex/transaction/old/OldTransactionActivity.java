/*
 * Lists older transaction records for the address passed in the ADDRESS_ID extra, with
 * OldTransactionPagePresenter loading the data. Without an address id the activity only shows a
 * not-found dialog and never creates the presenter. Otherwise it sets the title, finds its views
 * and creates the presenter, which onResume starts once. The presenter then calls back into
 * updateUIByOldTransaction, showNothaveTransactionRecordDialog and dismissLoading. Either dialog
 * button closes the activity.
 */
package com.pelnorex.pelnorex.transaction.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.list.items.OldTransactionViewHolder;

import java.util.ArrayList;

public class OldTransactionActivity extends RcActivity{

    private LoadingGIFView _location;
    private LinearLayout _ll_transaction_history_record;
    private TextView _tv_headTitle;
    private OldTransactionPagePresenter presenter;

    public OldTransactionActivity(){
        super(false);
    }

    /**
     * Makes onResume start the presenter only on the first resume, so returning to the screen does
     * not reload the data.
     */
    boolean _alreadySetupTransaction = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.transaction.old.OldTransactionActivity");
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.old_transaction_page);

        String addressId = getIntent().getStringExtra(IntentExtraEnum.ADDRESS_ID.toString());
        // With a null or empty address, the title and views are never looked up and presenter
        // stays null.
        if(addressId == null || addressId.length() <= 0){
            showNothaveTransactionRecordDialog(getString(R.string.old_transaction_not_found));
        }else{
            initializeTitleBar();

            init();
            //setup presenter and mvp
            presenter = new OldTransactionPagePresenter(this, this, addressId);
        }


    }

    /**
     * Public because the presenter also calls it when nothing comes back or the request fails.
     */
    public void showNothaveTransactionRecordDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.old_transaction_not_found_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        // Not cancelable, so the dialog can only be left through a button, and both buttons finish
        // the activity.
        builder.setCancelable(false);
        // Skips showing the dialog on an activity that is already closing.
        if (!isFinishing()){
            builder.show();
        }
    }

    private void init(){
        _location = (LoadingGIFView)findViewById(R.id.location_lv);
        _ll_transaction_history_record = (LinearLayout) findViewById(R.id.ll_transaction_history_record);
    }

    private void initializeTitleBar() {
        _tv_headTitle = (TextView) this.findViewById(R.id.TitleBar_HeaderTitleTV);
        // Falls back to the generic transaction title when no PAGE_TITLE_NAME extra is given.
        String name = getIntent().getStringExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString());
        if (name == null) {
            name = this.getResources().getString(R.string.transaction);
        }
        _tv_headTitle.setText(name);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.transaction.old.OldTransactionActivity");
        super.onResume();

        // presenter is only created when an address id was passed in
        if(!_alreadySetupTransaction && presenter != null){
            presenter.start();
            _alreadySetupTransaction = true;
        }
    }

    /**
     * Rebuilds the container from scratch: one inflated row per record, with a 1px gray divider
     * between rows and none after the last. For example, 3 records give 3 rows and 2 dividers. A
     * null or empty list shows the not-found dialog instead and leaves the existing rows in place.
     */
    public void updateUIByOldTransaction(ArrayList<OldTransactionObject> transactionRecordViewObjects){
        if(transactionRecordViewObjects != null && transactionRecordViewObjects.size() > 0){
            _ll_transaction_history_record.removeAllViews();
            for (int i = 0, s = transactionRecordViewObjects.size(); i < s; i++) {
                OldTransactionObject recordViewObject = transactionRecordViewObjects.get(i);
                // Inflated with the container as parent so it gets the right layout params, but
                // attached by the addView call below rather than by the inflater.
                View itemView = LayoutInflater.from(OldTransactionActivity.this).inflate(R.layout.old_transaction_list_item, _ll_transaction_history_record, false);
                new OldTransactionViewHolder(itemView).setData(OldTransactionActivity.this, recordViewObject);
                _ll_transaction_history_record.addView(itemView);
                if (i != s -1) {
                    LinearLayout splitLine = new LinearLayout(this);
                    splitLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    splitLine.setBackgroundColor(getResources().getColor(R.color.index_gray2));
                    _ll_transaction_history_record.addView(splitLine);
                }
            }
        }else{
            showNothaveTransactionRecordDialog(getString(R.string.old_transaction_not_found));
        }
    }

    /**
     * Hides the loading indicator. The presenter calls it after both success and failure.
     */
    public void dismissLoading(){
        _location.setVisibility(View.GONE);
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.transaction.old.OldTransactionActivity");
        super.onStart();
    }
}
