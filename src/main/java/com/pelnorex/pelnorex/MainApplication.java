/*
 * Application subclass that, on process start, loads the developer-mode flag from preferences,
 * builds the file cache and the two Firebase helpers, creates the token refresh helper, and turns
 * beacon ranging back on when the testing preference is set. Most public methods are thin facades:
 * each gets its model from a lazy accessor and forwards the arguments unchanged. The other state
 * lives in public fields read and written directly by other classes, and in a few lazy caches: the
 * device id, the Firebase uid and the analytics trackers. The models and the beacon manager are
 * created here but never released by this class.
 */
package com.pelnorex.pelnorex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.asynctask.AsyncTask_GetFirsthand;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.helper.BeaconHelper;
import com.pelnorex.pelnorex.helper.FileCache;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.helper.TokenRefeashHelper;
import com.pelnorex.pelnorex.helper.UuidGenerator;
import com.pelnorex.pelnorex.helper.firebase.FirebaseMessageReadHelper;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;
import com.pelnorex.pelnorex.model.AddressPointModel;
import com.pelnorex.pelnorex.model.AttachmentModel;
import com.pelnorex.pelnorex.model.CommanderModel;
import com.pelnorex.pelnorex.model.FirstHandModel;
import com.pelnorex.pelnorex.model.LocationModel;
import com.pelnorex.pelnorex.model.MessageModel;
import com.pelnorex.pelnorex.model.OAuthModel;
import com.pelnorex.pelnorex.model.PostModel;
import com.pelnorex.pelnorex.model.WordPressPostNewsModel;
import com.pelnorex.pelnorex.model.transaction.origin.TransactionModel;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

/**
 * App-wide singleton: owns the models, the file cache and the Firebase helpers, keeps the API
 * token, the Firebase uid and the remote-config flags, and relays model results as broadcasts.
 * Models are created (and their receivers registered) on first use.
 */
public class MainApplication extends Application {

    /**
     * Key for mTrackers; each value gets at most one Tracker per process.
     */
    public enum TrackerName { APP_TRACKER }

    /**
     * Called once the remote-config fetch finishes, whether it succeeded or failed, so the
     * listener always gets a config holding fetched, earlier or default values.
     */
    public interface onRemoteConfigResponse {
        void onResponse(FirebaseRemoteConfig config);
    }

    /**
     * Static so isDeveloperMode works without an instance; onCreate loads it from preferences, and
     * setDeveloperMode changes only this in-memory value.
     */
    private static boolean sDeveloperMode = false;

    public String _token;
    public boolean _alreadySetupAuthentication = false;
    public boolean _isNeedSignInAnonymously = true;
    public SubscriptionMessageObject _currentLaunchMessage;
    public String mFirsthandIdByNotification;
    public String mFirsthandNewsUrlByNotification;

    // remote-config mirrors, written by the main page
    public String _contentMethodForPost;
    public boolean _isContactCoverAgentForPost, _isAdvancedPostTagSearch, _isShowMoreAgentContact;
    public boolean _isShowFacetBigEstateCount, _isShowIWantToSellBtn;
    /**
     * Boxed, unlike the primitive flags above, so null can stand for "not yet set" where the
     * others start as false.
     */
    public Boolean _isShowBranchNetworkBtn;

    /**
     * Assigned in onCreate, as are the two helpers below, so they are non-null once the
     * application has started.
     */
    public FileCache fileCache;
    public FirebaseMessageReadHelper mMessageReadHelper;
    public FirebaseSubscriptionHelper mSubscriptionHelper;

    /**
     * Lazily filled from FirebaseAuth by getmUserUID; setmUserUID can replace it directly.
     */
    private String mUserUID;
    private String mDeviceID;
    private boolean mIsShowCrazyAD = false;
    /**
     * Makes setDefaults run only on the first getFetchRemoteConfig call in the process.
     */
    private boolean mRemoteConfigDefaultsSet = false;
    /**
     * Only touched inside the synchronized getTracker.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    /**
     * Both beacon fields stay null until the first enableBeacon(true).
     */
    private BeaconManager mBeaconManager;
    private Region mBeaconRegion;
    /**
     * The last arguments given to getAttachments, replayed by getMoreAttachments.
     */
    private String mAttachmentDevelopmentId, mAttachmentCategory;

    /**
     * The models below are null until their accessor is first called.
     */
    private PostModel mPostModel;
    private AddressPointModel mAddressPointModel;
    private LocationModel mLocationModel;
    private AttachmentModel mAttachmentModel;
    private FirstHandModel mFirstHandModel;
    private MessageModel mMessageModel;
    private WordPressPostNewsModel mPostNewsModel;
    private CommanderModel mCommanderModel;
    private TransactionModel mTransactionModel;
    private OAuthModel mOAuthModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // getRecord returns Object, so Boolean.TRUE.equals treats null or any non-Boolean record
        // as false.
        Object dev = SharedPreferencesHelper.getInstances().getRecord(this, SharedPreferencesHelper.PreferencesKey.IS_DEVELOPER_MODE);
        sDeveloperMode = Boolean.TRUE.equals(dev);
        fileCache = new FileCache(this);
        mMessageReadHelper = new FirebaseMessageReadHelper(this);
        mSubscriptionHelper = new FirebaseSubscriptionHelper(this);
        // The result is discarded; the call only makes sure the helper singleton exists from
        // startup on.
        TokenRefeashHelper.getInstance(this);
        // the beacon test option chosen in Settings stays on across launches
        if (Boolean.TRUE.equals(SharedPreferencesHelper.getInstances().getRecord(this, SharedPreferencesHelper.PreferencesKey.IS_JOINED_TESTING)))
            enableBeacon(true);
    }

    public static boolean isDeveloperMode() {
        return sDeveloperMode;
    }

    public static void setDeveloperMode(boolean developerMode) {
        sDeveloperMode = developerMode;
    }

    /**
     * True in every debug build whatever the stored flag says; getFetchRemoteConfig uses it to
     * skip the remote-config cache.
     */
    public static boolean isDeveloperModeOrDebug() {
        return sDeveloperMode || BuildConfig.DEBUG;
    }

    public void broadcastToActivity(Intent intent) {
        // Limits delivery to receivers inside this app's package, so other apps never get these
        // intents.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void checkAndRefreshToken(CallbackContract.ConnectionCallback callback) {
        TokenRefeashHelper.getInstance(this).checkAndRefreshToken(callback);
    }

    public String getDeviceID() {
        // Generated on the first call; later calls return the same string for the life of the
        // process.
        if (mDeviceID == null) mDeviceID = UuidGenerator.getUuidGenerator(this).getStringUUID();
        return mDeviceID;
    }

    public String getmUserUID() {
        // While no user is signed in this returns null and retries on the next call; once found,
        // the uid is kept even if the Firebase user changes later.
        if (mUserUID == null && FirebaseAuth.getInstance().getCurrentUser() != null)
            mUserUID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return mUserUID;
    }

    public void setmUserUID(String uid) {
        mUserUID = uid;
    }

    public boolean isShowCrazyAD() {
        return mIsShowCrazyAD;
    }

    public void setIsShowCrazyAD(boolean isShowCrazyAD) {
        mIsShowCrazyAD = isShowCrazyAD;
    }

    /**
     * Synchronized so two threads asking for the same name cannot build two trackers.
     */
    public synchronized Tracker getTracker(TrackerName name) {
        Tracker tracker = mTrackers.get(name);
        if (tracker == null) {
            // Every name is built from the same tracker configuration resource.
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            mTrackers.put(name, tracker);
        }
        return tracker;
    }

    /** Fetches remote config (cached for an hour outside developer/debug mode) and calls back after success or failure. */
    public void getFetchRemoteConfig(Activity activity, final onRemoteConfigResponse listener) {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Defaults must be in place before the first fetch so listeners get usable values even
        // when the fetch fails.
        if (!mRemoteConfigDefaultsSet) {
            config.setDefaults(R.xml.firebase_remote_config_defaults);
            mRemoteConfigDefaultsSet = true;
        }
        OnCompleteListener<Void> onComplete = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Fetched values become active only on success; on failure the config keeps its
                // earlier active or default values and the listener is still called.
                if (task.isSuccessful()) config.activateFetched();
                if (listener != null) listener.onResponse(config);
            }
        };
        // The argument is the cache expiry in seconds: 0 always goes to the server in developer or
        // debug mode, while 3600 lets a release build that fetched ten minutes ago get the cached
        // result again.
        Task<Void> task = config.fetch(isDeveloperModeOrDebug() ? 0 : 3600);
        // The activity-scoped form drops the listener when that activity stops, so no callback
        // reaches a stopped screen; without an activity the listener stays until the task
        // completes.
        if (activity != null) task.addOnCompleteListener(activity, onComplete);
        else task.addOnCompleteListener(onComplete);
    }

    /** Starts or stops ranging the company beacons; BeaconHelper shows the notifications. */
    public void enableBeacon(boolean enable) {
        // Everything is set up on the first enable only; calling enableBeacon(false) before that
        // returns without creating anything.
        if (mBeaconManager == null) {
            if (!enable) return;
            final BeaconHelper helper = new BeaconHelper(this);
            mBeaconManager = BeaconHelper.newBeaconManager(this);
            mBeaconRegion = BeaconHelper.newRegion();
            // Added inside the null check, so repeated enable calls never stack extra notifiers.
            mBeaconManager.addRangeNotifier(new RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                    // One BeaconHelper instance handles every ranging result; the region argument
                    // is not passed on.
                    helper.didRangeBeaconsInRegion(beacons, MainApplication.this);
                }
            });
        }
        // Start and stop both use the single region made on first setup.
        if (enable) mBeaconManager.startRangingBeacons(mBeaconRegion);
        else mBeaconManager.stopRangingBeacons(mBeaconRegion);
    }

    /** Downloads into target (from fileCache) and opens it when done. */
    public void downloadFile(String url, File target, String fileName) {
        // Runs asynchronously; this returns at once, and FeedEnum.DOWNLOAD_FILE picks the download
        // work in the task.
        new AsyncTask_GetFirsthand(this, url, target, fileName, FeedEnum.DOWNLOAD_FILE).execute();
    }

    //region models, created on first use with their receivers registered
    private PostModel postModel() {
        // Pattern shared by all accessors in this region: the first call constructs the model and
        // registers its receiver exactly once, and later calls reuse the same instance.
        if (mPostModel == null) { mPostModel = new PostModel(this); mPostModel.registerReceiver(); }
        return mPostModel;
    }

    private AddressPointModel addressModel() {
        if (mAddressPointModel == null) { mAddressPointModel = new AddressPointModel(this); mAddressPointModel.registerReceiver(); }
        return mAddressPointModel;
    }

    private LocationModel locationModel() {
        if (mLocationModel == null) { mLocationModel = new LocationModel(this); mLocationModel.registerReceiver(); }
        return mLocationModel;
    }

    private AttachmentModel attachmentModel() {
        if (mAttachmentModel == null) { mAttachmentModel = new AttachmentModel(this); mAttachmentModel.registerReceiver(); }
        return mAttachmentModel;
    }

    private FirstHandModel firstHandModel() {
        if (mFirstHandModel == null) { mFirstHandModel = new FirstHandModel(this); mFirstHandModel.registerReceiver(); }
        return mFirstHandModel;
    }

    private MessageModel messageModel() {
        if (mMessageModel == null) { mMessageModel = new MessageModel(this); mMessageModel.registerReceiver(); }
        return mMessageModel;
    }

    private WordPressPostNewsModel postNewsModel() {
        if (mPostNewsModel == null) { mPostNewsModel = new WordPressPostNewsModel(this); mPostNewsModel.registerReceiver(); }
        return mPostNewsModel;
    }

    private CommanderModel commanderModel() {
        if (mCommanderModel == null) { mCommanderModel = new CommanderModel(this); mCommanderModel.registerReceiver(); }
        return mCommanderModel;
    }

    private TransactionModel transactionModel() {
        if (mTransactionModel == null) { mTransactionModel = new TransactionModel(this); mTransactionModel.registerReceiver(); }
        return mTransactionModel;
    }
    //endregion

    public void getOAuthToken() {
        // Built the same way as the models above, but each call starts a new token request.
        if (mOAuthModel == null) { mOAuthModel = new OAuthModel(this); mOAuthModel.registerReceiver(); }
        mOAuthModel.getToken();
    }

    // posts
    public void get360Post(String districtCode, String scopeName, CallbackContract.RequestDataCallBack callBack) {
        postModel().get360PostList(districtCode, scopeName, callBack);
    }

    public void getMore360Post(String districtCode, String scopeName, CallbackContract.RequestDataCallBack callBack) {
        postModel().requestForMore360PostList(districtCode, scopeName, callBack);
    }

    public void getPost(String tranType, String command) {
        postModel().getPostList(tranType, command);
    }

    public void getPostByPoint(LatLng ne, LatLng sw, float zoom, String locationId, String command) {
        postModel().getPostListByPoint(ne, sw, zoom, locationId, command);
    }

    public void getSinglePost(String postId) {
        postModel().getSinglePost(postId);
    }

    public void postEnquiry(com.pelnorex.pelnorex.data.EnquiryObject enquiry) {
        postModel().postEnquiry(enquiry);
    }

    public void getSalesPostList(String salesId, String postType) {
        postModel().getSalesPostList(salesId, postType);
    }

    public void requestForMoreSalesPost() {
        postModel().requestForMoreSalesPost();
    }

    // addresses
    public void getAddressListByID(String id) {
        addressModel().getAddressListById(id);
    }

    public void getAddressListByPoint(LatLng ne, LatLng sw, float zoom, String locationIdToShow) {
        addressModel().getAddressListByPoint(ne, sw, zoom, locationIdToShow);
    }

    public void getSingleAddress(String addressId) {
        addressModel().getSingleAddress(addressId);
    }

    public void getAddressMenuList(String addressId) {
        addressModel().getAddressMenuList(addressId);
    }

    public void getAddressMenuList(String addressId, boolean getAll, CallbackContract.RequestDataCallBack callBack) {
        addressModel().getAddressMenuList(addressId, getAll, callBack);
    }

    public void requestForMoreAddressMenu() {
        addressModel().requestForMoreAddressMenu();
    }

    // locations
    public void getLocationList(String locationId, int zoneId) {
        locationModel().getLocationList(locationId, zoneId);
    }

    public void getMoreLocationList() {
        // Forwards to LocationModel's requestForMoreAddressMenu, the method that model exposes for
        // the next page.
        locationModel().requestForMoreAddressMenu();
    }

    public void getLocationMenuList(String locationId, boolean deep, CallbackContract.RequestDataCallBack callBack) {
        locationModel().getLocationMenuList(locationId, deep, callBack);
    }

    // first-hand developments, their messages and attachments
    public void getAttachments(String developmentId, String category) {
        // Stored before the request so getMoreAttachments can repeat it; if getMoreAttachments
        // runs first, both values are null.
        mAttachmentDevelopmentId = developmentId;
        mAttachmentCategory = category;
        attachmentModel().getAttachments(developmentId, category);
    }

    /** AttachmentModel has no paging (one request returns the list), so this asks for the last list again. */
    public void getMoreAttachments() {
        // After getAttachments("12", "plan"), this sends ("12", "plan") again and gets back the
        // whole list.
        attachmentModel().getAttachments(mAttachmentDevelopmentId, mAttachmentCategory);
    }

    public void getFirsthandBySession(FirstHandSectionEnum section) {
        firstHandModel().getFirstHandList(section);
    }

    public void getMoreFirsthand() {
        firstHandModel().requestForMoreFirstHandList();
    }

    public void searchFirsthand(String keyword) {
        firstHandModel().searchFirsthand(keyword);
    }

    /**
     * Unlike the string ids used elsewhere, message requests take int ids.
     */
    public void getMessageById(int developmentId, int categoryId) {
        messageModel().getMessageListById(developmentId, categoryId);
    }

    public void getMoreMessage() {
        messageModel().requestForMoreMessageList();
    }

    public void getSingleMessage(int messageId) {
        messageModel().getSingleMessage(messageId);
    }

    // news
    public void getPostNews() {
        postNewsModel().getPostNews();
    }

    public void getMorePostNews() {
        postNewsModel().getMorePostNews();
    }

    public void getMixObject(CommanderSearchTypeEnum searchType, String postTypePara, String commanderPara,
                             String sortingPara, boolean onlyCommander, boolean requestSorting) {
        // All six arguments pass through unchanged; their meaning is left to CommanderModel.
        commanderModel().getMixData(searchType, postTypePara, commanderPara, sortingPara, onlyCommander, requestSorting);
    }

    // transactions
    public void getTransactionList(String locationId, String command) {
        transactionModel().getTransactionList(locationId, command);
    }

    public void getTransactionListByPoint(LatLng ne, LatLng sw, float zoom, String locationId, String command) {
        transactionModel().getTransactionListByPoint(ne, sw, zoom, locationId, command);
    }

    public void getSingleTransaction(String transactionId) {
        transactionModel().getSingleTransaction(transactionId);
    }

    public void getUnitTransactionList(String unitId) {
        transactionModel().getUnitTransaction(unitId);
    }
}
