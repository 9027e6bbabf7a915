/*
 * Lists the attachments for a development ID and category ID read from the launching intent.
 * onCreate creates a ListFragment whose setup-finish callback starts getAttachments with those two
 * IDs. Results come back as UPDATE_ATTACHMENT_CATEROTY broadcasts. A non-empty list replaces the
 * shared attachment list and is bound again; anything else swaps in a single false placeholder.
 * Scrolling to the bottom asks the application for more attachments. The receiver is active
 * between onResume and onPause, and tapping an item opens a cached file or starts a download after
 * a storage permission check.
 */
package com.pelnorex.pelnorex.firstHand.attachment.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.helper.FileHelper;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.io.Serializable;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Gets scroll-to-bottom events from the fragment and item taps from the adapter. Only the
 * attachment tap callback has a body among the adapter callbacks.
 */
public class AttachmentListActivity extends RcActivity implements ListFragment.onListProcessListener, ListAdapter.OnClickListener {

    private MyBroadcastReceiver _receiver;
    private Context _context;

    private FragmentManager _fragmentManager;
    private FragmentTransaction _fragmentTransaction;
    private MainApplication _application;

    private ArrayList<Object> _attachmentList;
    private ListFragment _listFragment;
    /**
     * Both IDs are passed unchanged to getAttachments once the fragment finishes setup.
     */
    private String _developmentId;
    private String _categoryId;
    /**
     * Passed to the adapter on every addFragment. Together with _isGettingMore, it gates
     * onScrollToBottom.
     */
    private boolean _canRequestMore = true;
    /**
     * Set to true once a getMoreAttachments request is sent, so more scroll events do not send it
     * again.
     */
    private Boolean _isGettingMore = false;
    private boolean _isPermissionDialogShowing = false;

    public AttachmentListActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.attachment.list.AttachmentListActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.attachmentlist_main);
        _context = this;
        _application = ((MainApplication) getApplication());
        _receiver = new MyBroadcastReceiver();
        _attachmentList = new ArrayList<>();

        _fragmentManager = getSupportFragmentManager();

        // Cast straight to String. A missing extra gives null; an extra of another type throws
        // ClassCastException here.
        _developmentId = (String) getIntent().getSerializableExtra(IntentExtraEnum.FIRSTHAND_ID.toString());
        _categoryId = (String) getIntent().getSerializableExtra(IntentExtraEnum.CATEGORY_ID.toString());

        // The title is applied only if it is non-empty. Any exception from the lookup or the
        // toolbar is swallowed, so onCreate still reaches setContentFragment.
        try {
            String title = getIntent().getStringExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString());
            if (title != null && title.length() > 0)
                updatePageTitle(title);
        } catch (Exception e) {
        }
        setContentFragment();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.attachment.list.AttachmentListActivity");
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private void updatePageTitle(String pageTitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView page_title_tv = (TextView) toolbar.findViewById(R.id.page_title_tv);
        page_title_tv.setText(pageTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onScrollToBottom() {
        Log.d("runtime", "MessageListActivity scroll to bottom for get more");
        // Both flags must allow it. Example: with _canRequestMore true and _isGettingMore false,
        // exactly one request is sent and the flag then blocks later calls.
        if (_canRequestMore && !_isGettingMore) {
            Log.d("runtime", "scroll to bottom for get more");
            _application.getMoreAttachments();
            _isGettingMore = true;
        }
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.attachment.list.AttachmentListActivity");
        super.onResume();
        registerReceiver();
        // The adapter is bound again on every resume, so the fragment shows the list's current
        // contents after the activity comes back.
        addFragment();
    }

    @Override
    public void onPause() {
        if (_receiver != null)
            unregisterReceiver(_receiver);
        super.onPause();
    }

    /**
     * Replaces the list contents instead of appending; a null argument leaves the list empty
     * before it is bound again.
     */
    private void setData(ArrayList<AttachmentObject> messageObjects) {
        _attachmentList.clear();

        if (messageObjects != null)
            _attachmentList.addAll(messageObjects);
        addFragment();
    }

    private void setContentFragment() {
        _fragmentManager = getSupportFragmentManager();
        _fragmentTransaction = _fragmentManager.beginTransaction();
        _listFragment = new ListFragment();
        // The first fetch waits until the fragment reports that its setup is finished, rather than
        // starting in onCreate. Exceptions from the request are ignored.
        _listFragment.setOnSetupFinishListener(new ListFragment.onSetupFinishListener() {
            @Override
            public void onSetUpFinish() {
                try {
                    _application.getAttachments(_developmentId, _categoryId);
                } catch (Exception e) {
                }
            }
        });

        _fragmentTransaction.replace(R.id.content, _listFragment);
        _fragmentTransaction.commit();
    }

    public void addFragment() {
        // Turns off the fragment's loading state after each bind, including the empty-placeholder
        // case.
        _listFragment.setAdapter(_attachmentList, _canRequestMore, this, (MainApplication) getApplication());
        _listFragment.setOnLoadingDisable();
    }

    /**
     * Afterwards the list holds one Boolean false instead of AttachmentObjects, and the adapter
     * receives that as its only item.
     */
    private void setNoDateResponse() {
        _attachmentList.clear();
        _attachmentList.add(false);
        addFragment();
    }

    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Only this action is registered, matching the single case handled in
            // MyBroadcastReceiver.
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_ATTACHMENT_CATEROTY.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject obj) {
    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject obj) {
    }

    @Override
    public void onPropertyItemClick(int propertyID) {
    }

    @Override
    public void onCCLChartSelected(CCLObject[] ccl) {
    }

    @Override
    public void onCCLRegionSelected(CCLObject ccl) {
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject agentObject) {
    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject agentObject) {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject searchHistoryObject) {
    }

    @Override
    public void onPredictionClick(CommanderPredictionObject commanderPredictionObject) {
    }

    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            RcBroadcastReceiver.BroadCastType type = super.getBroadCastType();
            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type != null)
                switch (type) {
                    case UPDATE_ATTACHMENT_CATEROTY:
                        try {
                            // There are three outcomes. A non-empty ArrayList goes to setData; a
                            // null, empty or non-list extra gives the placeholder; an exception
                            // while reading also gives the placeholder. The element type is not
                            // checked by the unchecked cast.
                            Serializable processed = intent.getSerializableExtra(IntentExtraEnum.ATTACHMENT.toString());
                            if (processed instanceof ArrayList) {
                                ArrayList<AttachmentObject> messageObjects = (ArrayList<AttachmentObject>) processed;
                                if (messageObjects != null && messageObjects.size() > 0)
                                    setData(messageObjects);
                                else
                                    setNoDateResponse();
                            } else
                                setNoDateResponse();

                            // The break sits inside the try, so a successful path skips the catch.
                            // The catch ends with its own break.
                            break;
                        } catch (Exception e) {
                            Log.d("runtime", "return no data (boolean)");
                            setNoDateResponse();
                            break;
                        }
                    default:
                        break;
                }
        }
    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attachmentObject) {
        // Follows the same open-or-download flow as a single message. Here the cache directory
        // comes from the attachment's own DisplayName, with messageId as the fallback.
        if (EasyPermissions.hasPermissions(_context, PermissionEnum.PERMISSIONS_STORAGE.getIncludePermission())) {

            if (attachmentObject.DisplayName != null && attachmentObject.DisplayName.trim().length() > 0)
                _application.fileCache.getDir(String.valueOf(attachmentObject.DisplayName.trim()));
            else
                _application.fileCache.getDir(String.valueOf(attachmentObject.messageId));

            try {
                if (_application.fileCache.checkFile(attachmentObject.attachmentName)) {
                    FileHelper fileHelper = new FileHelper();
                    fileHelper.openFile(AttachmentListActivity.this._application, _application.fileCache.getFile(attachmentObject.attachmentName));
                    Log.d("runtime", "open file from file cache");
                } else {
                    // 馬上download
                    _application.downloadFile(attachmentObject.cdnUrl, _application.fileCache.getFile(attachmentObject.attachmentName), attachmentObject.attachmentName);
                    Log.d("runtime", "open file from download");

                    Toast.makeText(_application, _context.getResources().getString(R.string.download_file_path) +
                            _application.fileCache.getFile(attachmentObject.attachmentName), Toast.LENGTH_LONG).show();
                }
            } catch (Exception fileIOError) {
                // The failure is only logged here; no toast is shown.
                Log.d("runtime", "AttachmentActivity onAttachmentItemClick error:" + fileIOError);
            }
        } else {
            // After the dialog is answered, the user has to tap again: the permission callback
            // does not retry opening the file.
            if (!_isPermissionDialogShowing) {
                ActivityCompat.requestPermissions((Activity) _context, Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE, PermissionEnum.PERMISSIONS_STORAGE.getRequestCode());
                _isPermissionDialogShowing = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, and only for the storage request code. A grant shows
        // file_read_alert, a denial shows permission_file_read_alert, and an empty result array
        // shows nothing.
        _isPermissionDialogShowing = false;
        if (requestCode == PermissionEnum.PERMISSIONS_STORAGE.getRequestCode() && grantResults.length > 0)
            (grantResults[0] == PackageManager.PERMISSION_GRANTED ?
                    Toast.makeText(_context, _context.getResources().getString(R.string.file_read_alert), Toast.LENGTH_LONG) :
                    Toast.makeText(_context, _context.getResources().getString(R.string.permission_file_read_alert), Toast.LENGTH_LONG))
                    .show();
    }
}
