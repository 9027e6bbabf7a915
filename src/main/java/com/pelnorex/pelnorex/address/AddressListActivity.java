/*
 * Runs a drill-down address picker: a stack of AddressHolder levels starts at the root region,
 * each level's menu is requested from MainApplication, and the reply arrives as an UPDATE_ADDRESS
 * broadcast that MyBroadcastReceiver turns into the rows shown by AddressListFragment. Picking a
 * non-building entry pushes it and requests its children, while picking a building-length id, or
 * an entry whose level is already the root layer, returns it in the ADDRESS_POINT extra and
 * finishes. The return label pops one level, and scrolling to the bottom asks for more rows with
 * at most one request outstanding. The receiver is registered in onResume and unregistered in
 * onPause, so replies are handled only while the screen is in the foreground.
 */
package com.pelnorex.pelnorex.address;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrLineObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.AddressLayerEnum;
import com.pelnorex.pelnorex.enums.AddressTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.RegionAddressIdEnum;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts on the fragment's scroll callback and on address selection; the remaining listener
 * overrides have empty bodies.
 */
public class AddressListActivity extends RcActivity implements AddressListFragment.OnAddressSelectedListener, AddressListAdapter.OnClickListener {
    private FragmentManager _fragmentManager;
    private AddressListFragment _addressListFrag;

    /**
     * _hasRequestForMore blocks a second load-more request until the next UPDATE_ADDRESS reply
     * clears it; _canRequestMore mirrors the CAN_REQUSET_MORE extra of the last reply and is set
     * back to true whenever a new level's list is requested.
     */
    private Boolean _hasRequestForMore = Boolean.valueOf(false),
            _canRequestMore = Boolean.valueOf(true);
    /**
     * Rows of the level currently displayed; replaced by a fresh empty list before each new level
     * request, so the fragment shows nothing stale until the reply arrives.
     */
    private ArrayList<Object> _addressList;
    /**
     * Navigation stack: index 0 is always the root holder added in onCreate, because the return
     * label pops only while more than one entry remains, and the last element is the level whose
     * menu is shown.
     */
    private ArrayList<AddressHolder> _addressLevelList = new ArrayList<AddressHolder>();

    /*local object*/
    private Context _context;
    private MainApplication _application;
    private TextView _returnAddress_tv;
    private MyBroadcastReceiver _receiver;

    public AddressListActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.address.AddressListActivity");
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.address_list_main);

        _context = getApplicationContext();
        _application = (MainApplication) this.getApplication();
        _receiver = new MyBroadcastReceiver();

        RcBroadcastReceiver.initialize(_context);

        // The fragment must exist before onResume, because addMenuFragment calls straight into
        // _addressListFrag.
        setContentFragment();

        _addressList = new ArrayList<>();
        // Seeds the stack with the root region, using its description for both text fields and the
        // root layer as level, so getCurrentAddressLevel is non-null for the first request below.
        _addressLevelList.add(new AddressHolder(RegionAddressIdEnum.ROOT.getAddressId(), RegionAddressIdEnum.ROOT.getDescription(_context), RegionAddressIdEnum.ROOT.getDescription(_context), AddressLayerEnum.ADDRESS_ROOT.getLayer()));

        // The return value is unused; the rows for this level are taken from the UPDATE_ADDRESS
        // broadcast handled by MyBroadcastReceiver.
        _application.getAddressMenuList(getCurrentAddressLevel().addressId);
        initializeTitleBar();
    }

    private void initializeTitleBar() {
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins((int) _context.getResources().getDimension(R.dimen.margin_M), (int) _context.getResources().getDimension(R.dimen.margin_M), (int) _context.getResources().getDimension(R.dimen.margin_M), (int) _context.getResources().getDimension(R.dimen.margin_M));

        TextView title = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        title.setText(this.getResources().getString(R.string.address_title));

        LinearLayout titleBar_LeftLayout = (LinearLayout) findViewById(R.id.title_bar_left_layout);

        _returnAddress_tv = new TextView(this);
        _returnAddress_tv.setTextColor(_context.getResources().getColor(R.color.color_White));
        _returnAddress_tv.setText(_context.getResources().getString(R.string.address_return));

        _returnAddress_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single entry means only the root is on the stack, so going back leaves the
                // picker.
                if (_addressLevelList.size() == 1) {
                    finishedActivity();
                } else if (_addressLevelList.size() > 1) {
                    // Clears the rows and re-enables paging, then redraws with the empty list
                    // while the parent level is fetched.
                    _addressList = new ArrayList<>();
                    _canRequestMore = true;

                    addMenuFragment();

                    // The parent is the second-last entry, and its id is read before the top entry
                    // is popped. Example: stack [root, district, street] requests the district
                    // menu and leaves [root, district].
                    AddressHolder _addressHolder = _addressLevelList.get(_addressLevelList.size() - 2);
                    _application.getAddressMenuList(_addressHolder.addressId);
                    _addressLevelList.remove(_addressLevelList.size() - 1);
                }
            }
        });
        _returnAddress_tv.setLayoutParams(lp2);
        titleBar_LeftLayout.addView(_returnAddress_tv);
    }

    private void setContentFragment() {
        _fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        // This activity is passed as the listener; newInstance casts it to
        // OnAddressSelectedListener and throws ClassCastException if that fails.
        _addressListFrag = AddressListFragment.newInstance(this, AddressListFragment.AddressListType.ROOT);
        transaction.replace(R.id.content_frame, _addressListFrag);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.address.AddressListActivity");
        super.onResume();
        registerReceiver();
        // Binds _addressList and _canRequestMore into a fresh adapter on every resume; on the
        // first resume the list is still the empty one from onCreate, because the receiver was not
        // registered earlier.
        addMenuFragment();

        ShakeDetectionHandler.getFeedbackService(_context, this.getFragmentManager());
    }

    @Override
    protected void onPause() {
        if (_receiver != null) {
            unregisterReceiver(_receiver);
        }
        ShakeDetectionHandler.dismissFeedbackService();
        super.onPause();
    }

    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.address.AddressListActivity");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void addMenuFragment() {
        // setAdapter builds a new adapter and resets the footer and scroll watcher, which is what
        // a switch of level needs.
        _addressListFrag.setAdapter(_addressList, _canRequestMore);
    }

    private void updateMenuFragment() {
        // Guards the fragment's setUpdate, which calls list.size() without a null check.
        if (_addressList != null) {
            _addressListFrag.setUpdate(_addressList, _canRequestMore, false);
        }
    }

    @Override
    public void onAddressSelected(AddressHolder addr, int position, AddressListFragment.AddressListType type) {
        // The selected holder is pushed before the branch, so it stays on the stack in both cases.
        _addressLevelList.add(addr);
        AddressHolder _addressHolder = getCurrentAddressLevel();

        // Ids whose length differs from the building length, on holders not at the root layer, are
        // drilled into; anything else is returned as the result. Because the level is rewritten to
        // the root layer below, the same holder object selected again takes the result branch.
        if (_addressHolder.addressId.length() != AddressTypeEnum.BUILDING.getLen() && _addressHolder.level != AddressLayerEnum.ADDRESS_ROOT.getLayer()) {
            // Wraps the description in the address_menu format string; this changes the holder
            // object that was passed in.
            _addressHolder.description = String.format(_context.getResources().getString(R.string.address_menu), _addressHolder.description);
            _addressHolder.level = AddressLayerEnum.ADDRESS_ROOT.getLayer();

            // Requests the children of the level just pushed, then clears the rows and redraws
            // empty with paging re-enabled.
            _application.getAddressMenuList(getCurrentAddressLevel().addressId);
            _addressList = new ArrayList<>();
            _canRequestMore = true;
            addMenuFragment();

        } else {
            Intent intent = new Intent();
            intent.putExtra(IntentExtraEnum.ADDRESS_POINT.name(), _addressHolder);
            setResult(RcActivity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onAddressScrollingToBottom() {
        // No request is made while one is pending or once the last reply said no more rows exist;
        // the pending flag is cleared when the next UPDATE_ADDRESS reply is processed.
        if (!_hasRequestForMore && _canRequestMore) {
            _application.requestForMoreAddressMenu();
            _hasRequestForMore = true;
        }
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onMtrStationClick(MtrStationObject mtrsl) {
    }

    @Override
    public void onFirstHandSessionClick(FirstHandSectionEnum section) {
    }

    @Override
    public void onLocationClick(LocationObject location, int position, AddressListFragment.AddressListType type) {
    }

    @Override
    public void onSuggectLocationClick(LocationObject location) {
    }

    @Override
    public void onLocationSubscribeClick(LocationObject location) {
    }

    @Override
    public void onLocationSelected(Object obj) {
    }

    @Override
    public void onMtrSelected(MtrLineObject line) {
    }

    @Override
    public void onSchoolNetSelected(SchoolNetObject sn) {
    }

    @Override
    public void onSchoolNetNoClick(SchoolNetNoObject addr) {
    }

    public void finishedActivity() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful quick-search result is forwarded to this activity's caller under the
        // QUICK_SEARCH extra with result code 1 rather than RESULT_OK; other request codes and
        // cancelled results are ignored.
        if (requestCode == ActivityResultEnum.ACTIVITY_RESULT_QUICK_SEARCH.getIndex()){
            if (resultCode == RESULT_OK){
                AddressHolder holder = (AddressHolder) data.getSerializableExtra(IntentExtraEnum.QUICK_SEARCH.toString());
                Intent intent = new Intent();
                intent.putExtra(IntentExtraEnum.QUICK_SEARCH.name(), holder);
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide animation applied in onCreate.
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Returns the top of the navigation stack, or null when the stack is empty or missing.
     */
    private AddressHolder getCurrentAddressLevel() {
        if (_addressLevelList != null && _addressLevelList.size() > 0) {
            return _addressLevelList.get(_addressLevelList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Listens for UPDATE_ADDRESS and UPDATE_ADDRESS_QUICKSEARCH_RESULT, though only UPDATE_ADDRESS
     * has a branch in MyBroadcastReceiver; any exception during registration is ignored.
     */
    private void registerReceiver() {
        try {
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS.getAction());
            ifilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS_QUICKSEARCH_RESULT.getAction());

            RcBroadcastReceiver.registerNotExported(this, _receiver, ifilter);
        } catch (Exception e) {
        }
    }

    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context arg0, Intent intent) {
            super.onReceive(arg0, intent);

            // The type is read only after super.onReceive has processed the intent.
            BroadCastType type = super.getBroadCastType();
            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (type != null) {
                switch (type) {
                    case UPDATE_ADDRESS:
                        Serializable jMenuList = intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());

                        // A missing or non-list payload is ignored entirely, which leaves
                        // _hasRequestForMore set.
                        if (jMenuList != null && jMenuList instanceof ArrayList) {
                            _addressList = (ArrayList<Object>) jMenuList;

                            if (_addressList != null) {
                                // Lists of at most 40 rows get the current level's holder inserted
                                // as the first row; longer lists are used as received. Example: a
                                // 12-row reply shows 13 rows with the current level first, while a
                                // 41-row reply shows 41.
                                if (_addressList.size() <= 40) {
                                    _addressList.add(0, getCurrentAddressLevel());
                                }
                            } else {
                                _addressList = new ArrayList<>();
                            }

                            // A missing CAN_REQUSET_MORE extra yields null, which is treated as no
                            // more rows.
                            _canRequestMore = (Boolean) intent.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString());
                            if (_canRequestMore == null) {
                                _canRequestMore = false;
                            }

                            // Feeds the rows into the existing adapter, keeping scroll position,
                            // and only then reopens load-more requests.
                            updateMenuFragment();
                            _hasRequestForMore = false;
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

}
