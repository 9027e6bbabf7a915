/*
 * Lists the CCLObject regions passed in the launching intent; picking one opens
 * EstateIndexActivity for that region and closes this screen. onCreate reads the list, places a
 * new ListFragment, styles the title bar and wires the message-centre button. onResume then marks
 * each region for selection and sends the list to the fragment. Lifecycle callbacks record timings
 * for Firebase Performance's app-start trace before calling super. Among the listener callbacks,
 * only onCCLRegionSelected has a body.
 */
package com.pelnorex.pelnorex.cci.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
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
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;

public class CCIRegionActivity extends RcActivity implements ListFragment.onListProcessListener, ListAdapter.OnClickListener {

    private ArrayList<CCLObject> _cclList;

    private ListFragment _cciRegionListFragment;

    /**
     * Set to true in onCreate and checked in onResume, so the list is sent to the fragment again
     * on each resume.
     */
    private boolean _isNeedToInitialize = true;

    public CCIRegionActivity(){
        super(false);
    }



    @Override
    protected void onResume() {
        // Tags the resume time with this class's fully qualified name before super runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cci.region.CCIRegionActivity");

        super.onResume();

        // Runs here rather than in onCreate, after the fragment transaction from onCreate has been
        // committed.
        if (_isNeedToInitialize) {
            initializeList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cci.region.CCIRegionActivity");
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cci.region.CCIRegionActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_region_page_layout);

        // Unchecked cast of the serialized extra stored under FOCUSING_OBJECT.toString().
        _cclList = (ArrayList<CCLObject>) getIntent().getSerializableExtra(IntentExtraEnum.FOCUSING_OBJECT.toString());

        
        _isNeedToInitialize = true;
        setupMembersListFragment();
        initializeTitleBar();

        ImageView mMenuBadge_Ic = (ImageView) findViewById(R.id.live_chat_menu);
        mMenuBadge_Ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(CCIRegionActivity.this, MessageCenterActivity.class);
                    startActivity(intent);

            }
        });

    }


    /**
     * Creates a new fragment and replaces whatever is in cci_region_list_content; any exception
     * from the transaction is caught and ignored.
     */
    private void setupMembersListFragment() {
        _cciRegionListFragment = new ListFragment();

        try {
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.cci_region_list_content, _cciRegionListFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    private void initializeList() {
        // Flags every region as a region-selection list item before the list is shown.
        for(CCLObject cclObject: _cclList){
            cclObject.listItemForRegionSelection = true;
        }

        // The cast goes through a wildcard because ArrayList<CCLObject> cannot be cast straight to
        // ArrayList<Object>; the result is the same list object.
        ArrayList<Object> arrayList = (ArrayList<Object>) (ArrayList<?>) _cclList;
        _cciRegionListFragment.setUpdate(arrayList, false, true);

    }

    private void initializeTitleBar() {
        RelativeLayout myLayout = (RelativeLayout) this.findViewById(R.id.title_bar);
        myLayout.setBackgroundColor(getResources().getColor(R.color.color_Pelnorex_Blue));

        TextView TitleBar_HeaderTitleTV = (TextView) this.findViewById(R.id.TitleBar_HeaderTitleTV);
        TitleBar_HeaderTitleTV.setText(getResources().getText(R.string.detail_zone));
    }

    @Override
    public void onCCLRegionSelected(CCLObject object) {
        // A null selection is ignored and the screen stays open.
        if(object != null){
            Intent intent = new Intent(CCIRegionActivity.this, EstateIndexActivity.class);
            intent.putExtra(IntentExtraEnum.FOCUSING_OBJECT.name(), object);
            startActivity(intent);

            // Finishing means back navigation from the estate index skips this region list.
            CCIRegionActivity.this.finish();
        }
    }

    /**
     * This callback and the ones below are empty implementations required by the interfaces; only
     * a region selection leads to any action.
     */
    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onSignInAnonymously() {

    }

    
    
    
    
    
    
    /////ListProcessListener///////////////////////////

    @Override
    public void onPropertyItemClick(int propertyId) {

    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject object) {

    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject object) {

    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject object) {

    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject object) {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject history) {

    }

    @Override
    public void onPredictionClick(CommanderPredictionObject prediction) {

    }

    @Override
    public void onCCLChartSelected(CCLObject[] ccl) {

    }

    @Override
    public void onScrollToBottom() {

    }

    @Override
    public void onAttachmentItemClick(AttachmentObject object) {

    }


}
