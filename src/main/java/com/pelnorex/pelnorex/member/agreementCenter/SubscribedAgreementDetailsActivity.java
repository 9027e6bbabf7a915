/*
 * Shows the details of one subscribed agreement passed in the launching intent, and fills the
 * screen in two stages: first from the record carried in the intent, then from server data fetched
 * with a freshly refreshed Firebase ID token. The server agreement starts a chain of callbacks.
 * Its details fill the text fields, its first land search record may enable a PDF button, and its
 * user leads to a post lookup whose result sets up the related-post buttons and a one-entry
 * contact sheet. The models created in onCreate and the image and bottom-sheet views are kept in
 * fields so these later callbacks can reach them. Storage and phone permissions are requested only
 * when the user taps download or call.
 */
package com.pelnorex.pelnorex.member.agreementCenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.LandRegistryObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.agreement.Agreement;
import com.pelnorex.pelnorex.data.v3.agreement.SearchRecord;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.FileHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.model.LandRegistryModel;
import com.pelnorex.pelnorex.model.v3.AgreementModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.model.v3.UserModel;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;
import com.pelnorex.pelnorex.transaction.old.OldTransactionActivity;
import com.pelnorex.pelnorex.ui.BottomSheetWithRecyclerView;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.CommentRecyclerViewAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class SubscribedAgreementDetailsActivity extends RcActivity {

    /**
     * The activity itself, kept as a Context for the anonymous listeners below, which use it for
     * intents, toasts, permission checks and formatting.
     */
    private Context mSelf;

    private AlertDialog mErrorDialog;

    /**
     * Holds the record's non-English description as set in updateUI; updateAgreementDetailsUI uses
     * a local variable of the same name and does not change this field.
     */
    private String agreementDescription;

    /**
     * These models are created in onCreate only when an agreement record is present, and every
     * request method below relies on them being non-null.
     */
    private AgreementModel agreementModel;
    private LandRegistryModel landRegistryModel;
    private PostV3Model postV3Model;

    /**
     * Rebuilt on each updateCommentRecyclerView call with a one-element list holding the
     * agreement's user.
     */
    private CommentRecyclerViewAdapter commentRecyclerViewAdapter;
    /**
     * Looked up in updateUI, then filled, shown and sized by updateCommentRecyclerView.
     */
    private BottomSheetWithRecyclerView bottomSheetWithRecyclerView;
    private RecyclerView commentRecyclerView;
    /**
     * Used only to check the phone-call permission set before placing a call from the contact
     * sheet.
     */
    private PermissionHelper _permissionHelper;
    private UserModel userModel;
    /**
     * Looked up at the start of updateUI, before any request begins, because updateUIForPost later
     * attaches or clears its click listener.
     */
    private  RcImageView iv_post_latest_image;


    public SubscribedAgreementDetailsActivity() {
        super(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records the create time with Firebase Performance before the superclass runs, keyed by
        // this class's fully qualified name.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.agreementCenter.SubscribedAgreementDetailsActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribed_agreement_details_main);
        mSelf = this;

        // The record arrives as a Parcelable extra keyed by the SUBSCRIBED_AGREEMENT enum's string
        // form; without it the screen has nothing to show and closes.
        AgreementFirebaseRecord agreementFirebaseRecord = getIntent().getParcelableExtra(IntentExtraEnum.SUBSCRIBED_AGREEMENT.toString());

        if (agreementFirebaseRecord != null) {
            // The models are built before updateUI because updateUI immediately starts the
            // agreement request whose callbacks use them.
            _permissionHelper = PermissionHelper.getPermissionHelper(this);
            postV3Model = new PostV3Model(this);
            agreementModel = new AgreementModel(this);
            userModel = new UserModel(this);
            landRegistryModel = new LandRegistryModel(this);

            updateUI(agreementFirebaseRecord);
        } else {
            Log.d("runtime", "SubscribedAgreementDetailsActivity no agreement pass");
            // On this path no models or permission helper are created, and none of the request
            // methods are reached.
            finish();
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.agreementCenter.SubscribedAgreementDetailsActivity");

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    /**
     * Passing true forces Firebase to refresh the token instead of reusing a cached one, and the
     * result goes to the given listener, which must check for failure itself.
     */
    private void getIDToken(OnCompleteListener<GetTokenResult> onCompleteListener) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();

        user.getIdToken(true).addOnCompleteListener(onCompleteListener);
    }

    /**
     * Once the token arrives, asks agreementModel for a single agreement by number and end date,
     * then hands the result to the detail fields, the land search lookup and the user lookup. A
     * failed token task, a null result, an empty array or a null first element all end the chain
     * silently, leaving only what updateUI drew.
     */
    private void getAgreementDetails(AgreementFirebaseRecord agreementFirebaseRecord) {
        getIDToken(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {
                        String idToken = task.getResult().getToken();

                        String agreementNo = agreementFirebaseRecord.agreementNo;
                        // String concatenation turns dateTo into text; for example an end time of
                        // 1234 is sent as "1234".
                        String dateTime = agreementFirebaseRecord.dateTo + "";

                        agreementModel.getSingle(agreementNo, dateTime, idToken,
                                new CallbackContract.RequestDataCallBack<Agreement>() {

                                    @Override
                                    public void onDataReceived(PagingInfo pagingInfo, Agreement[] agreements) {
                                        // Only the first agreement is used; any further elements
                                        // are ignored.
                                        if (agreements != null && agreements.length > 0) {
                                            if (agreements[0] != null) {
                                                Agreement agreement = agreements[0];

                                                updateAgreementDetailsUI(agreementFirebaseRecord, agreement);
                                                // Each of these two lookups starts its own request
                                                // and updates a separate part of the screen.
                                                getLandRegistryData(agreement);

                                                getUserDetails(agreement.userId, agreement.agreementId);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDataReceiveFail() {
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Replaces the description that updateUI set from the record with the address path built from
     * the server agreement, and fills in the type, dates and price range. Any field whose source
     * value is null keeps whatever the layout or earlier code put there.
     */
    private void updateAgreementDetailsUI(AgreementFirebaseRecord agreementFirebaseRecord, Agreement agreement) {
        TextView descriptionTv = findViewById(R.id.agreement_description_tv);
        TextView typeTv = findViewById(R.id.agreement_type_tv);
        TextView dateFromTv = findViewById(R.id.agreement_date_from_tv);
        TextView dateToTv = findViewById(R.id.agreement_date_to_tv);
        TextView priceFromTv = findViewById(R.id.agreement_price_from_tv);
        TextView priceToTv = findViewById(R.id.agreement_price_to_tv);

        String agreementDescription = "";

        if (agreement != null) {
            // The flag is true only when the default locale's language equals Locale.ENGLISH's
            // string form, "en", which selects the English address path.
            agreementDescription = agreement.getAddressPathForAgreementSubscribe(mSelf,
                    Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? true : false);

            descriptionTv.setText(agreementDescription);

            if (agreement.type != null) {

                // Only types "3" and "5" get a display string; any other type leaves the type
                // field untouched.
                if (agreement.type.equals("3")) {
                    typeTv.setText(getString(R.string.agreement_type_display_3));
                } else if (agreement.type.equals("5")) {
                    typeTv.setText(getString(R.string.agreement_type_display_5));
                }
            }

            if (agreement.dateFrom != null) {
                // dateFrom is treated as epoch milliseconds and formatted with the shared DATE
                // pattern; dateTo below follows the same rule.
                dateFromTv.setText(DateFormatEnum.DATE.getFormat().format(new Date(agreement.dateFrom.longValue())));
            }

            if (agreement.dateTo != null) {
                dateToTv.setText(DateFormatEnum.DATE.getFormat().format(new Date(agreement.dateTo.longValue())));
            }

            if(agreement.priceTo!=null) {
                // Type "5" prices are shown as a grouped number after "$". Other types use
                // formatPrice, whose first two elements are joined with a space, so it must return
                // at least two.
                if(agreement.type!=null && agreement.type.equals("5")) {
                    priceToTv.setText("$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(agreement.priceTo.longValue()));
                } else {
                    String priceToStr[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(agreement.priceTo.longValue(), mSelf);
                    priceToTv.setText("$" + priceToStr[0] + " " + priceToStr[1]);
                }
            }

            // Same rules as priceTo above, applied to the lower bound of the range.
            if(agreement.priceFrom!=null ) {
                if(agreement.type!=null && agreement.type.equals("5")) {
                    priceFromTv.setText("$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(agreement.priceFrom.longValue()));
                } else {
                    String priceFromStr[] =  NumericFormatEnum.UseGroupingSeparators.formatPrice(agreement.priceFrom.longValue(), mSelf);
                    priceFromTv.setText("$" +  priceFromStr[0] + " " + priceFromStr[1]);

                }
            }
        }

    }

    /**
     * Uses only the first search record, and asks landRegistryModel for the order only when both
     * its order id and password are non-empty. A missing agreement or an empty search list hides
     * the PDF button. A record lacking either value never reaches updateUIForLandSearch, so the
     * button stays as the layout set it.
     */
    private void getLandRegistryData(Agreement agreement) {
        if (agreement != null && agreement.searchList != null && !agreement.searchList.isEmpty()) {
            SearchRecord searchRecord = agreement.searchList.get(0);
            String orderId = searchRecord.orderId;
            String password = searchRecord.password;

            if(orderId!=null && !orderId.isEmpty() && password!=null && !password.isEmpty()) {
                landRegistryModel.getLandSearchOrder(orderId, password, new CallbackContract.RequestDataCallBack<LandRegistryObject>() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, LandRegistryObject[] landRegistryObjects) {
                        // A null or empty result is treated like a failure and hides the button.
                        if(landRegistryObjects!=null && landRegistryObjects.length>0) {
                            LandRegistryObject landRegistryObject=landRegistryObjects[0];
                            updateUIForLandSearch(agreement, landRegistryObject);
                        } else {
                            updateUIForLandSearch(agreement, null);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        updateUIForLandSearch(agreement, null);
                    }
                });
            }
        } else {
            updateUIForLandSearch(agreement, null);
        }

    }

    /**
     * The PDF button is shown only when a registry object with a non-null cdnUrl arrived. The
     * click handler captures this agreement and object, so the file name and the download URL come
     * from the same lookup.
     */
    private void updateUIForLandSearch(Agreement agreement, LandRegistryObject landRegistryObject) {
        LinearLayout landSearchPdfOpenBtn = findViewById(R.id.land_search_pdf_open_btn);

        if(landRegistryObject!=null) {
            if(landRegistryObject.cdnUrl!=null) {
                landSearchPdfOpenBtn.setVisibility(View.VISIBLE);

                landSearchPdfOpenBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadLandSearchOrder(agreement, landRegistryObject);
                    }
                });
            } else {
                landSearchPdfOpenBtn.setVisibility(View.GONE);
            }
        } else {
            landSearchPdfOpenBtn.setVisibility(View.GONE);
        }


    }


    /**
     * Reacts only to the storage request code. A grant does not resume the download, so the user
     * taps the PDF button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionEnum.PERMISSIONS_STORAGE.getRequestCode()) {
            // An empty grantResults array, as from a cancelled dialog, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, this.getResources().getString(R.string.file_read_alert), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.permission_file_read_alert), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With storage permission, opens the land search PDF from the app's file cache if it is
     * already there, or otherwise downloads cdnUrl into the cache path and tells the user where it
     * goes. Without permission it only requests it, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void downloadLandSearchOrder(Agreement agreement, LandRegistryObject landRegistryObject) {
        if (EasyPermissions.hasPermissions(SubscribedAgreementDetailsActivity.this,
                PermissionEnum.PERMISSIONS_STORAGE.getIncludePermission())) {
            MainApplication app = ((MainApplication) this.getApplication());
            app.fileCache.getDir("agreement");

            String addressPath = agreement.getAddressPathForAgreementSubscribe(mSelf,
                    Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? true : false);

            try {
                // Example: agreement number A12 with address path "Tower 1" gives "A12 Tower
                // 1.pdf", which becomes "A12_Tower_1.pdf". That one name is used both to check the
                // cache and to save the download, so later taps find the earlier file.
                String fileName = agreement.agreementNo + " " + addressPath + ".pdf";

                if (!fileName.isEmpty()) {
                    String fileNameTranslate = fileName.replace(" ", "_");
                    boolean isFileExisted = false;

                    isFileExisted = app.fileCache.checkFile(fileNameTranslate);

                    if (isFileExisted) {
                        FileHelper fileHelper = new FileHelper();
                        fileHelper.openFile(app, app.fileCache.getFile(fileNameTranslate));
                        Log.d("runtime", "open file from file cache");
                    } else {
                        // The toast shows the cache file path built from the same underscored
                        // name.
                        app.downloadFile(landRegistryObject.cdnUrl, app.fileCache.getFile(fileNameTranslate), fileNameTranslate);
                        Log.d("runtime", "open file from download");
                        Toast.makeText(app,
                                getResources().getString(R.string.download_file_path) + app.fileCache.getFile(fileNameTranslate), Toast.LENGTH_LONG).show();
                    }

                }

            } catch (Exception e) {
                // Any failure while building the name or opening/downloading is logged and the
                // user is shown a short message.
                Log.d("runtime", "AttachmentActivity onAttachmentItemClick error:" + e);
                Toast.makeText(mSelf, "Unable to open the PDF file", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is opened on this tap; the request code lets onRequestPermissionsResult
            // recognise this request.
            ActivityCompat.requestPermissions(SubscribedAgreementDetailsActivity.this,
                    PermissionEnum.PERMISSIONS_STORAGE.getIncludePermission(),
                    PermissionEnum.PERMISSIONS_STORAGE.getRequestCode());
        }

    }

    /**
     * With a post, wires the recent-transaction, post-details and related-posts actions to that
     * post's fields. With none, hides the related section and the details and related-posts
     * buttons, and removes the image's click listener.
     */
    private void updateUIForPost(PostV3Object postV3Object) {
        TextView launchToPostDetailsBtn = findViewById(R.id.launch_to_post_details_btn);
        LinearLayout relatedPostListBtn = findViewById(R.id.related_post_list_mtbn);
        LinearLayout recentTransactionBtn = findViewById(R.id.recent_transaction_mbtn);
        LinearLayout relatedEntityLl = findViewById(R.id.related_entity_ll);

        if (postV3Object != null) {
            relatedEntityLl.setVisibility(View.VISIBLE);

            launchToPostDetailsBtn.setVisibility(View.VISIBLE);

            recentTransactionBtn.setVisibility(View.VISIBLE);

            recentTransactionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens recent transactions only when the post has a cblgcode, passed as the
                    // ADDRESS_ID extra; otherwise the tap does nothing.
                    if (postV3Object.cblgcode != null) {
                        Intent intent = new Intent(mSelf, OldTransactionActivity.class);

                        intent.putExtra(IntentExtraEnum.PAGE_TITLE_NAME.name(),
                                getString(R.string.recent_transaction));

                        intent.putExtra(IntentExtraEnum.ADDRESS_ID.name(), (Serializable) postV3Object.cblgcode);

                        startActivity(intent);
                    }
                }
            });

            // One listener is shared by the image and the details button, so both open the same
            // post by its id, started for a result with the ACTIVITY_RESULT_POST index.
            View.OnClickListener clickPostListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("runtime", "selected data");

                        Intent relatedPostIntent = new Intent(mSelf, PostV3DetailsPageActivity.class);
                        relatedPostIntent.putExtra(IntentExtraEnum.POST_ID.name(), (Serializable) postV3Object.postId);
                        startActivityForResult(relatedPostIntent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());

                    } catch (Exception e) {
                    }
                }
            };

            iv_post_latest_image.setOnClickListener(clickPostListener);
            launchToPostDetailsBtn.setOnClickListener(clickPostListener);

            relatedPostListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The location id comes from the post itself, and a null or empty id makes the
                    // tap do nothing.
                    String locationIdForSearchRelatedPost = postV3Object.getLocationIdForSearchRelatedPost();

                    if (locationIdForSearchRelatedPost != null && !locationIdForSearchRelatedPost.isEmpty()) {
                        Intent postSelectedIntent = new Intent(mSelf, RelatedPostV3Activity.class);
                        postSelectedIntent.putExtra(IntentExtraEnum.LOCATION_ID.name(), locationIdForSearchRelatedPost);
                        startActivity(postSelectedIntent);
                    }
                }
            });

        } else {
            relatedEntityLl.setVisibility(View.GONE);
            iv_post_latest_image.setOnClickListener(null);

            relatedPostListBtn.setVisibility(View.GONE);
            launchToPostDetailsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the posts linked to the agreement id and takes the first non-null one, or null if
     * none came back. The post section and the contact sheet are both updated either way, so a
     * missing post still shows the user. On failure only a toast appears and the contact sheet is
     * never filled.
     */
    private void getPostDetails(String agreementId, UserObject userObject) {
        // set parameter
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("agreementId", agreementId);

        postV3Model.getList(
                parameter,
                false,
                new CallbackContract.RequestDataCallBack<PostV3Object>() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, PostV3Object[] postObject) {
                        PostV3Object postV3Object=null;

                        if (postObject!=null) {
                            if(postObject.length>0) {
                                if (postObject[0] != null) {
                                    postV3Object = postObject[0];
                                }
                            }
                        }

                        updateUIForPost(postV3Object);
                        updateCommentRecyclerView(userObject, postV3Object);
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Toast.makeText(SubscribedAgreementDetailsActivity.this, "mAgreementModel.getSingle onDataReceiveFail fail ", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the agreement's user and passes the first element on to getPostDetails. A null or
     * empty result, or a failure, stops the chain there, so neither the post section nor the
     * contact sheet is updated.
     */
    private void getUserDetails(String userId, String agreementId) {
        userModel.getSingle(userId, null, new CallbackContract.RequestDataCallBack<UserObject>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, UserObject[] userObject) {
                if(userObject!=null) {
                   if(userObject.length>0) {
                       getPostDetails(agreementId, userObject[0]);
                   }
                }
            }

            @Override
            public void onDataReceiveFail() {

            }
        });
    }

    /**
     * Draws what the intent record already carries and starts the server fetch. It must run after
     * the models exist, and it looks up the image view first because later callbacks use it.
     */
    private void updateUI(AgreementFirebaseRecord agreementFirebaseRecord) {
        iv_post_latest_image=findViewById(R.id.iv_post_latest_image);

        // The request starts here, before the bottom-sheet field below is assigned;
        // updateCommentRecyclerView uses that field, so its callback has to come after this method
        // returns.
        getAgreementDetails(agreementFirebaseRecord);

        TextView descriptionTv = findViewById(R.id.agreement_description_tv);
        ImageButton backButton = findViewById(R.id.back_button);
        ImageButton sharePostButton = findViewById(R.id.share_post_button);
        TextView agreementNoTv = findViewById(R.id.agreement_no_tv);
        TextView subscribeCountTv = findViewById(R.id.post_subscribe_count_tv);
        TextView viewCountTv = findViewById(R.id.post_view_count_tv);
        TextView salesViewCountTv = findViewById(R.id.post_sales_view_count_tv);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupShareIntent();
            }
        });

        agreementNoTv.setText(agreementFirebaseRecord.agreementNo);
        agreementDescription = agreementFirebaseRecord.agreementDescription;
        // This description is provisional; updateAgreementDetailsUI replaces it once the server
        // agreement arrives.
        descriptionTv.setText(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? agreementFirebaseRecord.agreementDescriptionEn : agreementFirebaseRecord.agreementDescription);

        // A missing post or a view count of zero or less shows "-" instead of a number; the sales
        // view count below follows the same rule for ownership.
        if (agreementFirebaseRecord.post != null && agreementFirebaseRecord.post.getTotalViewCount() > 0) {
            viewCountTv.setText(agreementFirebaseRecord.post.getTotalViewCount() + "");
        } else {
            viewCountTv.setText("-");
        }

        // The subscribe count needs a non-empty post id and comes from a separate request, which
        // also resets the explanation panel.
        if (agreementFirebaseRecord.post != null && agreementFirebaseRecord.post.postId != null && !agreementFirebaseRecord.post.postId.isEmpty()) {
            monitorPostSubscribeCount(subscribeCountTv, agreementFirebaseRecord.post.postId);
        } else {
            subscribeCountTv.setText("-");
        }

        if (agreementFirebaseRecord.ownership != null && agreementFirebaseRecord.ownership.getTotalViewCount() > 0) {
            salesViewCountTv.setText(agreementFirebaseRecord.ownership.getTotalViewCount() + "");
        } else {
            salesViewCountTv.setText("-");
        }

        if (agreementFirebaseRecord.post != null) {
            String post_view=agreementFirebaseRecord.post.postImageUrl;

            iv_post_latest_image.loadImageFromUrl(1280, post_view,R.mipmap.placeholder);
        }


        bottomSheetWithRecyclerView = (BottomSheetWithRecyclerView) findViewById(R.id.comment_bottom_sheet);
        commentRecyclerView = bottomSheetWithRecyclerView.getRecyclerView();

        // The panel is shown unless both the post and ownership view counts are positive. For
        // example, post views 5 with ownership views 0 gives true and shows it.
        // monitorPostSubscribeCount may change it later, so whichever runs last decides.
        boolean result=!((agreementFirebaseRecord.post!=null && agreementFirebaseRecord.post.getTotalViewCount() > 0) && (agreementFirebaseRecord.ownership!=null && agreementFirebaseRecord.ownership.getTotalViewCount()>0));
        updateExplanationUI(result);




    }
    /**
     * true shows the no-data explanation panel and false hides it.
     */
    private void updateExplanationUI(boolean flag){
        LinearLayout layout= (LinearLayout) findViewById(R.id.no_data_explanation_ll);
        if(flag){
            layout.setVisibility(View.VISIBLE);

        }else{
            layout.setVisibility(View.GONE);

        }

    }

    /**
     * Fills the bottom sheet with a one-entry list holding the user and wires its contact actions.
     * canLaunchLivechat is set on the user object before the adapter is built, and it is true only
     * when a post exists, because live chat needs the post's fields. The sheet is then shown and
     * its height adjusted on a later pass.
     */
    private void updateCommentRecyclerView(UserObject userObject,PostV3Object postV3Object) {
        userObject.canLaunchLivechat=postV3Object!=null;
        bottomSheetWithRecyclerView.showDragIcon(false);

        commentRecyclerViewAdapter =new CommentRecyclerViewAdapter(SubscribedAgreementDetailsActivity.this, Arrays.asList(userObject) , new CommentRecyclerViewAdapter.OnCommentClickListener(){

            @Override
            public void onWhatsappClick(UserObject userObject) {
                String mobile = userObject.mobile;
                // Example: "9123 4567" loses its space to become "91234567"; being eight digits it
                // gets "852" in front, giving "85291234567".
                mobile = mobile.replace(" ", ""); //remove space

                if (mobile.length() == 8) {
                    mobile = "852" + mobile;
                }
                String url = "https://wa.me/" + mobile;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void onPhoneClick(UserObject userObject) {
                // Two checks guard the call: the helper's check for the phone permission set, then
                // the platform CALL_PHONE check, which returns silently if it fails. The analytics
                // event is pushed only after the call activity has been started.
                if (_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                    Intent callAgentIntent = new Intent(Intent.ACTION_CALL);
                    callAgentIntent.setData(Uri.parse("tel:" + userObject.mobile));

                    if (ActivityCompat.checkSelfPermission(mSelf, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callAgentIntent);

                    GAUtils.pushByTrigger((Activity) mSelf, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);
                } else {
                    // Without permission this tap only asks for it and places no call.
                    ActivityCompat.requestPermissions((Activity) mSelf,
                            PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(),
                            PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                }
            }

            @Override
            public void onLiveChatClick(UserObject userObjects) {

                // Does nothing without a post, matching canLaunchLivechat above. The chat receives
                // a PostObject built from the agent's employee number as text, the agent's names,
                // and the post's location, display text and share data.
                if(postV3Object!=null) {
                    Intent intent = new Intent(SubscribedAgreementDetailsActivity.this, EnquiryActivity.class);

                    intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.BUY);
                    intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.SPECIFIC);


                    PostObject _post = new PostObject();

                    _post.agent = new AgentObject();
                    _post.agent.agentId = userObjects.employeeNo + "";
                    _post.agent.name = userObjects.displayName;
                    _post.agent.cName = userObjects.chineseName;

                    _post.locationId = postV3Object.locationId;
                    _post.displayText = postV3Object.displayText;
                    _post.sharePostDisplayText = postV3Object.getDisplayText();
                    _post.sharePostUrl= postV3Object.getShareUrl();

                    intent.putExtra(IntentExtraEnum.POST.toString(), _post);

                    startActivity(intent);
                }

            }

            @Override
            public void onItemClick(Object object) {

                // Tapping the whole entry opens related posts for this user, passed as the AGENT
                // extra.
                if (object instanceof UserObject) {
                    Log.d("ci-runtime", "wholeViewLinearLayout onClick");

                    Intent postSelectedIntent = new Intent(mSelf, RelatedPostV3Activity.class);
                    postSelectedIntent.putExtra(IntentExtraEnum.AGENT.name(), (UserObject) object);
                    startActivity(postSelectedIntent);
                }
            }
        });

        // The adapter is attached only if the bottom sheet supplied a recycler view.
        if (commentRecyclerView!=null){
            commentRecyclerView.setAdapter(commentRecyclerViewAdapter);
        }

        showBottomSheet();

        // Posted to the view's queue so the sizing runs after the sheet, just made visible, has
        // been laid out and getHeight returns real values.
        bottomSheetWithRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adjustBottomSheetHeight();
            }
        });
    }


    /**
     * Fetches the post's subscribe count into the given view. A positive first value is shown and
     * hides the explanation panel. Null, empty, zero or a failure shows "-" and reveals the panel,
     * overriding what updateUI decided.
     */
    private void monitorPostSubscribeCount(TextView subscribeCountTv, String postId) {

        postV3Model.getSubscribeCount(
                postId,
                new CallbackContract.RequestDataCallBack<Long>() {

                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Long[] totalSubscribeCount) {
                        if (totalSubscribeCount!=null && totalSubscribeCount.length>0 && totalSubscribeCount[0] > 0) {
                            subscribeCountTv.setText(totalSubscribeCount[0] + "");
                            updateExplanationUI(false);

                        } else {
                            updateExplanationUI(true);
                            subscribeCountTv.setText("-");
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        subscribeCountTv.setText("-");
                        updateExplanationUI(true);
                    }
                }
        );
    }

    /**
     * Shares fixed text through the system chooser, with the app name in the subject line; any
     * failure to start the chooser is only logged.
     */
    private void setupShareIntent() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareUrl = "hihi this is my agreement details !";
            if (shareUrl != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " 推介\n");
                intent.putExtra(Intent.EXTRA_TEXT, "hihi this is my agreement details !");

                startActivity(Intent.createChooser(intent, "Share images to.."));
            }
        } catch (Exception e) {
            Log.d("runtime", "setupShareIntent fail : " + e.getMessage());
        }
    }

    private void showBottomSheet() {
        bottomSheetWithRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The expanded height is the smaller of half the agreement content area and the height of one
     * item. Example: a content area 901 pixels tall gives 450 by integer division, so if one item
     * needs 600 the sheet expands to 450, and if it needs 300 it expands to 300. The collapsed
     * height is set to one item, computed with the empty_space_ll view passed in.
     */
    private void adjustBottomSheetHeight() {
        final FrameLayout agreementContentFl = (FrameLayout)findViewById(R.id.agreement_content);

        int halfHeight = agreementContentFl.getHeight()/2;

        if (halfHeight < bottomSheetWithRecyclerView.getHeightByNumberOfItem(1.0)) {
            bottomSheetWithRecyclerView.setExpandHeight(halfHeight);
        } else {
            bottomSheetWithRecyclerView.setExpandHeightByNumberOfItem(1.0);
        }

        bottomSheetWithRecyclerView.setCollapseHeightByNumberOfItem(1.0, findViewById(R.id.empty_space_ll));
    }

}
