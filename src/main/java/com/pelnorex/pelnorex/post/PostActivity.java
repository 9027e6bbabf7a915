/*
 * Shows the detail screen of one property listing: it takes the listing and its type from the
 * launching intent, shows a non-cancelable loading dialog, and in onResume asks
 * MainApplication.getSinglePost for fresh data. The reply comes back as a broadcast to
 * MyBroadcastReceiver, which fills the price, detail, map and agent views through setData, builds
 * the gallery with setImage and the tag row with setTagView, then requests the address, whose own
 * broadcast fills the building block through updateBuildingData. The gallery list mixes YouTube,
 * Matterport and photo entries, so positions are translated to and from a list without Matterport
 * entries whenever GalleryFragmentActivity is opened or returns. Tapping the nearby transaction or
 * post links ends the screen with a search item as its result, and phone calls and contact saving
 * go through the runtime permission callback.
 */
package com.pelnorex.pelnorex.post;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.FloorPlanObject;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.data.PostImageObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.View360Image;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionSearchItem;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.helper.LaunchCalculatorHelper;
import com.pelnorex.pelnorex.helper.LaunchStaticMapHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.helper.StringFormatter;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;
import com.pelnorex.pelnorex.sales.AgentInfoFragment;
import com.pelnorex.pelnorex.sales.AgentInfoPagerAdapter;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.WrapChildSizeViewPager;
import com.pelnorex.pelnorex.ui_galley.FloorPlanFragment;
import com.pelnorex.pelnorex.ui_galley.FloorPlanFragmentActivity;
import com.pelnorex.pelnorex.ui_galley.FloorPlanPagerAdapter;
import com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity;
import com.pelnorex.pelnorex.ui_galley.ImageFragmentPagerAdapter;
import com.pelnorex.pelnorex.ui_galley.SwipeFragment;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;
import com.twitter.Autolink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class PostActivity extends RcActivity implements SwipeFragment.OnItemSelectedListener, FloorPlanFragment.OnItemSelectedListener {

    static final int COLOR_CHANGE_INTERVAL = 1000;
    // For Footer

    private FrameLayout _fl_searchMore;

    // For Head
    public TextView _tv_headTitle;
    /**
     * Opens the popup of regular 360 images built in setTagView; it is hidden whenever the HD 360
     * button is shown.
     */
    public TextView _tv_360;
    /**
     * Hidden in init and made visible only by setHD360Button once an HD 360 link is known.
     */
    public TextView _tv_hd360;

    // For Gallery
    public CircleIndicator _ci_post_gallery;
    /**
     * Pages over the whole _imageList, Matterport entries included, so its positions differ from
     * the positions GalleryFragmentActivity uses.
     */
    private ViewPager _vp_post_pager;
    private ImageFragmentPagerAdapter _postImagesPagerAdapter;
    public TextView _tv_refNo;


    // For Price and PSF
    public TextView _tv_price; //-----> Price in top
    public TextView _tv_area; //Area in top
    public TextView _tv_UnitPrice; // Unit price in middle
    public TextView _tv_monthRate;
    public TextView _tv_address; // Address in top

    // For details
    public TextView _tv_Floor;
    public TextView _tv_Direction;

    public TextView _tv_View;
    public TextView _tv_Characteristic;

    // For school net
    public TextView _tv_schoolNet;
    public TextView _tv_staticMap_Address;
    private RcImageView _iv_staticMap;

    // For Calculator
    private ImageView _btn_callCalculator;


    // For agentInfo
    private ImageView _btn_call;
    private ImageView _btn_email;// For AgentInfo
    private ImageView _btn_saveContact;

    public TextView _tv_agentName; // AgentInfo Display Name
    public TextView _tv_agentTeam;
    public TextView _tv_license; // AgentInfo franchise name & license
    public TextView _tv_mangerName; // AgentInfo company name
    public TextView _tv_mangerPhone; // AgentInfo company phone

    public TextView _tv_near_transaction;

    public TextView _tv_near_post;

    private LinearLayout _linearStaticMap;
    private LinearLayout _ll_label;
    public CircleIndicator _ci_agent_info;
    private ViewPager _vp_agent_info_Pager;
    private LinearLayout _ll_floorPlan;



    /**
     * Copy of the post's floor plans, built in setData only when there is at least one plan, and
     * handed whole to FloorPlanFragmentActivity.
     */
    private ArrayList<FloorPlanObject> _floorPlanList;
    private FloorPlanPagerAdapter _floorPlanPagerAdapter;
    private ViewPager _vp_floorPlan_Pager;
    public TextView _tv_floorPlan_count;

    /**
     * Read from the intent in onCreate and again in onResume, then replaced by the object carried
     * in each UPDATE_SINGLE_POST broadcast; most methods dereference it without a null check, so
     * they must only run once a post is present.
     */
    private PostObject _postObject;

    /**
     * Set only from UPDATE_SINGLE_ADDRESS broadcasts; updateBuildingData reads it and is only
     * called while it is non-null.
     */
    public AddressObject _currentAddressObject;
    /**
     * Decides in setData between sale and rent pricing; any value other than SALES, including
     * null, takes the rent branch.
     */
    private PostTypeEnum _postType;
    public TextView _tv_estate;
    public TextView _tv_developer;
    public TextView _tv_opDate;
    public TextView _tv_qtyY;
    public TextView _tv_totalUnit;
    public TextView _tv_facility;
    private AgentInfoPagerAdapter _agentInfoPagerAdapter;

    private MainApplication _application;
    private Context _context;
    /**
     * _context is this activity and _applcationContext the application; activities started through
     * the latter need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context _applcationContext;
    public TextView _tv_Layout;
    /**
     * Shown in onCreate and dismissed by either reply broadcast; because it is non-cancelable, the
     * user waits until a broadcast arrives.
     */
    private ProgressDialog _loading_dialog;


    private BitmapHelper _bitmapHelper;
    /**
     * Built once by setupShareIntent and reused for every later share, so its text reflects the
     * post as it was at the first share.
     */
    private Intent _shareIntent;

    /**
     * Gallery entries in pager order: YouTube videos first, then Matterport tours, then photos;
     * rebuilt from scratch on every post broadcast.
     */
    private ArrayList<GalleryObject> _imageList;

    private PermissionHelper _permissionHelper;
    /**
     * Registered in onResume and unregistered in onPause, so replies are handled only while the
     * screen is in front.
     */
    private MyBroadcastReceiver _receiver;

    private Thread mColorChangeTimer;


    /**
     * _isReturnedImageList is set by the post broadcast and _isReturnedPostDetails by the address
     * broadcast; onResume keeps requesting the post until both are true.
     */
    private boolean _isReturnedImageList = false;
    private boolean _isReturnedPostDetails = false;

    /**
     * Index into the Matterport-free list returned by GalleryFragmentActivity, not a pager index;
     * getPagerPositionOfGalleryItem converts it.
     */
    public int _galleryFragmentActivityCurrentItem =0;

    /**
     * Comes from the VIEW360URL extra, or is overwritten in setImage by the first Matterport link
     * with "youtu.be/" removed.
     */
    private String _hd360_url;

    /**
     * From the ENABLE_NEAR_CLICK extra, default false; when false the search-more frame stays
     * hidden even if the map is shown.
     */
    private boolean _enableNearClick =false;
    /**
     * Set by setHD360Button; setTagView reads it to choose between the HD 360 tag and the list of
     * regular 360 images, so setImage has to run before setTagView.
     */
    private boolean _isHD360Post =false;
    /**
     * From the ENABLE_AGENT_POST_CLICK extra, defaulting to true; it gates the agent item click in
     * the agent pager.
     */
    private boolean _isEnableAgentPostClick =true;

    boolean whichColor = true;



    /**
     * The pager counts Matterport entries but the gallery list does not, so the tapped position is
     * shifted down by the Matterport entries before it. Example: entries [video, Matterport, photo
     * A, photo B] and a tap on 3 (photo B): one Matterport entry precedes it, so the gallery opens
     * at 2, which is photo B in [video, photo A, photo B]. Taps on a Matterport entry open the
     * tour in View360PostActivity instead.
     */
    @Override
    public void onImageClick(int position) {
        if(_imageList.get(position).isMatterportThumbnailPath){
           // Launch failures are only logged, so a failed tap simply does nothing visible.
           try{
               Intent mIntent = new Intent(_context, View360PostActivity.class);
               mIntent.putExtra(IntentExtraEnum.POST360LINK.name(),(Serializable)_imageList.get(position).urlForLaunch);
               startActivity(mIntent);
           }catch (Exception e){
               Log.d("runtime","post 360 page launch fail"+e.getMessage());
           }
        }else{
            Intent intent = new Intent(_applcationContext, GalleryFragmentActivity.class);
            intent.putExtra(IntentExtraEnum.POST_IMAGE_LIST.name(),removeMatterportImage(_imageList));
            intent.putExtra(IntentExtraEnum.CURRENT_IMAGE_POS.name(),Integer.valueOf(position-getSizeOfMatterportImageBefore(position)));
            // Started for a result so onActivityResult can scroll the pager to the image the user
            // ended on.
            startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST_VIEWPAGER_POSITION.getIndex());
        }
    }

    /**
     * Inverse of the shift in onImageClick: walks the pager list counting only non-null,
     * non-Matterport entries and returns the pager index of the galleryPos-th such entry. With
     * [video, Matterport, photo A, photo B] and galleryPos 2, seen reaches 2 at index 3, so 3 is
     * returned. If the list is null or has too few counted entries, galleryPos is returned
     * unchanged.
     */
    private int getPagerPositionOfGalleryItem(int galleryPos){
        int seen=-1;
        if(_imageList!=null) for(int i=0;i<_imageList.size();i++){
            GalleryObject object=_imageList.get(i);
            // seen is pre-incremented only for counted entries, so at each match it equals the
            // zero-based gallery index of the entry at i.
            if(object!=null && !object.isMatterportThumbnailPath && ++seen==galleryPos) return i;
        }
        return galleryPos;
    }

    /**
     * Counts the Matterport entries ahead of position.
     */
    private int getSizeOfMatterportImageBefore(int position){
     int size=0;

     if(_imageList!=null && _imageList.size()>0) {
         // The end index of subList is exclusive, so the entry at position is never counted; a
         // position above the list size would throw IndexOutOfBoundsException, while a null or
         // empty list gives 0.
         for (GalleryObject object : _imageList.subList(0, position)) {
             if (object != null && object.isMatterportThumbnailPath) ++size;
         }

     }
        return size;
    }

    /**
     * Passes the whole floor plan list and the tapped index so the full-screen viewer can start
     * paging from that plan.
     */
    @Override
    public void onFloorPlanClick(int position) {
        Intent intent = new Intent(this, FloorPlanFragmentActivity.class);
        // Required because the activity is started through the application context, which has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IntentExtraEnum.FLOORPLAN_LIST.name(), _floorPlanList);
        intent.putExtra(IntentExtraEnum.CURRENT_FLOOR_POS.name(), Integer.valueOf(position));
        _applcationContext.startActivity(intent);
    }


    public PostActivity() {
        super(true);
    }

    /**
     * Handles the three permission requests this screen makes: calling the agent, calling the
     * manager, and saving the agent as a contact. Each granted case repeats the action that asked
     * for the permission; each denied case shows a non-cancelable explanation that carries the
     * same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is done; past this
        // check grantResults[0] always exists.
        if (grantResults.length == 0) return;
        if (requestCode==PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The call is placed only when the agent has a non-empty mobile number; otherwise
                // a grant has no effect.
                if (_postObject != null && _postObject.agent != null && _postObject.agent.mobile != null && _postObject.agent.mobile.length() > 0) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + _postObject.agent.mobile ));
                    // Starting ACTION_CALL without CALL_PHONE throws SecurityException, so the
                    // permission is checked once more before the call.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                    // The analytics event is sent only after a call was actually started.
                    GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);
                }
            } else {
                showPermissionExplanationMessage(getString(R.string.permission_explanation_title), getString(R.string.permission_phone_call_reason_msg), requestCode);
            }
        }
        else if (requestCode==PermissionEnum.PERMISSIONS_PHONE_CALL_MANAGER.getRequestCode()) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same flow as the agent call, but using the manager's mobile number.
            if (_postObject != null && _postObject.manager != null && _postObject.manager.mobile != null && _postObject.manager.mobile.length() > 0) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + _postObject.manager.mobile));
                startActivity(callIntent);
                GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);
            }
        } else {
            showPermissionExplanationMessage(getString(R.string.permission_explanation_title), getString(R.string.permission_phone_call_reason_msg), requestCode);
        }
    } else if (requestCode==PermissionEnum.PERMISSIONS_CONTACT.getRequestCode()) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses _postObject and its agent without checks, so a post must already be loaded when
            // this permission is granted.
            ContactHelper.getContactHelper().defineUserSaveSetting(_context, _postObject.agent);
        } else {
            showPermissionExplanationMessage(_context.getResources().getString(R.string.permission_explanation_title), _context.getResources().getString(R.string.permission_contact_reason_msg), requestCode);
        }

        }
    }


                /**
                 * Returns a new list with Matterport entries dropped and order kept, which is the
                 * list GalleryFragmentActivity indexes into; the input list is left as it was, and
                 * every entry must be non-null.
                 */
                private ArrayList <GalleryObject> removeMatterportImage(ArrayList <GalleryObject> img){
                    ArrayList <GalleryObject>  list =new ArrayList<>();
                    for(GalleryObject object :img){
                        if(!object.isMatterportThumbnailPath){
                            list.add(object);
                        }

                    }
                        return list;
                }

    /**
     * The title doubles as the fragment tag, and the dialog cannot be dismissed by tapping outside
     * or back, so the user must answer it.
     */
    private void showPermissionExplanationMessage(String title, String msg, int requestCode){
        PermissionExplanationDialog dialog = PermissionExplanationDialog.newInstance(title, msg, requestCode);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(),title);
    }




    /**
     * Plays the reverse of the slide transition used in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so it applies to the transition of the finish that call
        // starts.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Reads the intent, shows the loading dialog and binds the views; the post data itself arrives
     * later through the broadcast requested in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's create time for Firebase Performance app-start tracing.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.PostActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.new_post_layout);
        _applcationContext = getApplicationContext();
        _application = ((MainApplication) getApplication());
        _context = this;
        _receiver = new MyBroadcastReceiver();


        //Initial the broad cast receiver
        RcBroadcastReceiver.initialize(_applcationContext);
        _permissionHelper = PermissionHelper.getPermissionHelper(_context);


        Intent intent = getIntent();
        // Only the post id of this object is needed before the reply arrives; the full post is
        // replaced by the broadcast.
        _postObject = (PostObject) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
        _postType = (PostTypeEnum) intent.getSerializableExtra(IntentExtraEnum.POST_TYPE.toString());
        _enableNearClick = getIntent().getBooleanExtra(IntentExtraEnum.ENABLE_NEAR_CLICK.toString(),false);

        // A non-empty HD 360 URL here makes the HD 360 button appear before any data loads.
        _hd360_url = getIntent().getStringExtra(IntentExtraEnum.VIEW360URL.toString());

        _isEnableAgentPostClick = getIntent().getBooleanExtra(IntentExtraEnum.ENABLE_AGENT_POST_CLICK.toString(),true);

        // Must run before show, since it is what creates _loading_dialog.
        initializeProgressBar();
        _loading_dialog.show();


        _ll_floorPlan = (LinearLayout) findViewById(R.id.floorPlan_ll);

        _iv_staticMap =(RcImageView) findViewById(R.id.post_info_iv_StaticMap);
        _linearStaticMap = (LinearLayout) findViewById(R.id.staticMap_ll);
        _fl_searchMore = (FrameLayout) findViewById(R.id.search_more_frame);
        _bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        // init binds _tv_hd360 and _tv_360, so it must run before setHD360Button touches them.
        init();
        if(_hd360_url!=null && _hd360_url.length()>0){
            setHD360Button();
        }
        // Counts one view of the post details screen in analytics.
        GAUtils.pushByTrigger((Activity) _context, GAUtils.GAScreensTriggerEnum.POST_DETAILS_SCREEN);

    }




    /**
     * Only the gallery result is handled; other request codes and cancelled results leave the
     * pager where it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityResultEnum.ACTIVITY_RESULT_POST_VIEWPAGER_POSITION.getIndex()) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the data intent is expected to carry the position; a missing
                // extra would fail when unboxing the Integer.
                _galleryFragmentActivityCurrentItem = (Integer) data.getSerializableExtra(IntentExtraEnum.POST_VIEWPAGER_POSITION.toString());

                // The result indexes the list without Matterport entries, so it is mapped back to
                // the pager position of that same item.
                _vp_post_pager.setCurrentItem(getPagerPositionOfGalleryItem(_galleryFragmentActivityCurrentItem));

            }
        }
    }

    /**
     * Switches the header from the regular 360 button to the HD one, which opens _hd360_url in
     * View360PostActivity, and sets _isHD360Post so setTagView adds the HD tag. Called from
     * onCreate when the intent carries a URL and from setImage when a Matterport link is found;
     * the listener reads the field at click time, so it always uses the latest URL.
     */
    private void setHD360Button(){


        if(_hd360_url!=null && _hd360_url.length()>0){ // show the HD 360 button and hide the normal 360 one.
            _isHD360Post =true;
            _tv_hd360.setVisibility(View.VISIBLE);
            _tv_hd360.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent mIntent = new Intent(_context, View360PostActivity.class);
                        mIntent.putExtra(IntentExtraEnum.POST360LINK.name(),(Serializable)_hd360_url);
                        startActivity(mIntent);
                    }catch (Exception e){
                        Log.d("runtime","post 360 page launch fail"+e.getMessage());

                    }
                }
            });

            _tv_360.setVisibility(View.GONE);
        }else{
            //hide the HD 360 button
            _tv_hd360.setVisibility(View.GONE);
        }}

    /**
     * Creates the indeterminate, non-cancelable downloading dialog; it only appears once onCreate
     * shows it.
     */
    public void initializeProgressBar() {
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);
    }
    /**
     * Binds the header, price, detail, map, agent, floor plan and building views, then builds the
     * title bar; every later setter assumes these fields are already bound.
     */
    public void init() {


        _ci_agent_info = (CircleIndicator) findViewById(R.id.agent_info_circleIndicator);
        _ci_post_gallery = (CircleIndicator) findViewById(R.id.post_gallery_circleIndicator);


        //  post address head
        _tv_address = (TextView) findViewById(R.id.post_info_tv_Address);
        _tv_360 = (TextView) findViewById(R.id.post_info_tv_360);
        _tv_hd360 = (TextView) findViewById(R.id.post_info_tv_hd360);
        // HD 360 stays hidden until setHD360Button confirms a link.
        _tv_hd360.setVisibility(View.GONE);
        _tv_refNo = (TextView) findViewById(R.id.post_info_tv_ReferenceNo);

        //Price
        _tv_price = (TextView) findViewById(R.id.post_info_tv_Price);
        _tv_area = (TextView) findViewById(R.id.post_info_tv_Area);

        // Post details
        _tv_Floor = (TextView) findViewById(R.id.post_info_tv_Floor);
        _tv_Layout = (TextView) findViewById(R.id.post_info_tv_Layout);
        _tv_Direction = (TextView) findViewById(R.id.post_info_tv_Direction);
        _tv_View = (TextView) findViewById(R.id.post_info_tv_View);
        _tv_Characteristic = (TextView) findViewById(R.id.post_info_tv_Characteristic);

        // Static map address, unit price and monthly payment
        _tv_staticMap_Address = (TextView) findViewById(R.id.post_info_staticmap_tv_Address);
        _tv_UnitPrice = (TextView) findViewById(R.id.post_info_tv_UnitPrice);
        _tv_monthRate = (TextView) findViewById(R.id.post_info_tv_MonthRate);

        // Calculator
        _btn_callCalculator = (ImageView) findViewById(R.id.post_info_btn_Calculate);
        // Agent Info

        _tv_agentName = (TextView) findViewById(R.id.name_card_agent_name);
        _tv_license = (TextView) findViewById(R.id.name_card_agent_license);
        _tv_mangerName = (TextView) findViewById(R.id.name_card_manger_name);
        _tv_mangerPhone = (TextView) findViewById(R.id.name_card_manger_phone);

        _btn_call = (ImageView) findViewById(R.id.name_card_agent_phone_iv);
        _btn_email = (ImageView) findViewById(R.id.name_card_agent_email_iv);

        // Floor Plan
        _tv_floorPlan_count = (TextView) findViewById(R.id.post_info_floorplan_count);

        // School net
        _tv_schoolNet = (TextView)findViewById(R.id.post_info_staticmap_tv_SchoolNet);

        _tv_near_transaction =(TextView) findViewById(R.id.near_transation);
        _tv_near_post =(TextView)findViewById(R.id.near_post);
        _vp_post_pager = (ViewPager) findViewById(R.id.post_info_gallery1);
        _vp_floorPlan_Pager =(ViewPager)findViewById(R.id.post_info_floorplan);

        // Cast to WrapChildSizeViewPager, so the layout must declare that view type for this id or
        // startup fails with ClassCastException.
        _vp_agent_info_Pager = (WrapChildSizeViewPager)findViewById(R.id.agent_info_pager);
        // post building info
        _tv_estate = (TextView) findViewById(R.id.building_info_estate);
        _tv_developer = (TextView) findViewById(R.id.building_info_developer);
        _tv_opDate = (TextView) findViewById(R.id.building_info_opDate);
        _tv_qtyY = (TextView) findViewById(R.id.building_info_qtyY);
        _tv_totalUnit = (TextView) findViewById(R.id.building_info_totalUnit);
        _tv_facility = (TextView) findViewById(R.id.building_info_facility);
        // setting
        _ll_label = (LinearLayout) findViewById(R.id.label_linear_layout);

        initializeTitleBar();

    }

    /**
     * Colors the title bar, sets the title, and adds a share button in code to the right
     * container, square in size from address_item_icon_radius with margin_M on every side.
     */
    private void initializeTitleBar() {
        // Setting title bar
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarLayout.setBackgroundColor(_applcationContext.getResources().getColor(R.color.color_Pelnorex_Blue));
        _tv_headTitle = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        _tv_headTitle.setText(_applcationContext.getResources().getText(R.string.details_info_title));
        LinearLayout rightContainer = (LinearLayout) findViewById(R.id.title_bar_right_layout);
        ImageView shareButton = new ImageView(this);
        shareButton.setImageResource(R.mipmap.share_1);
        shareButton.setBackgroundColor(Color.TRANSPARENT);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is shared until a post is present.
                if (_postObject != null) {

                    // The return value is ignored because the intent built on the first call is
                    // reused on every later tap.
                    setupShareIntent();
                    startActivity(Intent.createChooser(_shareIntent, "Share images to.."));
                    GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.SHARE_POST);
                }

            }
        });

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) _applcationContext.getResources().getDimension(R.dimen.address_item_icon_radius), (int) _applcationContext.getResources().getDimension(R.dimen.address_item_icon_radius));
        lparams.setMargins((int) _applcationContext.getResources().getDimension(R.dimen.margin_M), (int) _applcationContext.getResources().getDimension(R.dimen.margin_M), (int) _applcationContext.getResources().getDimension(R.dimen.margin_M), (int) _applcationContext.getResources().getDimension(R.dimen.margin_M));
        shareButton.setLayoutParams(lparams);
        rightContainer.addView(shareButton);


    }

    /**
     * Registers the receiver before requesting data so the reply broadcast is not missed. While
     * either reply is still outstanding, the post is re-read from the intent and requested again;
     * since the address is only requested when locationId is non-empty, a post without one is
     * requested again on every resume.
     */
    @Override
    protected void onResume() {
        // Records resume time for app-start tracing, before super so the framework work is
        // included.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.PostActivity");
        super.onResume();
        registerReceiver();

        // Paired with dismissFeedbackService in onPause.
        ShakeDetectionHandler.getFeedbackService(_applcationContext, getFragmentManager());

        if (!_isReturnedPostDetails || !_isReturnedImageList) {

            Intent mIntent = getIntent();
            _postObject = (PostObject) mIntent.getSerializableExtra(IntentExtraEnum.POST.toString());
            _postType = (PostTypeEnum) mIntent.getSerializableExtra(IntentExtraEnum.POST_TYPE.toString());
            // Needs a non-null POST extra; the reply arrives as UPDATE_SINGLE_POST at
            // MyBroadcastReceiver.
            _application.getSinglePost(_postObject.postId);

        }
        if(mColorChangeTimer !=null &&mColorChangeTimer.isInterrupted()) {
            mColorChangeTimer.start();
        }
        if(_agentInfoPagerAdapter!=null){
            // Paired with stopFlashingBtns in onPause; the adapter stays null until a post
            // broadcast sets up the agent pager.
            _agentInfoPagerAdapter.startFlashingBtns();
        }



    }




    /**
     * Unregisters the receiver and stops the timers when the activity is paused.
     */
    @Override
    protected void onPause() {
        if(_receiver!=null) {
            // Broadcasts arriving while paused are lost; the reply flags checked in onResume make
            // the next resume request the post again if needed.
            unregisterReceiver(_receiver);
        }

        ShakeDetectionHandler.dismissFeedbackService();
        if(mColorChangeTimer!=null){
            mColorChangeTimer.interrupt();
        }
        if(_agentInfoPagerAdapter!=null) {
            _agentInfoPagerAdapter.stopFlashingBtns();
        }
        super.onPause();

    }

    @Override
    public void onStart() {
        // Records start time for app-start tracing.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.PostActivity");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public String split(String str){
        return str.split("/")[3];
    };



    /**
     * A plain substring test for "my.matterport"; null or empty URLs are never treated as
     * Matterport.
     */
    private boolean checkUrlWhetherIsMatterport(String url){
        boolean isMatterport =false;
        if(url!=null&& url.length()>0){
            if(url.contains("my.matterport")){
               isMatterport =true;
            }
        }
        return isMatterport;
    }


    /**
     * Builds the agent and manager card pager from the current post; the listener routes live chat
     * to EnquiryActivity with the enquiry type, chatroom type and post. setData calls this again
     * on every post broadcast, replacing the previous adapter.
     */
    public void setUpAgentInfoPager() {
        _agentInfoPagerAdapter = new AgentInfoPagerAdapter(getSupportFragmentManager(), _postObject, new AgentInfoFragment.OnAgentItemClickListener() {
            @Override
            public void onLiveChatClick(EnquiryTypeEnum enquiryTypeEnum, ChatroomEnum chatroomType, PostObject po) {
                Intent intent = new Intent(PostActivity.this, EnquiryActivity.class);
                intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), enquiryTypeEnum);
                intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), chatroomType);
                intent.putExtra(IntentExtraEnum.POST.toString(), po);
                startActivity(intent);
            }

            @Override
            public void onAgentItemClick(AgentObject ao) {
                if(_isEnableAgentPostClick){
               // the intent is prepared but not started
               Intent intent = new Intent(_context ,SalesPostActivity.class);
               intent.putExtra(IntentExtraEnum.AGENT.name(),ao);
                }

            }


            @Override
            public void onCoverUserItemClick(UserObject model) {
            }

            @Override
            public void onDialogShow(AgentObject agentObject) {

            }

        }, _applcationContext);
        _vp_agent_info_Pager.setAdapter(_agentInfoPagerAdapter);
        _ci_agent_info.configureIndicator(6,6,5);
        _ci_agent_info.setViewPager(_vp_agent_info_Pager);
    }



    /**
     * Builds the 360 thumbnail URL from the reference number cut at its first hyphen: refNo
     * "AB12-3" yields a path ending in "360/AB12", while "AB12" is used whole. Returns null when
     * there is no post or no reference number.
     */
    private String generate360Thumbnail() {
        if (_postObject != null && _postObject.refNo != null && _postObject.refNo.length() > 0) {
            if (_postObject.refNo.contains("-"))
                return "http://www.realty-site.example/images/banner/"+"360/"+_postObject.refNo.substring(0, _postObject.refNo.indexOf("-"));
            else
                return "http://www.realty-site.example/images/banner/"+"360/"+_postObject.refNo;
        } else {
            return null;
        }

    }


    /**
     * Rebuilds _imageList in pager order and sets a fresh adapter on the gallery pager. Requires
     * youTubes to be non-null, which the post broadcast guarantees before calling this, and
     * postImages to be non-null.
     */
    public void setImage() {

        // put all images into list
        _imageList = new ArrayList<>();

        // setting YouTube videos
        if(_postObject.isYouTube!=null && _postObject.isYouTube){
            // YouTube entries are added only when isYouTube is true; split takes the last path
            // segment of each link, and Matterport links are skipped here and added in the loop
            // below.
            for(String str : _postObject.youTubes){
                if(!checkUrlWhetherIsMatterport((str))) {
                _imageList.add(new GalleryObject(true, false, split(str), ""));
            }           }
        }

        if(_postObject.youTubes!=null)
        for(String url :_postObject.youTubes){
            // Only the first Matterport link feeds the HD button; setHD360Button then hides the
            // regular 360 button and marks the post as HD.
            if(checkUrlWhetherIsMatterport(url)){

                // the first Matterport link becomes the HD 360 link
                _hd360_url = url.replace("youtu.be/","");
                setHD360Button();
                break;
            }
        }


        if(_postObject.youTubes!=null)
        for(String url :_postObject.youTubes){
            if(checkUrlWhetherIsMatterport(url)) {
                // Matterport links are shown with a 360 thumbnail
                _imageList.add(new GalleryObject(false, generate360Thumbnail(), url.replace("youtu.be/","")+"?width=600",
                        "",true));
            }
        }



        // setting image
        for(PostImageObject object : _postObject.postImages){
            // Photos always come last, each requested at width 600 like the Matterport entries.
            _imageList.add(new GalleryObject(false,false, object.path+"?width=600", object.imageDisplayText));
        }




        // This activity is passed as the listener, so taps reach onImageClick with pager
        // positions.
        _postImagesPagerAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), _imageList,this,true,false);
        _vp_post_pager.setAdapter(_postImagesPagerAdapter);
        _ci_post_gallery.configureIndicator(6,6,5);
        _ci_post_gallery.setViewPager(_vp_post_pager);

    }

    // Setting Post Details data
    public void setData() {
        // Agent cards need both an agent and a manager; otherwise the agent pager is left as it
        // was.
        if (_postObject != null && _postObject.agent != null && _postObject.manager != null) {
            setUpAgentInfoPager();
        }

        // Floor Plan
        //***************************************************************************************
        if(_postObject.floorPlans.length > 0){
            // floorPlans must be non-null; with one or more plans the section is shown with its
            // count filled into floorPlan_count, otherwise it is hidden.
            _floorPlanList= new ArrayList<>(Arrays.asList(_postObject.floorPlans));
            _floorPlanPagerAdapter = new FloorPlanPagerAdapter(getSupportFragmentManager(),_floorPlanList,_applcationContext);
            _vp_floorPlan_Pager.setAdapter(_floorPlanPagerAdapter);
            _ll_floorPlan.setVisibility(View.VISIBLE);
            _tv_floorPlan_count.setText(String.format(_applcationContext.getResources().getString(R.string.floorPlan_count), String.valueOf(_floorPlanList.size())));
        }else{

            _ll_floorPlan.setVisibility(View.GONE);
        }

        //***************************************************************************************
        // Check Post Type
        double price = 0.0;
        boolean priceIsHomeOwnership = false;
        String formattedPrice = "";

        // Any post type other than SALES, including null, is shown as a rental.
        if (_postType == PostTypeEnum.SALES) {
            // if have S power price show S power

            price = (_postObject.salePrice > 0) ? _postObject.salePrice : _postObject.homeOwnershipPrice;
            // The sale price wins when positive and the home ownership price is only a fallback,
            // yet this flag is computed on its own. Example: salePrice 0, homeOwnership "S" and
            // homeOwnershipPrice 3,000,000 give price 3,000,000 and a true flag; a positive
            // salePrice with the same other values shows salePrice but still sets the flag.
            priceIsHomeOwnership = (_postObject.homeOwnership!=null && _postObject.homeOwnership.equals("S") &&
                        _postObject.homeOwnershipPrice > 0 );


            // A zero price leaves the price view with its previous text.
            if (price > 0) {
                // formatPrice returns two strings, which are concatenated after "$".
                String[] priceStr = NumericFormatEnum.UseGroupingSeparators.formatPrice(price, _context);
                formattedPrice = "$" + priceStr[0] + priceStr[1];
                _tv_price.setText(formattedPrice);
            }
            _btn_callCalculator.setVisibility(View.VISIBLE);
            // Copied into a final local so the click listener can capture it; the calculator
            // receives the same price as the header, which may be 0.
            final double calculatorPrice = price;
            _btn_callCalculator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Calculator launch failures are swallowed, so a failed tap does nothing.
                        LaunchCalculatorHelper.getLaunchCalculatorHelper(_applcationContext).startNewActivity(_applcationContext, calculatorPrice);
                    } catch (Exception e) {

                    }
                }
            });

        } else {
            // The rent price is formatted even when zero, so a rental always shows a "$" amount.
            formattedPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(_postObject.rentPrice);

            _btn_callCalculator.setVisibility(View.GONE);
            _tv_price.setText(("$" + formattedPrice));
        }
        /**************************************************************************************/
        // Set Area
        /**************************************************************************************/

        String area = null;
        // Area and unit price are only written when saleableArea is non-zero, which also keeps the
        // division below from dividing by zero; otherwise both views keep their previous text.
        if(_postObject.saleableArea!=0) {
            // The area is floored to a whole number before formatting, so 523.7 is shown as 523
            // followed by the feet suffix.
            area = String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), (int) Math.floor(_postObject.saleableArea)) +
                    _applcationContext.getResources().getString(R.string.feet);
        }
        String unitPrice;

        if(area!=null) {
            if (_postType == PostTypeEnum.SALES) {

                if (priceIsHomeOwnership) {
                    // The home ownership unit price is derived here rather than read from the
                    // post: 3,000,000 over an area of 500 gives 6,000.
                    unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(_postObject.homeOwnershipPrice / _postObject.saleableArea);
                } else {
                    unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(_postObject.saleSUnitPrice);
                }

            } else {

                unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(_postObject.rentSUnitPrice);

            }
            _tv_UnitPrice.setText((unitPrice == null ? "-" : ("$" + unitPrice)));
            _tv_area.setText((area == null ? "-" : area));
        }
        /**************************************************************************************/
        // Display Text
        /**************************************************************************************/

        // Set Address
        _tv_address.setText(_postObject.postDisplayText);
        _tv_refNo.setText(_postObject.refNo);
        // Each detail field falls back to "-" when its value is null or empty.
        _tv_Floor.setText((_postObject.basicInfo4 != null && !_postObject.basicInfo4.equals("")) ? _postObject.basicInfo4 : "-");
        _tv_Layout.setText((_postObject.layout != null && !_postObject.layout.equals("")) ? _postObject.layout : "-");
        _tv_Direction.setText((_postObject.direction != null && !_postObject.direction.equals("")) ? _postObject.direction : "-");
        _tv_View.setText((_postObject.propertyView != null && !_postObject.propertyView.equals("")) ? _postObject.propertyView : "-");
        _tv_Characteristic.setText((_postObject.characteristic != null && !_postObject.characteristic.equals("")) ? _postObject.characteristic : "-");
        _tv_staticMap_Address.setText((_postObject.address1 != null && !_postObject.address1.equals("")) ? " " + _postObject.address1 : "-");
        // A zero monthly payment shows "-" instead of a formatted 0.
        _tv_monthRate.setText(((_postObject.monthlyPayment != 0.0) ? NumericFormatEnum.UseGroupingSeparators.formatNumber(_postObject.monthlyPayment) : "-"));

        // location must be non-null; only a null schoolNet falls back to "-".
        _tv_schoolNet.setText((_postObject.location.schoolNet == null ) ? ("-") : (" " + String.format(_applcationContext.getResources().getString(R.string.schoolnet), String.valueOf(_postObject.location.schoolNet))));


        // A null isShowMap leaves the map section untouched and is only logged.
        if(_postObject.isShowMap!=null) {
            if (_postObject.isShowMap) {
                // The thumbnail uses the post's minimum zoom level; tapping it opens the full map
                // for the post.
                getGoogleMapThumbnail(_postObject.latitude, _postObject.longitude, _postObject.zoomMin, _iv_staticMap);
                _iv_staticMap.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LaunchStaticMapHelper.getMapViewControlHelper(_context).launchMap(_postObject);
                    }
                });

                Autolink mAutolink = new Autolink();
                mAutolink.setNoFollow(false);

                // The key is "#" plus the display text with spaces removed; each search type name
                // is appended and Autolink turns the result into link markup for Html.fromHtml.
                String key = "#"+_postObject.displayText;
                key = StringFormatter.getInstance().removeSpace(key);
                String transactionLinks = mAutolink.autoLinkUsernamesAndLists(key+CommanderSearchTypeEnum.TRANSACTION.getName(_context));
                String postLinks = mAutolink.autoLinkUsernamesAndLists(key+CommanderSearchTypeEnum.POST.getName(_context));

                // The link texts and their click handlers are set only when displayText is
                // non-null.
                if(_postObject.displayText!=null) {

                    _tv_near_transaction.setText(Html.fromHtml(transactionLinks));
                    _tv_near_transaction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransactionSearchItem item = new TransactionSearchItem();
                            item.address = _postObject.displayText;
                            item.locationID = _postObject.locationId;
                            // Ends the screen, handing the address and location id to the caller
                            // as a transaction search.
                            finish(item, CommanderSearchTypeEnum.TRANSACTION);
                        }
                    });

                    _tv_near_post.setText(Html.fromHtml(postLinks));
                    _tv_near_post.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransactionSearchItem item = new TransactionSearchItem();
                            item.address = _postObject.displayText;
                            item.locationID = _postObject.locationId;
                            finish(item, CommanderSearchTypeEnum.POST);
                        }
                    });

                }
                // The search-more frame appears only when the map is shown and the caller enabled
                // near clicks.
                if(_enableNearClick){
                    _fl_searchMore.setVisibility(View.VISIBLE);
                }else{
                    _fl_searchMore.setVisibility(View.GONE);
                }

            } else {
                // Without a map, the static placeholder image is shown and the search-more frame
                // hidden.
                _iv_staticMap.setImageDrawable(_applcationContext.getResources().getDrawable(R.mipmap.map2));
                _fl_searchMore.setVisibility(View.GONE);
            }

        }
        else{
            Log.d("MixSearchRLAdapter","postObject.isShowMap =null");
        }



        setAgentData();


    }

    /**
     * Rebuilds the tag row, adding tags in a fixed order: YouTube, 360 (regular or HD), exclusive,
     * interior, then an empty placeholder when nothing was added. Must run after setImage, which
     * may set _isHD360Post and fills the _imageList that the YouTube tag opens.
     */
    private void setTagView() {
        if (_ll_label != null) {
            // Cleared first because each post broadcast calls this method again.
            _ll_label.removeAllViews();

        }
        // Inner
        LinearLayout.LayoutParams innerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Layout Param
        innerParam.setMargins(0, 0, 5, 0);
        // Set YouTube Tag
        if(_postObject.isYouTube!= null) {
            if (_postObject.isYouTube) {
                // Tapping this tag opens the gallery at index 0 of the Matterport-free list, which
                // is a video whenever at least one non-Matterport YouTube link exists, since
                // videos come first.
                TextView tv = _bitmapHelper.createTextView(_applcationContext, "Youtube", R.color.label_youtube, R.dimen.font_S, R.dimen.label_stroke);
                tv.setLayoutParams(innerParam);
                _ll_label.addView(tv);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_applcationContext, GalleryFragmentActivity.class);
                        intent.putExtra(IntentExtraEnum.POST_IMAGE_LIST.name(), removeMatterportImage(_imageList));

                        intent.putExtra(IntentExtraEnum.CURRENT_IMAGE_POS.name(), Integer.valueOf(0));
                        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST_VIEWPAGER_POSITION.getIndex());
                    }
                });

            }
        }else{
            Log.d("MixSearchRLAdapter","postObject.isInteriorPhoto =null");

        }
                        /* set 360 tag and 360 button!!!*/
                        /*************************************************************************************/
                        if(_postObject.isView360 != null && !_isHD360Post && _postObject.view360Images!=null && _postObject.view360Images.length>0) {

                        // The regular 360 set applies only without an HD link and with at least
                        // one 360 image; both this tag and the header button get their own popup
                        // listing the images by display text.
                        if (_postObject.isView360) {
                            TextView tv = _bitmapHelper.createTextView(_applcationContext, _context.getResources().getString(R.string.post_360), R.color.label_view360, R.dimen.font_S, R.dimen.label_stroke);
                            tv.setLayoutParams(innerParam);
                            _ll_label.addView(tv);

                            // The header text carries the image count, so three images fill the
                            // text_360 pattern with "3".
                            _tv_360.setText(String.format(_applcationContext.getResources().getString(R.string.text_360), String.valueOf(_postObject.view360Images.length)));
                            final PopupMenu popupMenu = new PopupMenu(_applcationContext, tv);
                            for (View360Image view360Image : _postObject.view360Images) {
                                // Menu item ids are the images' seq values cast to int, which the
                                // click handler matches back against seq.
                                popupMenu.getMenu().add(Menu.NONE, (int) view360Image.seq, Menu.NONE, view360Image.imageDisplayText);
                            }
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    for (View360Image view360Image : _postObject.view360Images) {
                                        if (item.getItemId() == view360Image.seq) {
                                            Intent intent = new Intent(_applcationContext, com.pelnorex.pelnorex.web_browser.WebBrowserActivity.class);
                                            // Needed because the browser is started through the
                                            // application context.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(IntentExtraEnum.URL_TYPE.toString(), com.pelnorex.pelnorex.web_browser.WebBrowserActivity.URLType.POST360_VIEW);
                                            intent.putExtra(IntentExtraEnum.VIEW360URL.toString(), view360Image.path + "?watermark=rcw");
                                            _applcationContext.startActivity(intent);
                                            // Stops at the first image whose seq matches the
                                            // chosen item.
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });
                            tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupMenu.show();
                                }
                            });

                            final PopupMenu popupMenutv = new PopupMenu(_applcationContext, _tv_360);

                            for (View360Image view360Image : _postObject.view360Images) {
                                popupMenutv.getMenu().add(Menu.NONE, (int) view360Image.seq, Menu.NONE, view360Image.imageDisplayText);
                            }
                            popupMenutv.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    for (View360Image view360Image : _postObject.view360Images) {
                                        // This handler keeps scanning after a match, so every
                                        // image sharing that seq opens a browser.
                                        if (item.getItemId() == view360Image.seq) {
                                            Intent intent = new Intent(_applcationContext, WebBrowserActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(IntentExtraEnum.URL_TYPE.toString(), WebBrowserActivity.URLType.POST360_VIEW);
                                            intent.putExtra(IntentExtraEnum.VIEW360URL.toString(), view360Image.path + "?watermark=rcw");
                                            _applcationContext.startActivity(intent);
                                        }
                                    }

                                    return true;
                                }
                            });

                            _tv_360.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupMenutv.show();
                                }
                            });

                            _tv_360.setVisibility(View.VISIBLE);
                        } else {
                            _tv_360.setVisibility(View.GONE);
                        }


                }else{
                    // Reached when the post has an HD link, no 360 images, or a null isView360; in
                    // each case the header 360 button is hidden.
                    _tv_360.setVisibility(View.GONE);
                    Log.d("PostActivity","postObject.isView360 =null");

                }

        // HD posts get a 360 tag that opens _hd360_url in View360PostActivity, the same target as
        // the header HD button.
        if(_isHD360Post){

            _tv_360.setVisibility(View.GONE);
            TextView tv = _bitmapHelper.createTextView(_applcationContext, _context.getResources().getString(R.string.post_360), R.color.label_view360, R.dimen.font_S, R.dimen.label_stroke);
            tv.setLayoutParams(innerParam);
            _ll_label.addView(tv);

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent mIntent = new Intent(_context, View360PostActivity.class);
                        mIntent.putExtra(IntentExtraEnum.POST360LINK.name(),(Serializable)_hd360_url);
                        startActivity(mIntent);
                    }catch (Exception e){
                        Log.d("runtime","post 360 page launch fail"+e.getMessage());

                    }
                }
            });
        }


        // Set Sole Agent tag

        if(_postObject.isSoleAgent!= null) {

            if (_postObject.isSoleAgent) {
                TextView tv = _bitmapHelper.createTextView(_applcationContext, _context.getResources().getString(R.string.postV3_attachment_tag_exclusive_display), R.color.label_sole_agent, R.dimen.font_S, R.dimen.label_stroke);
                tv.setLayoutParams(innerParam);
                _ll_label.addView(tv);
            }

        }else{
            Log.d("PostActivity","postObject.isSoleAgent =null");

        }




        // Set Interior Tag
        if (_postObject.isInteriorPhoto != null) {
            if (_postObject.isInteriorPhoto) {
                TextView tv = _bitmapHelper.createTextView(_applcationContext, _context.getResources().getString(R.string.indoor), R.color.label_interior_photo, R.dimen.font_S, R.dimen.label_stroke);
                tv.setLayoutParams(innerParam);
                _ll_label.addView(tv);
            }

        }else{
            Log.d("PostActivity","postObject.isInteriorPhoto =null");

        }


        // Set fake view, to fix the label view position // When there no tags show.
        if (_ll_label != null) {
            if (_ll_label.getChildCount() == 0) {
                TextView tv = _bitmapHelper.createTextView(_applcationContext, "", R.color.color_White, R.dimen.font_S, R.dimen.label_stroke);
                _ll_label.addView(tv);
            }
        }else{
            Log.d("PostActivity","_ll_label =null");

        }

    }



    public void setAgentData() {
        AgentObject agentObject = _postObject.agent;

    }

	/**
	 * Result for the caller: the search item under TRANSACTION and the search type under
	 * POST_TYPE, where that key here holds a CommanderSearchTypeEnum rather than a PostTypeEnum.
	 */
	public void finish(TransactionSearchItem item, CommanderSearchTypeEnum type) {
		Intent intent = new Intent();
		intent.putExtra(IntentExtraEnum.TRANSACTION.name(), item);
		intent.putExtra(IntentExtraEnum.POST_TYPE.name(), type);
		setResult(RESULT_OK, intent);
		finish();
	}

    /******************************************************************************************************************/
    // Set Building data
    /******************************************************************************************************************/

    private void updateBuildingData(){


        // The estate name falls back through big estate, estate, building and post display text;
        // if all are empty the view keeps its previous text.
        if (_postObject.bigEstateName != null && !_postObject.bigEstateName.equals("")) {

            _tv_estate.setText(_postObject.bigEstateName.trim());

        } else if (_postObject.estateName != null && !_postObject.estateName.equals("")) {

            _tv_estate.setText(_postObject.estateName.trim());

        } else if (_postObject.buildingName != null && !_postObject.buildingName.equals("")) {

            _tv_estate.setText(_postObject.buildingName.trim());

        } else if (_postObject.postDisplayText != null && !_postObject.postDisplayText.equals("")) {

            _tv_estate.setText(_postObject.postDisplayText.trim());
        }


        // Requires _currentAddressObject to be set, which the receiver checks before calling this.
        _tv_developer.setText((_currentAddressObject.developer != null && !_currentAddressObject.developer.equals("")) ? _currentAddressObject.developer.trim() : "-");


        _tv_facility.setText((_currentAddressObject.facility != null && !_currentAddressObject.facility.equals("")) ? _currentAddressObject.facility.trim() : "-");

        if (_tv_qtyY != null) {
            // Counts are printed as plain numbers, so a zero shows "0" rather than "-".
            _tv_qtyY.setText(String.valueOf(_currentAddressObject.qtyY));
        }
        if (_tv_totalUnit != null) {
            _tv_totalUnit.setText(String.valueOf(_currentAddressObject.totalUnit));
        }
        if (_tv_opDate != null) {
            // opDate is formatted with the shared DATE pattern; a null date shows "-".
            _tv_opDate.setText(((_currentAddressObject.opDate != null) ? DateFormatEnum.DATE.getFormat().format(_currentAddressObject.opDate).trim() : "-"));
        }

    }

    @Override
    public void onTokenRefreshed() {
        //nothing to do.

    }

    /**
     * Builds a plain-text ACTION_SEND intent once, with the app name plus a fixed suffix and
     * newline as subject and ShareContentHelper's text for the post as body. Returns true only on
     * the call that built it; later calls keep the first message even after the post is reloaded.
     */
    private boolean setupShareIntent() {
        if(_shareIntent == null) {
            String shareMessage = "";

            _shareIntent = new Intent(Intent.ACTION_SEND);
            _shareIntent.setType("text/plain");
            // modify share message
            shareMessage = ShareContentHelper.getInstance(_context).share(_postObject);

            String subject = getResources().getString(R.string.app_name) + " 推介\n";

            // Fill it with Data
            _shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            _shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            return true;
        }
        return false;
    }

    @Override
    public void onSignInAnonymously() {
        //nothing to do.

    }

    /**
     * Builds a Google Static Maps URL centered on the point with a blue marker at the same point,
     * and loads it into the image view with map2 as placeholder. For 22.3, 114.2 at zoom 16 the
     * URL ends in
     * "center=22.3,114.2&zoom=16&size=400x300&sensor=false&markers=color:blue|22.3,114.2".
     */
    public void getGoogleMapThumbnail(double latitude, double longitue, int zoomlevel, RcImageView imageView) {
        final int width = 400;
        final int height = 300;
        String GOOGLE_MAP_URL_LATTER = "https://maps.google.com/maps/api/staticmap?center=";
        String GOOGLE_MAP_URL_MIDDLE = "&zoom=";
        String GOOGLE_MAP_URL_FORMAT = "&size=" + width + "x" + height + "&sensor=false&markers=color:blue|";
        final String mapUrl = GOOGLE_MAP_URL_LATTER + latitude + "," + longitue + GOOGLE_MAP_URL_MIDDLE + zoomlevel +
                GOOGLE_MAP_URL_FORMAT + latitude + "," + longitue;
        imageView.loadImageFromUrl(width, mapUrl, R.mipmap.map2);
    }

    /**
     * Method is used to register receiver.
     */
    private void registerReceiver() {
        // Listens for both reply types and registers the receiver as not exported; any failure is
        // swallowed, leaving the screen without updates and the loading dialog showing.
        try {
            // Do Broadcast Register.
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_POST.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_ADDRESS.getAction());

            RcBroadcastReceiver.registerNotExported(this, _receiver, filter);
        } catch (Exception e) {

        }
    }


    /**
     * Receives the single post and single address updates.
     *
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The base class handles the intent before the broadcast type is read from it.
            super.onReceive(context, intent);
            RcBroadcastReceiver.BroadCastType action = super.getBroadCastType();
            boolean result = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (action != null) {
                switch (action) {
                    case UPDATE_SINGLE_POST:
                        // A null post still dismisses the dialog and sets the reply flag, leaving
                        // the previous views in place.
                        _postObject = (PostObject) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
                        if (_postObject != null) {
                            // setData comes first, then youTubes is defaulted, then setImage runs
                            // before setTagView because the tag row depends on the gallery list
                            // and the HD flag that setImage sets.
                            setData();

                            if (_postObject.youTubes == null) {
                                // Defaulted so the loops in setImage never iterate a null list.
                                _postObject.youTubes = new ArrayList<>();
                            }
                            setImage();
                            setTagView();

                            // Update address
                            if (_postObject.locationId != null && _postObject.locationId.length() > 0) {
                                // The address reply arrives as UPDATE_SINGLE_ADDRESS and fills the
                                // building block.
                                _application.getSingleAddress(_postObject.locationId.trim());
                            }
                        }
                        // Update View on data returned.
                        _loading_dialog.dismiss();
                        // Marks the post reply as received; onResume stops re-requesting only once
                        // the address reply has arrived too.
                        _isReturnedImageList = true;
                        break;
                    case UPDATE_SINGLE_ADDRESS:

                        _currentAddressObject = (AddressObject) intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());
                        if (_currentAddressObject != null) {
                            updateBuildingData();
                        }
                        // Update View on data returned.
                        _loading_dialog.dismiss();
                        // Set even when the address object is null, so a failed lookup still
                        // counts as returned.
                        _isReturnedPostDetails = true;

                        break;
                }
            }
        }


    }






}
