package com.pelnorex.pelnorex.cci.estate_index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cci.region.CCIRegionActivity;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.EstateIndexObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the estate index for one CCLObject, passed as FOCUSING_OBJECT. Its sibling list,
 * FOCUSING_OBJECTS, enables the region button.
 */
public class EstateIndexActivity extends RcActivity implements EstateIndexAdapter.OnItemSelectedListener, EstateIndexPageContract.view {

    private EstateIndexFragment _estateIndexFragment;
    private EstateIndexPagePresenter _presenter;

    private MainApplication _application;
    private CCLObject _focusingEstate;
    private ArrayList<CCLObject> _full_ccl_objects;
    private Context _context;

    /**
     * Stays true until the first updateUIByEstateIndex, so each resume before then clears the list
     * and fetches again.
     */
    private boolean _isNeedToInitialize = true;

    public EstateIndexActivity() {
        super(false);
    }

    /**
     * Inflates the estate index menu.
     *
     * @param menu The options menu to inflate into.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ccl_estate_index_menu, menu);
        return true;
    }

    /**
     * Called when the activity will start interacting with the user.
     * At this point your activity is at the top of the activity
     * stack, with user input going to it.  Always followed by onPause().
     */
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(this.getClass().getName());
        super.onResume();
        // After data has arrived, later resumes keep the current list and make no request.
        if (_isNeedToInitialize) {
            // The adapter starts empty so the fragment has something to bind before the response
            // comes back.
            initializeContentList();
            _presenter.getEstateIndex();
        }
    }

    /**
     * Called when the system is about to start resuming a previous
     * activity.  This is typically used to commit unsaved changes to persistent
     * data, stop animations and other things that may be consuming CPU, etc.
     * Implementations of this method must be very quick because
     * the next activity will not be resumed until they complete.  To what
     * degree this activity had changed things like resources will depend on
     * the intent that started it. After receiving this call you will usually then
     * get an  {@link #onResume} call when the activity is being re-displayed.
     * However, in some cases if the activity is not currently running, onPause()
     * might be called and then {@link #onStop} directly without ever reinvoking
     * {@link #onResume}. For instances where the activity is becoming visibly hidden to the user,
     * {@link #onStop} will always be called to announce the transition.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*   The activity is about to become visible. */
    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(this.getClass().getName());
        super.onStart();
    }

    /*   The activity is no longer visible to the user. */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_root_page_layout);
        // The fragment is attached before the intent is checked, so it is added even when the
        // activity finishes right after.
        setContentFragment();

        // The application context is what getFullDescription receives when building the title.
        _context = this.getApplicationContext();
        _application = (MainApplication) getApplication();

        _focusingEstate = (CCLObject) getIntent().getSerializableExtra(IntentExtraEnum.FOCUSING_OBJECT.toString());
        // A presenter needs the aggregate type. Without it the activity finishes, and finish()
        // inside onCreate skips onStart and onResume, so onResume never sees a null _presenter.
        if ( _focusingEstate != null && _focusingEstate.getTypeById() != null) {
            CCI_RegionAddressTypeEnum aggregateType = _focusingEstate.getTypeById();
            _presenter = new EstateIndexPagePresenter(this, this, aggregateType);
        } else {
            finish();
            return;
        }

        initializeTitleBar();

        _isNeedToInitialize = true;
    }

    private void initializeTitleBar() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bar);
        layout.setBackgroundColor(getResources().getColor(R.color.color_Pelnorex_Blue));

        TextView titleTextView = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        // An empty or null Description falls back to the generic details title.
        if (_focusingEstate.Description != null && _focusingEstate.Description.length() > 0){
            String estate_name = _focusingEstate.getFullDescription(_context).trim();
            titleTextView.setText(estate_name);
        } else {
            titleTextView.setText(getResources().getText(R.string.details_info_title));
        }

        TextView regionButton = (TextView) layout.findViewById(R.id.cci_region_btn);
        // The region button appears only when a non-empty sibling list was passed.
        ArrayList<CCLObject> _cclObjects = (ArrayList<CCLObject>) getIntent().getSerializableExtra(IntentExtraEnum.FOCUSING_OBJECTS.toString());
        if (_cclObjects != null && _cclObjects.size() > 0) {
            _full_ccl_objects = _cclObjects;
            regionButton.setVisibility(View.VISIBLE);
            regionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EstateIndexActivity.this, CCIRegionActivity.class);
                    // The list is sent under the FOCUSING_OBJECT key. This page then finishes, so
                    // Back from the region page does not return here.
                    intent.putExtra(IntentExtraEnum.FOCUSING_OBJECT.name(), _cclObjects);
                    EstateIndexActivity.this.startActivity(intent);
                    EstateIndexActivity.this.finish();
                }
            });
        } else {
            regionButton.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the system when the device configuration changes while your
     * activity is running.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setContentFragment() {

        _estateIndexFragment = new EstateIndexFragment();
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.cci_root_list_content, _estateIndexFragment);
            fragmentTransaction.commit();
        } catch (Exception e){
        }
    }

    private void initializeContentList() {
        // The data to be set to the adapter
        final ArrayList<EstateIndexObject> memberData = new ArrayList<>();
        _estateIndexFragment.setAdapter(memberData);
    }

    @Override
    public void onEstateSelected(EstateIndexObject estateIndexObject) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void updateUIByEstateIndex(CCIJsonContainer[] items) {
        // Cleared even when items is null or empty, so later resumes do not retry the request.
        _isNeedToInitialize = false;
        if (items != null && items.length > 0){
            CCIJsonContainer data = items[0];
            // With no estateIndex entries the fragment keeps the empty adapter from
            // initializeContentList.
            if (data.estateIndex !=null && data.estateIndex.length > 0) {
                ArrayList<EstateIndexObject> indexList = new ArrayList<>(Arrays.asList(data.estateIndex));
                // Both calls receive the same list instance.
                _estateIndexFragment.set_indexList(indexList);
                _estateIndexFragment.setUpdate(indexList);
            }
        }
    }
}
