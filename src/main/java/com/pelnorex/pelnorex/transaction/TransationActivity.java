/*
 * Shows one transaction, or the transaction list for a unit or an address, in a
 * TransactionFragment whose data arrives by broadcast. onCreate builds the fragment and title bar
 * and reads the TRANSACTION, UNITID and FOLLOW extras. onResume registers the receiver and asks
 * MainApplication for whichever of those extras are present. MyBroadcastReceiver then refills the
 * shared _materialList with the reply, pushes it into the fragment and sets a flag for that reply
 * type. Because the receiver is registered in onResume and unregistered in onPause, replies that
 * arrive while paused are not handled here.
 */
package com.pelnorex.pelnorex.transaction;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.StaticMapObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionSearchItem;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

import java.util.ArrayList;

public class TransationActivity extends Activity implements TransactionFragment.OnScrollingToBottomListener, TransactionAdapter.OnItemSelectedListener {

    /**
     * Guards the one-time list setup in onResume, so later resumes do not rebind the adapter.
     */
    private boolean _setupFinish = false;
    /**
     * Set once a single-transaction reply has been handled by the receiver. Together with the next
     * two flags it decides whether onResume sends its data requests again.
     */
    private boolean _isReturnedDetails = false;
    private boolean _isReturnedListDetails = false;
    private boolean _isReturnedUnit = false;
    private String _unitId;
    private String _addressId;

    /**
     * Rows handed to the fragment. It can hold TransactionObject entries, a StaticMapObject, or a
     * lone Boolean true when a list reply is empty, so it is typed as Object.
     */
    private ArrayList<Object> _materialList;

    private TransactionFragment _contentFragment;
    private FragmentManager _fragmentManager;

    /**
     * Transaction passed in through the TRANSACTION extra. It may be null when the activity was
     * opened for a unit or an address instead.
     */
    private TransactionObject _focusingTransaction;

    private MyBroadcastReceiver _receiver;

    private Context _context;
    private MainApplication _application;

    private ImageView _fbMenu;

    @Override
    public void onSearchMoreSelected(TransactionSearchItem item, CommanderSearchTypeEnum cste) {
        Intent value = new Intent();
        value.putExtra(IntentExtraEnum.TRANSACTION.name(), item);
        value.putExtra(IntentExtraEnum.POST_TYPE.name(), cste);
        setResult(Activity.RESULT_OK, value);
        finish();
    }

    @Override
    public void onNeedToRefresh() {

    }

    @Override
    public void onScrollingToBottom() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, the list is reset to show just the focused
        // transaction again, with focusing mode on.
        super.onActivityResult(requestCode, resultCode, data);
        _materialList.clear();
        _materialList.add(_focusingTransaction);
        _contentFragment.showFocusing(true);
        _contentFragment.setUpdate(_materialList, true);
    }



    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide used on entry in onCreate.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.transaction.TransationActivity");
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.transaction_main);
        // The application context, not the activity, is what the receiver helper and the shake
        // service are given.
        _context = this.getApplicationContext();
        _application = (MainApplication) this.getApplication();
        // Created here but only registered in onResume, which relies on it being non-null.
        _receiver = new MyBroadcastReceiver();
        RcBroadcastReceiver.initialize(_context);
        _materialList = new ArrayList<Object>();

        // Set up a basic contentFragment
        setContentFragment();

        this.initializeTitleBar();

        // Get values from intent
        _focusingTransaction = (TransactionObject) this.getIntent().getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
        _unitId = (String) this.getIntent().getSerializableExtra(IntentExtraEnum.UNITID.toString());
        _addressId = (String) this.getIntent().getSerializableExtra(IntentExtraEnum.FOLLOW.toString());

        _fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
        _fbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransationActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        GAUtils.GAScreensTriggerEnum currentScreen;
        currentScreen = GAUtils.GAScreensTriggerEnum.TRANSACTION_DETAILS_SCREEN;
        GAUtils.pushByTrigger(this, currentScreen);
    }

    /**
     * commit() only schedules the replace, so the fragment is not in place when this returns. The
     * list adapter is bound later, in onResume.
     */
    private void setContentFragment() {
        _fragmentManager = this.getFragmentManager();
        FragmentTransaction fragT = _fragmentManager.beginTransaction();
        _contentFragment = new TransactionFragment();

        fragT.replace(R.id.content_frame, _contentFragment);
        fragT.commit();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.transaction.TransationActivity");
        super.onResume();
        // Registered before the requests below are sent, so the replies they trigger can reach
        // MyBroadcastReceiver.
        this.registerReceiver();

        if (!_setupFinish) {
            // initialize layout
            initializeContentList();
            // The screen shows a fixed result set, so pull-to-refresh is turned off.
            _contentFragment.getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);

            _setupFinish = true;
        }

        ShakeDetectionHandler.getFeedbackService(_context, getFragmentManager());

        // The requests are sent again whenever any flag is still false. For example, after only a
        // unit reply has arrived, _isReturnedUnit is true but the other two flags are false, so
        // the next resume re-requests everything.
        if (!_isReturnedDetails || !_isReturnedListDetails || !_isReturnedUnit) {
            // Get values from intent
            _focusingTransaction = (TransactionObject) this.getIntent().getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
            _unitId = (String) this.getIntent().getSerializableExtra(IntentExtraEnum.UNITID.toString());
            _addressId = (String) this.getIntent().getSerializableExtra(IntentExtraEnum.FOLLOW.toString());

            // The memorial string is trimmed before use as the lookup key. A transaction without a
            // memorial triggers no single-transaction request.
            if (_focusingTransaction != null && _focusingTransaction.memorial != null) {
                _application.getSingleTransaction(_focusingTransaction.memorial.trim());
            }

            if (_unitId != null) {
                _application.getUnitTransactionList(_unitId);
            }

            if (_addressId != null) {
                // Address lists are requested with an empty string as the second argument.
                _application.getTransactionList(_addressId, "");
            }
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration done in onResume.
        if (_receiver != null)
            this.unregisterReceiver(_receiver);

        ShakeDetectionHandler.dismissFeedbackService();

        super.onPause();
    }

    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.transaction.TransationActivity");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initializeTitleBar() {
        RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.main_frame_title_panel_rl);
        titleBar.setBackgroundColor(_context.getResources().getColor(R.color.color_Pelnorex_Blue));
        TextView tvHeaderTitle = ((TextView) this.findViewById(R.id.TitleBar_HeaderTitleTV));
        tvHeaderTitle.setText(this.getResources().getString(R.string.details_info_title));
    }

    /**
     * Shows only the focused transaction, with focusing mode on. It does nothing when no
     * transaction was passed in.
     */
    private void updateContentList() {
        if (_focusingTransaction != null) {
            _materialList.clear();
            _contentFragment.showFocusing(true);
            _materialList.add(_focusingTransaction);

            _contentFragment.setUpdate(_materialList, true);
        }
    }

    /**
     * Binds the adapter to the shared list once; later changes go through setUpdate on the same
     * list instance.
     */
    private void initializeContentList() {
        if (_contentFragment != null) {
            _contentFragment.setAdapter(_materialList, true);
            _contentFragment.showFocusing(true);
        }
    }



    /**
     * Focusing mode is turned off for receiver replies, which then render whatever the receiver
     * put into _materialList.
     */
    private void updateMaterialList() {
        _contentFragment.showFocusing(false);
        _contentFragment.setUpdate(_materialList, true);
    }



    private void resetFailLog() {
        if (_contentFragment != null) {
            _contentFragment.setOnLoadingEnable();
        }
    }


    /**
     * Handles the three transaction update broadcasts. Each case replaces the contents of
     * _materialList and sets its own reply flag, and the flag is set even when the extra is null.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // The broadcast type comes from the base class after its onReceive has run. A null
            // type matches no case.
            BroadCastType action = super.getBroadCastType();

            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (action != null) {
                switch (action) {
                    case UPDATE_TRANSACTION_BY_UNIT:

                        ArrayList<TransactionObject> transactionDataDetails = (ArrayList<TransactionObject>) (intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString()));
                        if (transactionDataDetails != null) {
                            _materialList.clear();
                            // An empty list becomes a single Boolean true row rather than zero
                            // rows. A null extra leaves the old rows untouched.
                            if (transactionDataDetails.size() > 0) {
                                _materialList.addAll(transactionDataDetails);
                            } else {
                                _materialList.add(true);
                            }

                            updateMaterialList();
                        }

                        _isReturnedUnit = true;
                        break;
                    case UPDATE_TRANSACTION:
                        ArrayList<TransactionObject> transactionData = (ArrayList<TransactionObject>) (intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString()));
                        if (transactionData != null) {
                            _materialList.clear();
                            if (transactionData.size() > 0) {
                                _materialList.addAll(transactionData);
                            } else {
                                _materialList.add(true);
                            }

                            updateMaterialList();
                        }

                        _isReturnedListDetails = true;
                        break;
                    // A single transaction is shown as two rows: the transaction itself, followed
                    // by a StaticMapObject wrapping the same object.
                    case UPDATE_SINGLE_TRANSACTION:
                        try {
                            TransactionObject addressData = (TransactionObject) (intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString()));
                            if (addressData != null) {
                                _materialList.clear();
                                StaticMapObject smo = new StaticMapObject();
                                smo.staticMapObject = addressData;

                                TransactionSearchItem transactionSearchItem = new TransactionSearchItem();
                                transactionSearchItem.locationID = addressData.locationId;
                                transactionSearchItem.address = addressData.displayAddress;

                                _materialList.add(addressData);
                                _materialList.add(smo);

                                updateMaterialList();
                            }
                        } catch (Exception e) {}
                        // Set after the try block, whatever its outcome.
                        _isReturnedDetails = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the three transaction actions are added to the filter, so other broadcast actions do
     * not reach this receiver.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_TRANSACTION_BY_UNIT.getAction());
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_TRANSACTION.getAction());
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_TRANSACTION.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
        } catch (Exception e) {

        }
    }
}
