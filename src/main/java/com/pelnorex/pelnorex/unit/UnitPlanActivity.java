/*
 * Shows the unit plan of one building as pages of flat columns. onCreate reads the address and,
 * only when there is a location id, registers this screen's receiver and the model's, then asks
 * UnitModel for the unit list. The UPDATE_BUILDING broadcast makes the receiver pass the model's
 * building to showUnitPlan, which switches between the nodata view and the pager. Tapping a unit
 * with an id opens TransationActivity, and onDestroy unregisters both receivers.
 */
package com.pelnorex.pelnorex.unit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.data.UnitPlanObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;
import com.pelnorex.pelnorex.model.UnitModel;
import com.pelnorex.pelnorex.transaction.TransationActivity;

import java.util.ArrayList;

/**
 * Unit plan of the building in the ADDRESS extra: one page per flat column (two in landscape),
 * loaded by UnitModel and announced by the UPDATE_BUILDING broadcast. A unit tap opens its
 * transactions.
 */
public class UnitPlanActivity extends RcActivity implements UnitListAdapter.OnItemSelectedListener {

    private MainApplication _application;
    private AddressObject _address;
    private UnitModel _unitModel;
    private MyBroadcastReceiver _receiver;
    private ViewPager _viewPager;
    private View _loadingView;
    private View _noDataView;

    public UnitPlanActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page fragments keep their units in fields only, so the fragment manager cannot
        // rebuild them: nothing is restored (the pager does not save its state either) and the
        // plan is requested again.
        super.onCreate(null);
        // Slides in from the right; onBackPressed plays the reverse.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.unit_plan_page);

        _application = (MainApplication) getApplication();
        // Null when the extra is missing; initPageTitle and the check below both handle that.
        _address = (AddressObject) getIntent().getSerializableExtra(IntentExtraEnum.ADDRESS.toString());
        _viewPager = (ViewPager) findViewById(R.id.unit_plan_viewpager);
        _loadingView = findViewById(R.id.unit_plan_loading);
        _noDataView = findViewById(R.id.unit_plan_nodata);
        // Set before the location check, so the title also appears on the nodata screen.
        initPageTitle();

        // Without a location id nothing is requested, and nodata shows at once. _receiver and
        // _unitModel stay null, so onDestroy unregisters nothing.
        if (_address == null || _address.locationId == null || _address.locationId.length() == 0) {
            showUnitPlan(null);
            return;
        }
        _receiver = new MyBroadcastReceiver();
        // Registered for the UPDATE_BUILDING action only, before the request starts.
        RcBroadcastReceiver.registerNotExported(this, _receiver, new IntentFilter(RcBroadcastReceiver.BroadCastType.UPDATE_BUILDING.getAction()));
        _unitModel = new UnitModel(_application);
        // Matched in onDestroy, which unregisters the model's receiver on the application when
        // getStatusOfRegisterReceiver is true.
        _unitModel.registerReceiver();
        _unitModel.getUnitList(_address.locationId);
    }

    private void initPageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.page_title_tv);
        TextView addressView = (TextView) findViewById(R.id.unit_plan_address_tv);
        if (_address != null) {
            title.setText(_address.displayText != null ? _address.displayText.trim() : "");
            addressView.setText(_address.address1 != null ? _address.address1.trim() : "");
        }
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because page_title_tv shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /** Builds the pager from the plan's non-empty flat columns; a null or empty plan shows nodata. */
    private void showUnitPlan(UnitPlanObject plan) {
        // Loading is hidden whatever the outcome, including when a later broadcast redraws the
        // plan.
        _loadingView.setVisibility(View.GONE);
        ArrayList<ArrayList<UnitObject>> columns = new ArrayList<>();
        ArrayList<String> flats = new ArrayList<>();
        if (plan != null && plan.units != null) {
            for (ArrayList<UnitObject> column : plan.units) {
                // The pager adapter reads the first unit of every column.
                if (column != null && column.size() > 0) {
                    columns.add(column);
                    // flats stays parallel to columns: entry i labels column i with its first
                    // unit's descriptionX.
                    flats.add(column.get(0).descriptionX);
                }
            }
        }
        // For example, columns that are empty, [a, b] and null leave one column; if every column
        // is empty, nodata shows.
        if (columns.isEmpty()) {
            _viewPager.setVisibility(View.GONE);
            _noDataView.setVisibility(View.VISIBLE);
            return;
        }
        // plan is non-null here, since columns can only be filled from it; a missing floor list
        // becomes an empty one.
        ArrayList<String> floors = plan.floorList != null ? plan.floorList : new ArrayList<String>();
        // Each broadcast builds a new adapter that replaces the earlier one, together with the
        // parallel column and label lists.
        _viewPager.setAdapter(new UnitViewPagerFragmentAdapter(getSupportFragmentManager(), this,
                UnitPlanEnum.ALL, columns, flats, floors, getResources().getConfiguration().orientation));
        _noDataView.setVisibility(View.GONE);
        _viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(UnitObject selectedhit) {
        // Padding units added by UnitModel.ConvertUnitPlan have no id.
        if (selectedhit == null || selectedhit.unitId == null || selectedhit.unitId.length() == 0)
            return;
        Intent intent = new Intent(this, TransationActivity.class);
        intent.putExtra(IntentExtraEnum.UNITID.toString(), selectedhit.unitId);
        startActivity(intent);
    }

    @Override
    public void onTargetPage(Fragment page) {
        // Only portrait pages carry their position as an argument.
        final Bundle args = page.getArguments();
        if (args == null || !args.containsKey("position"))
            return;
        // Posted, so the page change happens after the current callback returns rather than inside
        // it.
        _viewPager.post(new Runnable() {
            @Override
            public void run() {
                _viewPager.setCurrentItem(args.getInt("position"));
            }
        });
    }

    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // The type is checked as well as the filter; a null model, as when no request was
            // made, is ignored.
            if (getBroadCastType() == BroadCastType.UPDATE_BUILDING && _unitModel != null)
                showUnitPlan(_unitModel.getBuilding());
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions from unregistering are ignored, so super.onDestroy always runs.
        try {
            if (_receiver != null)
                unregisterReceiver(_receiver);
            if (_unitModel != null && _unitModel.getStatusOfRegisterReceiver())
                _application.unregisterReceiver(_unitModel.Receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse of the opening slide.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onSignInAnonymously() {
    }
}
