/*
 * Shows one message and its attachments. onCreate reads an int ID from the launching intent, asks
 * the application object for that single message and installs an empty ListFragment. The message
 * comes back as an UPDATE_SINGLE_MESSAGE broadcast, which the inner receiver passes to setData.
 * setData fills the header text views, refills the shared attachment list and binds it to the
 * fragment again. The receiver is registered in onResume and unregistered in onPause, so it only
 * gets broadcasts sent while the activity is resumed. Tapping an attachment checks storage
 * permission, then opens a cached copy or starts a download.
 */
package com.pelnorex.pelnorex.firstHand.attachment;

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
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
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
import com.pelnorex.pelnorex.data.MessageObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.helper.DateHelper;
import com.pelnorex.pelnorex.helper.FileHelper;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the list adapter's click listener. Of the adapter callbacks, only
 * onAttachmentItemClick has a body; the others are empty.
 */
public class AttachmentActivity extends RcActivity implements ListAdapter.OnClickListener {

    /**
     * Created in onCreate, registered on each onResume and unregistered on each onPause.
     */
    private MyBroadcastReceiver _receiver;
    private Context _context;

    private FragmentManager _fragmentManager;
    private FragmentTransaction _fragmentTransaction;

    private TextView _tv_Title, _tv_Date, _tv_CreatedBy, _tv_MessageBody, _tv_Info;

    private MessageObject _messageObject;
    private DateHelper _dateHelper;
    private MainApplication _application;
    /**
     * Handed to the ListFragment through setAdapter. setData clears and refills this same
     * instance, then calls setAdapter again, rather than creating a new list.
     */
    private ArrayList<Object> _attachmentList;
    private ListFragment _listFragment;
    /**
     * Overwritten by every UPDATE_SINGLE_MESSAGE broadcast and passed to the fragment on the next
     * addFragment.
     */
    private boolean _canRequestMore = true;

    /**
     * Lets onResume bind the adapter only on the first resume, while the list is still empty.
     * After that, only setData binds it again.
     */
    private boolean _isNeedToInitialize = true;
    /**
     * Set to false in onCreate before initializeView reads it, so the info view starts out GONE.
     */
    private boolean _isDetailButtonShow = true;
    /**
     * Stops repeated taps from stacking several permission requests. It is cleared when any
     * permission result comes back.
     */
    private boolean _isPermissionDialogShowing = false;

    public AttachmentActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.attachment.AttachmentActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.attachment_main);
        _context = this;
        _application = ((MainApplication) getApplication());

        _receiver = new MyBroadcastReceiver();
        _fragmentManager = getSupportFragmentManager();
        _dateHelper = DateHelper.getInstance();
        _attachmentList = new ArrayList<>();

        // Falls back to 0 when the extra is missing, and that 0 is still passed to
        // getSingleMessage.
        int attachmentId = getIntent().getIntExtra(IntentExtraEnum.ID.toString(), 0);
        _isDetailButtonShow = false;
        // The message is not returned here. It arrives through the UPDATE_SINGLE_MESSAGE
        // broadcast, and MyBroadcastReceiver only listens from onResume onward.
        _application.getSingleMessage(attachmentId);
        // Must come before onResume, because addFragment dereferences _listFragment.
        setContentFragment();
        initializeView();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.attachment.AttachmentActivity");
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed and plays the reverse of the entry animation from
        // onCreate.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.attachment.AttachmentActivity");
        super.onResume();
        registerReceiver();
        // The first resume binds the still-empty list, so the fragment has an adapter before any
        // data arrives.
        if (_isNeedToInitialize) {
            addFragment();
            _isNeedToInitialize = false;
        }
    }

    @Override
    protected void onPause() {
        // Pairs with registerReceiver in onResume, so each pause removes the registration made by
        // the last resume.
        if (_receiver != null)
            unregisterReceiver(_receiver);
        super.onPause();
    }

    private void initializeView() {
        _tv_Title = (TextView) findViewById(R.id.attachment_title);
        _tv_Date = (TextView) findViewById(R.id.create_date_interval);
        _tv_CreatedBy = (TextView) findViewById(R.id.attachment_senderDescription);
        _tv_MessageBody = (TextView) findViewById(R.id.attachment_messagebody);
        _tv_Info = (TextView) findViewById(R.id.info_btn);

        if (_isDetailButtonShow)
            _tv_Info.setVisibility(View.VISIBLE);
        else
            _tv_Info.setVisibility(View.GONE);

        _tv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Writes the text into the toolbar's own TextView, installs the toolbar as the action bar and
     * turns off the default title. Only the custom text view then shows.
     */
    private void updatePageTitle(String pageTitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView page_title_tv = (TextView) toolbar.findViewById(R.id.page_title_tv);
        page_title_tv.setText(pageTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Puts a new ListFragment in R.id.content. commit() schedules the transaction and does not run
     * it at once.
     */
    private void setContentFragment() {
        _fragmentManager = getSupportFragmentManager();
        _fragmentTransaction = _fragmentManager.beginTransaction();
        _listFragment = new ListFragment();
        _fragmentTransaction.replace(R.id.content, _listFragment);
        _fragmentTransaction.commit();
    }

    public void addFragment() {
        _listFragment.setAdapter(_attachmentList, _canRequestMore, this, _application);
    }

    /**
     * Expects the message as element 0. A null or empty list, a wrong element type or a null
     * subject throws, and the catch skips the rest of the header updates. Example: an empty list
     * throws at get(0), and _messageObject keeps its previous value (null on the first call), so
     * the attachment list ends up empty or still holds the old message's attachments.
     */
    private void setData(ArrayList<Object> messageObject) {

        try {
            _messageObject = (MessageObject) messageObject.get(0);
            // The trimmed subject goes to the toolbar; the title view below gets it untrimmed.
            updatePageTitle(_messageObject.subject.trim());

            _tv_Title.setText(_messageObject.subject);
            _tv_Date.setText(_dateHelper.reformatDate(_messageObject.createDate, "dd/MM/yyyy HH:mm"));
            // A null or empty body shows "-". The sender description below follows the same rule.
            _tv_MessageBody.setText(_messageObject.messageContent == null || _messageObject.messageContent.equals("") ? "-" : _messageObject.messageContent);
            _tv_CreatedBy.setText(_messageObject.senderDescription == null || _messageObject.senderDescription.equals("") ? "-" : _messageObject.senderDescription);
            // The movement method makes the spans that Linkify adds clickable. Linkify.ALL marks
            // web URLs, email addresses, phone numbers and map addresses.
            _tv_MessageBody.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(_tv_MessageBody, Linkify.ALL);
        } catch (Exception e) {
        }
        // Cleared before the guard, so a message with null attachments leaves the list empty
        // instead of showing stale items.
        _attachmentList.clear();
        if (_messageObject != null && _messageObject.attachments != null)
            _attachmentList.addAll(_messageObject.attachments);

        addFragment();
    }

    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_MESSAGE.getAction());
            // Listens for one action only, so the switch in MyBroadcastReceiver has a single case
            // that can match.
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

    /**
     * Handles the result of getSingleMessage. The type is read from the superclass after
     * super.onReceive has processed the intent.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            RcBroadcastReceiver.BroadCastType type = super.getBroadCastType();
            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type != null)
                switch (type) {
                    case UPDATE_SINGLE_MESSAGE:

                        ArrayList<Object> arrayList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.MESSAGE.toString());
                        // The extra must be present. If it is missing, the null Boolean is unboxed
                        // and throws before setData runs.
                        _canRequestMore = (Boolean) intent.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString());
                        setData(arrayList);
                        break;

                    default:
                        break;
                }
        }
    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attachmentObject) {
        if (EasyPermissions.hasPermissions(_context, PermissionEnum.PERMISSIONS_STORAGE.getIncludePermission())) {

            // Picks the cache directory name before the lookups below. The message's trimmed
            // displayName is used if it is non-blank, otherwise the attachment's messageId.
            // Example: "  Plans " gives "Plans", and "   " falls back to the ID.
            if (_messageObject.displayName != null && _messageObject.displayName.trim().length() > 0)
                _application.fileCache.getDir(String.valueOf(_messageObject.displayName.trim()));
            else
                _application.fileCache.getDir(String.valueOf(attachmentObject.messageId));

            try {
                // A cached file is opened at once through FileHelper; otherwise the download is
                // started from cdnUrl to the same cache path.
                if (_application.fileCache.checkFile(attachmentObject.attachmentName)) {
                    FileHelper fileHelper = new FileHelper();
                    fileHelper.openFile(AttachmentActivity.this._application, _application.fileCache.getFile(attachmentObject.attachmentName));
                    Log.d("runtime", "open file from file cache");
                } else {
                    // 馬上download
                    _application.downloadFile(attachmentObject.cdnUrl, _application.fileCache.getFile(attachmentObject.attachmentName), attachmentObject.attachmentName);
                    Log.d("runtime", "open file from download");

                    // The toast appends the target File to the resource text, so the user sees
                    // where the download will be saved.
                    Toast.makeText(_application, _context.getResources().getString(R.string.download_file_path) +
                            _application.fileCache.getFile(attachmentObject.attachmentName), Toast.LENGTH_LONG).show();
                }
            } catch (Exception fileIOError) {
                // Any failure while checking, opening or downloading is logged and reported with a
                // short toast; it does not propagate.
                Log.d("runtime", "AttachmentActivity onAttachmentItemClick error:" + fileIOError);
                Toast.makeText(_context, "Unable to open the file", Toast.LENGTH_SHORT).show();
            }
        } else {
            // After the dialog is answered, the user has to tap again: onRequestPermissionsResult
            // does not retry opening the attachment.
            if (!_isPermissionDialogShowing) {
                ActivityCompat.requestPermissions((Activity) _context, Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE, PermissionEnum.PERMISSIONS_STORAGE.getRequestCode());
                _isPermissionDialogShowing = true;
            }
        }
    }

    /**
     * Only grantResults[0] is checked. A denial shows an alert; a grant, or an empty result array,
     * shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        _isPermissionDialogShowing = false;
        if (requestCode == PermissionEnum.PERMISSIONS_STORAGE.getRequestCode()) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(_context, _context.getResources().getString(R.string.permission_file_read_alert), Toast.LENGTH_LONG).show();
        }
    }
}
