/*
 * Shows a list of branches that can be filtered by a location picked from a location dialog, and
 * lets the user open a branch's details or dial its primary phone. At creation the views are
 * bound, the location label is filled from the default holder, and an unfiltered first page is
 * requested through UserModel. Each result is pushed into a MixSearchFragment, and scrolling to
 * the bottom requests the next page with the same location. Picking a location updates the label,
 * keeps the chosen object in shared state (null meaning no filter), and reloads the list from the
 * first page. The back key first steps the location dialog back one level, and only closes the
 * activity once the dialog is hidden.
 */
package com.pelnorex.pelnorex.branch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchDialog;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchListDialogFragment;
import com.pelnorex.pelnorex.model.v3.UserModel;
import com.pelnorex.pelnorex.ui.MixSearchAutoCompleteLayout;
import com.pelnorex.pelnorex.ui.editText.RcEditText;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the list, scroll and tag-editor callbacks, but only the branch click, branch phone
 * click and scroll-to-bottom callbacks do any work here; the rest are left empty.
 */
public class BranchSearchActivity extends RcActivity implements MixSearchRecycleViewAdapter.OnListItemClick, MixSearchFragment.OnScrollingToBottomListener, RcEditText.OnProcessRcEditTextListener {

    /**
     * Built only by initializeProgressBar; updateSuggestLocation dismisses it inside a try block,
     * so any failure there is swallowed.
     */
    private ProgressDialog mLoadingDialog;
    private MixSearchAutoCompleteLayout mAutoCompleteLayout;
    private EditText mSearchEditText;
    private LocationSearchDialog mLocationSearchView;
    private TextView selected_location_title_tv;
    private TextView selected_location_tv;
    /**
     * The activity itself, kept so that anonymous listeners can pass it where a Context or
     * Activity is needed.
     */
    private Context mSelf;
    private UserModel mUserModel;
    private PermissionHelper mPermissionHelper;
    /**
     * Location that currently filters the list and is reused when loading further pages; null
     * means all branches, which is the state at start and after a "Root" type location is picked.
     */
    private LocationObject mLocationObject;

    /**
     * True while the trimmed search text is empty; updateSuggestLocation then drops incoming
     * suggestions so stale results are not shown over an empty box.
     */
    private boolean mBlockSuggestResponse = false;
    private MixSearchFragment mMixSearchFragment;
    /**
     * Makes the location dialog open by itself only the first time its address list finishes
     * setting up.
     */
    private boolean mFirstShowDialog = false;

    public BranchSearchActivity() {
        super(false);
    }


    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onPostClick(PostObject post, PostTypeEnum type) {
    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNews) {

    }

    @Override
    public void onPostNewsClick(ArticleObject postNewsArticleObject) {

    }

    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum type) {
    }

    @Override
    public void onAgentPhoneCallClick(AgentObject item) {

    }

    @Override
    public void onTransactionClick(TransactionObject tran) {
    }

    @Override
    public void onBannerClick(BannerObject banner) {
    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHand) {
    }

    @Override
    public void onAddressClick(String address) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject item) {

    }

    @Override
    public void onScrollToRefresh() {

    }

    /**
     * Only asks for confirmation when the branch has a non-empty primary phone; a null branch or
     * missing number does nothing.
     */
    @Override
    public void onBranchPhoneClick(BranchObject branch) {

        if (branch != null &&
                branch.primaryPhone != null &&
                !branch.primaryPhone.isEmpty()) {
            showDialConfirmDialog(branch.primaryPhone);
        }
    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject message) {
    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topic, boolean isUpdateSubscribe) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topic) {
    }

    @Override
    public void on360PostClick(PostObject post) {
    }


    @Override
    public void onCommentLiveChatClick(Comment comment) {
    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord,View setNoticeIV) {

    }

    /**
     * Requires a non-null branch, since its code is read before any check; branches with no code
     * are ignored.
     */
    @Override
    public void onBranchClick(BranchObject branchObject) {

        if (branchObject.branchCode != null && !branchObject.branchCode.isEmpty()) {
            Intent intent = new Intent(BranchSearchActivity.this, BranchDetailsActivity.class);
            intent.putExtra(IntentExtraEnum.BRANCH_CODE.toString(), branchObject.branchCode);

            // The location label is trimmed and passed on unless it means the whole territory. For
            // example "九龍" is sent as the display text, while "Hong Kong" or any text containing
            // "全香港" is left out.
            String schoolNetText = selected_location_tv.getText().toString().trim();

            if (!schoolNetText.contains("全香港") && !schoolNetText.equals("Hong Kong")) {
                intent.putExtra(IntentExtraEnum.LOCATION_DISPLAY_TEXT.toString(), schoolNetText);
            }
            startActivity(intent);
        }
    }

    /**
     * Order matters: initUI binds selected_location_tv and creates the list fragment, which
     * updateEditTagUI and the branch request callback then use.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Gives Firebase Performance's AppStartTrace this activity's class name at each lifecycle
        // step (create, start, resume).
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.branch.BranchSearchActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_search_main);

        mSelf = this;
        mUserModel = new UserModel(BranchSearchActivity.this);
        updateTitle(null);
        initUI();
        updateEditTagUI(LocationObject.getDefaultHolder(BranchSearchActivity.this));
        // Starts with no location, so the first page covers all branches and replaces the list.
        getBranchs(null, false);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.branch.BranchSearchActivity");
        super.onStart();
    }


    public void initializeProgressBar() {
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.loading_dialog_downloading));
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(false);
    }


    /**
     * The holder is always stored as the label's tag, but the text only changes when the holder
     * has display text; otherwise the previous label stays and only the title is re-evaluated.
     */
    private void updateEditTagUI(LocationObject holder) {
        String displayString;
        selected_location_tv.setTag(holder);
        if (holder.displayText != null && !holder.displayText.isEmpty()) {

            // Turns the raw display text into label text. For example "Show All" becomes "Hong
            // Kong", "顯示全個…" starts with "全" instead, and "A/B" becomes "A • B".
            displayString = holder.displayText
                    .trim()
                    .replace("顯示全個", "全")
                    .replace("Show All", "Hong Kong")
                    .replace("/", " \u2022 ");
            selected_location_tv.setText(displayString);
        }

        // The default title is used only when the label is exactly "Hong Kong"; any other text,
        // including the Chinese whole-territory wording, gets the normal title.
        if (selected_location_tv.getText().toString().equals("Hong Kong")) {
            selected_location_title_tv.setText(getString(R.string.branch_selected_location_default_title));
        } else {
            selected_location_title_tv.setText(getString(R.string.branch_selected_location_title));
        }

    }


    private void setupAutoCpmpleteUI() {
        mSearchEditText = findViewById(R.id.search_edit_text);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so it also blocks suggestion updates.
                String input = s.toString().trim();
                mBlockSuggestResponse = input.isEmpty() ? true : false;

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {


            // Returning false leaves the touch unconsumed, so the EditText still focuses and opens
            // the keyboard as usual.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed. A non-empty box hides
                // the keyboard, while an empty one shows a hint toast. The length is checked
                // without trimming, so a box of spaces counts as non-empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchEditText.getText().toString().length() > 0) {

                        hideSoftKeyboard();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.message_hints), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                // Other editor actions are not consumed, so the default handling still runs.
                return false;
            }
        });
        mAutoCompleteLayout = findViewById(R.id.auto_complete_layout);
        mAutoCompleteLayout.setListener(new MixSearchAutoCompleteLayout.AutoCompleteClickListener() {


            @Override
            public void onItemClick(Object object) {

            }

            @Override
            public void onSuggestItemClick(Object object) {
            }
        });

    }

    /**
     * Turns a null array into an empty list, so the layout is still refreshed and shown. Returns
     * early, after dismissing the loading dialog, when suggestions are blocked by an empty search
     * box.
     */
    public void updateSuggestLocation(LocationObject[] locations) {
        try {
            mLoadingDialog.dismiss();
            if (mBlockSuggestResponse == true) {
                return;
            }

            ArrayList<Object> suggestLocationList = new ArrayList<Object>();
            if (locations != null) {
                suggestLocationList.addAll(Arrays.asList(locations));
            }

            mAutoCompleteLayout.updateSuggestionContent(suggestLocationList, true);
            mAutoCompleteLayout.show();
        } catch (Exception e) {
        }
    }

    /**
     * Passing null shows the default branch network title string.
     */
    private void updateTitle(String customerTitle) {
        ((TextView) findViewById(R.id.page_title_tv)).setText(
                customerTitle == null ? getString(R.string.branch_network_title) : customerTitle);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.branch.BranchSearchActivity");
        super.onResume();
    }

    /**
     * Reuses the current location filter, so extra pages follow whatever was last picked; true
     * marks the request as a load-more so results are not used to refresh the list.
     */
    @Override
    public void onScrollingToBottom() {
        getBranchs(mLocationObject, true);
    }

    @Override
    public void onScrollingToTop() {

    }


    /**
     * Back steps out one level at a time while the location dialog is visible: deepest expanded
     * list first, then the first-level list, then the dialog itself. Only when it is hidden does
     * the activity close with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (mLocationSearchView != null && mLocationSearchView.isShowing()) {
            if (mLocationSearchView.isExpandedSub2List()) {
                mLocationSearchView.collapseSub2Section();
            } else if (mLocationSearchView.isExpandedSub1List()) {
                mLocationSearchView.collapseSub1Section(true);
            } else {
                mLocationSearchView.dismiss();
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            finish();
        }
    }

    @Override
    public void onDeleteTagViewClick(String text, RcEditText.TagType type) {

    }

    @Override
    public void onTagViewClick(String text, RcEditText.TagType type) {

    }

    @Override
    public void onImageClick(ImageView imageView, String url) {
    }

    @Override
    public void onActionSendClick(String text) {
    }

    @Override
    public void onListHeaderClick() {

    }

    /**
     * The empty adapter is installed in onSetupFinish rather than right after creation, because
     * the fragment builds its views only after the transaction below is committed.
     */
    private void setupBranchListFragment() {

        mMixSearchFragment = new MixSearchFragment();
        mMixSearchFragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
            @Override
            public void onSetupFinish() {
                mMixSearchFragment.setAdapter(mSelf, new ArrayList<Object>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                mMixSearchFragment.setIsShowPublicDescription(true);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.branch_list_content, mMixSearchFragment);
        ft.commit();
    }

    private void initUI() {

        ImageView liveChat = (ImageView) findViewById(R.id.live_chat_menu);
        if (liveChat != null) {
            liveChat.setVisibility(View.VISIBLE);
            liveChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BranchSearchActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Obtained once here and used later when the user confirms a phone call.
        mPermissionHelper = PermissionHelper.getPermissionHelper(mSelf);
        selected_location_title_tv = (TextView) findViewById(R.id.selected_location_title_tv);
        selected_location_tv = (TextView) findViewById(R.id.selected_location_tv);

        selected_location_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationSearchDialog();
            }
        });


        setupAutoCpmpleteUI();

        // The location dialog is a view inside this layout, not a separate window, so showing and
        // dismissing it are view operations on this activity.
        mLocationSearchView = (LocationSearchDialog) findViewById(R.id.location_search_content_fl);
        mLocationSearchView.setDialogProcessListener(new LocationSearchDialog.DialogProcessListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        });

        mLocationSearchView.setOnAddressListSetupListener(new LocationSearchListDialogFragment.OnAddressListSetupListener() {
            @Override
            public void onSetupViews() {
                // The address list can finish setting up more than once; the flag makes the dialog
                // open automatically only on the first time.
                if (!mFirstShowDialog) {
                    showLocationSearchDialog();
                    mFirstShowDialog = true;
                }
            }
        });

        // The fragment is set up before its list mode and building-list expansion are configured.
        mLocationSearchView.setupFragment();
        mLocationSearchView.setListMode(LocationSearchListDialogFragment.MenuListMode.LOCATION_FOR_BRANCH);
        mLocationSearchView.setEnableExpandBuildingList(true);
        mLocationSearchView.setOnAddressSelectedListener(new LocationSearchListDialogFragment.OnAddressSelectedListener() {
            @Override
            public void onLocationSelected(Object locationTreeObject) {
                // The dialog is dismissed for any selection, but only a LocationObject changes the
                // filter; other objects are ignored after closing.
                mLocationSearchView.dismiss();
                if (locationTreeObject != null && locationTreeObject instanceof LocationObject) {
                    mLocationObject = (LocationObject) locationTreeObject;
                    // The label is updated from the picked object before a "Root" type location is
                    // cleared to null, so the label still shows the whole-territory text while the
                    // request goes out without a location id.
                    updateEditTagUI(mLocationObject);
                    if (mLocationObject.locationTypeName != null && mLocationObject.locationTypeName.contains("Root")) {
                        mLocationObject = null;
                    }
                    // false marks this as a fresh query, so the list is replaced from the first
                    // page rather than appended to.
                    getBranchs(mLocationObject, false);
                }
            }

            @Override
            public void onAddressSelected(AddressHolder historyObject) {
            }

            @Override
            public void onMtrStationClick(MtrStationObject mtrStationObject) {

            }

            @Override
            public void onFirstHandSessionClick(FirstHandSectionEnum firstHandSectionEnum) {
            }

            @Override
            public void onSchoolNetNoClick(SchoolNetNoObject schoolNetItemObject) {

            }

            @Override
            public void onSuggectLocationClick(LocationObject locationObject) {

            }

            @Override
            public void onLocationClickForGetFacetMenuList(LocationObject locationObject) {

            }

            @Override
            public void onGetFacetMoreMenuList(LocationObject locationObject) {

            }
        });

        setupBranchListFragment();
    }

    /**
     * The third argument is the inverse of isLoadingMore: true for a fresh query, false when a
     * further page arrives. Whether more can be requested comes from the paging info. Both data
     * and pagingInfo must be non-null, since both are dereferenced here.
     */
    private void updateBranchsList(BranchObject[] data, PagingInfo pagingInfo, boolean isLoadingMore) {

        mMixSearchFragment.setUpdate(
                new ArrayList<>(Arrays.asList(data)),
                pagingInfo.canRequestMore,
                (isLoadingMore == true) ? false : true);
    }

    private void getBranchs(final LocationObject locationObject, final boolean isLoadingMore) {

        // A null location sends a null id, which is how the unfiltered (all branches) query is
        // made.
        String locationId = locationObject != null ? locationObject.locationId : null;
        mUserModel.getBranchs(locationId, isLoadingMore, new CallbackContract.RequestDataCallBack<BranchObject>() {

            @Override
            public void onDataReceived(PagingInfo pagingInfo, BranchObject[] data) {
                updateBranchsList(data, pagingInfo, isLoadingMore);
            }

            @Override
            public void onDataReceiveFail() {
                // On failure the fragment gets a one-element list holding a plain Object, no
                // further paging, and the refresh flag. Loading is then turned off so scrolling to
                // the bottom stops asking for more.
                mMixSearchFragment.setUpdate(
                        new ArrayList<>(Arrays.asList(new Object())),
                        false,
                        true
                );
                mMixSearchFragment.setOnLoadingDisable();
            }
        });
    }

    /**
     * Reapplies the non-tab page mode and branch location list mode on every open, so the dialog
     * always opens in this screen's configuration.
     */
    private void showLocationSearchDialog() {
        if (mLocationSearchView != null) {
            mLocationSearchView.setTabPageMode(false);
            mLocationSearchView.setMode(LocationSearchDialog.Mode.LOCATION_LIST_FOR_BRANCH);
            mLocationSearchView.show();
        }
    }

    private void showDialConfirmDialog(final String dialNo) {

        // The dialog message is the confirmation text with the number appended; nothing is dialed
        // until the positive button is pressed.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dial_confirm_title))
                .setMessage((getString(R.string.dial_confirm_content)) + dialNo)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // When the helper reports the permission group as allowed, a direct call
                        // intent is built. Otherwise the runtime request is made with the request
                        // code from PermissionEnum, and the call is not placed on this press.
                        if (mPermissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + dialNo));
                            // The platform check for CALL_PHONE is done again right before
                            // starting the call; if it is not granted the method returns without
                            // dialing or telling the user.
                            if (ActivityCompat.checkSelfPermission(mSelf, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(((Activity) mSelf), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
