/*
 * Shows the root-level CCI list and opens the estate index for a chosen region. On create it
 * builds a non-cancelable loading dialog, puts a ListFragment into the content container and
 * styles the title bar. On every resume it asks CCIRootPagePresenter for root data. The presenter
 * calls back updateUIByCCI, which stores the array and feeds it to the fragment, or dismissLoading
 * on failure. The stored array is read again by onCCLRegionSelected, which starts
 * EstateIndexActivity with the tapped region and the first container's described CCL list; the
 * other ListAdapter click callbacks are empty.
 */
package com.pelnorex.pelnorex.cci;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cci.estate_index.EstateIndexActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class CCIRootPageActivity extends RcActivity implements CCIRootPageContract.view, ListAdapter.OnClickListener {

    public CCIRootPageActivity() {
        super(false);
    }

    /**
     * Runs when the activity is resumed.
     */
    @Override
    protected void onResume() {
        // Records the resume time in the performance trace before the super call, as onCreate and
        // onStart do for their own stages.
        AppStartTrace.setLauncherActivityOnResumeTime(this.getClass().getName());
        super.onResume();
        // Runs on every resume, not just the first, so coming back from another screen reloads the
        // root list and replaces _cci_list.
        _presenter.getRootCCI();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_root_page_layout);

        _application = (MainApplication) getApplication();
        _context = this;
        // The activity is both the Context for the presenter's model and the view it reports to,
        // so the presenter must exist before onResume calls getRootCCI.
        _presenter = new CCIRootPagePresenter(this, this);

        // initializeProgressBar reads its message through _context, so this call must stay after
        // _context is assigned above.
        initializeProgressBar();

        setupMembersListFragment();

        initializeTitleBar();

        // The live chat button is optional in the layout; when it is found it is made visible and
        // opens MessageCenterActivity.
        ImageView liveChatBtn = (ImageView) findViewById(R.id.live_chat_menu);
        if (liveChatBtn != null) {
            liveChatBtn.setVisibility(View.VISIBLE);
            liveChatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CCIRootPageActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private ProgressDialog _loading_dialog;
    private Context _context;
    private MainApplication _application;
    private ListFragment _cciRootListFragment;
    private CCIRootPagePresenter _presenter;
    /**
     * Last array delivered by the presenter: null until the first successful load, then replaced
     * on each reload, possibly by an empty array.
     */
    private CCIJsonContainer[] _cci_list;

    private void initializeTitleBar() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bar);
        layout.setBackgroundColor(getResources().getColor(R.color.color_Pelnorex_Blue));

        TextView titleTextView = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        titleTextView.setText(getResources().getText(R.string.ccl_page_title));
    }

    private void setupMembersListFragment() {
        _cciRootListFragment = new ListFragment();
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // replace swaps out any fragment already in the container, so a re-run of onCreate
            // leaves one list fragment; any exception from the transaction is caught and ignored.
            fragmentTransaction.replace(R.id.cci_root_list_content, _cciRootListFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject agent) {

    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject agent) {

    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attachmentObject) {

    }

    @Override
    public void onCCLChartSelected(CCLObject[] attachmentObject) {

    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject agent) {

    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject agent) {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject history) {

    }

    @Override
    public void onPredictionClick(CommanderPredictionObject prediction) {

    }

    @Override
    public void onCCLRegionSelected(CCLObject cclObject) {
        // A tap does nothing until data has loaded: a null region, no stored array or an empty
        // array all skip navigation.
        if (cclObject != null && _cci_list != null && _cci_list.length > 0) {
            Intent intent = new Intent(this, EstateIndexActivity.class);
            intent.putExtra(IntentExtraEnum.FOCUSING_OBJECT.name(), cclObject);
            // Only the first container's CCL list is passed on, as the set of regions the estate
            // index screen can switch between.
            intent.putExtra(IntentExtraEnum.FOCUSING_OBJECTS.name(), _cci_list[0].getCCLsWithDescription());
            this.startActivity(intent);
        }
    }

    @Override
    public void onPropertyItemClick(int rank) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void dismissLoading() {
        // The dialog is built in onCreate, so this check only matters for calls that arrive before
        // that.
        if (_loading_dialog != null) {
            _loading_dialog.dismiss();
        }
    }

    @Override
    public void updateUIByCCI(CCIJsonContainer[] data) {
        Log.d("runtime", "ya root");
        _cci_list = data;
        // For example, two containers become a two-item list passed with both flags true.
        if (data != null && data.length > 0) {
            ArrayList<Object> members_info = new ArrayList<>(Arrays.asList(data));
            _cciRootListFragment.setUpdate(members_info, true, true);
        } else {
            // A null or empty result still refreshes the fragment, with one placeholder Object and
            // false as the second flag, rather than with an empty list.
            ArrayList<Object> empty = new ArrayList<>();
            empty.add(new Object());
            _cciRootListFragment.setUpdate(empty, false, true);
        }
    }


    /**
     * Function: initialize progress bar and corresponding instances.
     */
    public void initializeProgressBar() {
        // Indeterminate and non-cancelable, so the back key cannot close it while it shows; this
        // method only configures it.
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(this.getClass().getName());
        super.onStart();
    }
}
