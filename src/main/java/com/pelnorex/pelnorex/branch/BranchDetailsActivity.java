/*
 * Shows one branch's details, fetched by the branch code passed in the intent. onCreate validates
 * the code and starts getBranch. The result fills the image, location text, localized address,
 * phone and email button, and triggers a second request for the contact persons of the branch's
 * teams. Each contact becomes a row whose buttons open WhatsApp, a dial confirmation, a live chat
 * enquiry or the agent's related posts. Calls from both the branch number and a contact go through
 * showDialConfirmDialog, which relies on the permission helper created in onCreate.
 */
package com.pelnorex.pelnorex.branch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.TeamObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.model.v3.UserModel;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.CommentRecyclerViewAdapter;
import com.pelnorex.pelnorex.ui.list.items.BranchContactViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("hiding")
public class BranchDetailsActivity extends RcActivity {

    /**
     * This activity kept as a Context so the anonymous listeners and callbacks can show toasts,
     * start activities and check permissions.
     */
    private Context mSelf;
    private UserModel model;
    private RcImageView mBranchIcon;

    private TextView location_description_tv;
    private TextView branch_description_tv;

    /**
     * Replaced by the intent extra in onCreate, so it is null when that extra is absent;
     * updateBranchUI treats null the same as empty.
     */
    private String selectedLocationText = "";


    public BranchDetailsActivity() {
        super(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records launch timing under this class name; onStart and onResume record their own
        // stages the same way before calling super.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.branch.BranchDetailsActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_details_main);

        mSelf = this;
        model = new UserModel(this);

        // The branch code must arrive as a String extra; a missing extra or any other Serializable
        // type closes the screen at once.
        Serializable obj = null;
        obj = getIntent().getSerializableExtra(IntentExtraEnum.BRANCH_CODE.toString());
        selectedLocationText = getIntent().getStringExtra(IntentExtraEnum.LOCATION_DISPLAY_TEXT.toString());


        if (obj!=null && obj instanceof String ) {
            String branchCode = (String) obj;
            // Created before any data is requested, because every dial dialog dereferences this
            // helper once the branch or a contact is shown.
            mPermissionHelper = PermissionHelper.getPermissionHelper(mSelf);
            initUI();
            getBranch(branchCode);
        }else{
            // Something went wrong, this activity shouldn't have been started without a branch code.
            finish();
        }
    }

    /**
     * Requests the branch by code and shows only the first element of the result; a null or empty
     * array changes nothing, so the loading view stays up with no message.
     */
    private void getBranch(String branchCode) {

        // On failure the user is told and the screen closes, back to where the branch was picked.
        model.getSingleBranchs(branchCode, new CallbackContract.RequestDataCallBack<BranchObject>() {
            @Override
            public void onDataReceived(PagingInfo paginginfo, BranchObject[] data) {
                if (data!=null && data.length>0){
                    // default we only pick the first one branch for displaying.
                    updateBranchUI(data[0]);
                }
            }

            @Override
            public void onDataReceiveFail() {
                Toast.makeText(mSelf, R.string.MyBroadcastReceiver_GET_DATA_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Does nothing for a null branch. Otherwise it swaps the loading view for the content, starts
     * the contact request, and fills each field from the branch.
     */
    private void updateBranchUI(final BranchObject branch) {
        if (branch!=null){

            findViewById(R.id.loading_lv).setVisibility(View.GONE);
            findViewById(R.id.branch_content_sv).setVisibility(View.VISIBLE);

            // Started before the other fields are filled; its callback updates the contact section
            // on its own whenever the reply arrives.
            getContactPersons(branch);

            final RcImageView mBranchIcon = (RcImageView) findViewById(R.id.branch_img_riv);
            final TextView location_description_tv = (TextView) findViewById(R.id.location_description_tv);
            final TextView branch_description_tv = (TextView) findViewById(R.id.branch_description_tv);
            final TextView branch_primary_tv = (TextView) findViewById(R.id.branch_primary_tv);

            // The first attachment's URL is used only when the array, its first element and that
            // URL all exist; every other case shows the placeholder.
            if (branch.attachments!=null && branch.attachments.length>0 && branch.attachments[0]!=null && branch.attachments[0].getResourceUrl()!=null){
                mBranchIcon.loadImageFromUrl(1280, branch.attachments[0].getResourceUrl(), R.mipmap.placeholder);
            }else{
                mBranchIcon.setImageResource(R.mipmap.placeholder);
            }

            final LinearLayout subregion_section_ll = (LinearLayout)findViewById(R.id.subregion_section_ll);
            if (selectedLocationText!=null && !selectedLocationText.isEmpty()) {
                // Slashes become bullet characters for display, e.g. "Kowloon/Mong Kok" shows as
                // "Kowloon•Mong Kok".
                location_description_tv.setText(selectedLocationText.replace("/", "\u2022"));
                subregion_section_ll.setVisibility(View.VISIBLE);
            }else {
                // hide the sub region section if such info is empty
                subregion_section_ll.setVisibility(View.GONE);
            }

            // A device language of "en" shows displayAddressEn; any other language shows
            // displayAddress.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                branch_description_tv.setText(branch.displayAddressEn);
            }else{
                branch_description_tv.setText(branch.displayAddress);

            }

            if (branch.primaryPhone==null || branch.primaryPhone.isEmpty()) {
                // no tel number available, show a placeholder instead
                branch_primary_tv.setOnClickListener(null);
                branch_primary_tv.setText("-");
            }else{
                branch_primary_tv.setText(branch.primaryPhone);
                // The listener captures the branch, so a tap always opens the confirmation for the
                // branch's primary phone number.
                branch_primary_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialConfirmDialog(branch.primaryPhone);
                    }
                });
            }

            setBranchEmail(branch);
        }

    }

    /**
     * Collects the team addresses through getAllTeamEmail. A null or empty list hides the mail
     * button. Otherwise a tap sends an ACTION_SEND intent with every address as a recipient and no
     * subject or body.
     */
    private void setBranchEmail(final BranchObject branch) {
        final LinearLayout mail_contact_btn = (LinearLayout) findViewById(R.id.mail_contact_btn);
        final ArrayList<String> emails = branch.getAllTeamEmail();
        if (emails==null || emails.isEmpty()){
            // team emails are not available
            mail_contact_btn.setVisibility(View.GONE);
        }else{
            // team emails are available
            mail_contact_btn.setVisibility(View.VISIBLE);
            mail_contact_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("plain/text");
                    i.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
                    startActivity(i);
                }
            });
        }
    }

    private void updateContactUIVisibility(boolean needToShowContact, boolean exceedLimit) {
        TextView contact_title_tv = (TextView)findViewById(R.id.contact_title_tv);
        if (needToShowContact){
            contact_title_tv.setVisibility(View.VISIBLE);
        }else{
            contact_title_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a comma-joined list of the teams' non-empty role group IDs and asks for the matching
     * users. A null branch, an empty team list, or teams that all lack an ID hide the contact
     * title and send no request.
     */
    private void getContactPersons(BranchObject branch) {

        final TextView contact_title_tv = (TextView) findViewById(R.id.contact_title_tv);

        if (branch==null || branch.teams==null || branch.teams.isEmpty()){
            // team objects are not available
            contact_title_tv.setVisibility(View.GONE);
        }else{
            boolean allIsNull = true;

            //create a string for roleGroupIDs
            String roleGroupIdString = "";
            // Example: teams with IDs "A", null and "B" give "A,B," here, which becomes "A,B"
            // after the trailing comma is cut.
            for (int i = 0; i < branch.teams.size(); i++) {
                TeamObject team = branch.teams.get(i);
                if (team.roleGroupId!=null && !team.roleGroupId.isEmpty()){
                    roleGroupIdString += team.roleGroupId + ",";
                    allIsNull = false;
                }
            }

            // allIsNull turns false only when some ID was appended, so the else branch always has
            // a trailing comma to remove.
            if (allIsNull){
                // no team information is available, don't show the contact section
                contact_title_tv.setVisibility(View.GONE);

            }else {
                contact_title_tv.setVisibility(View.VISIBLE);
                //trim the string by removing the last comma ",".
                if(!roleGroupIdString.isEmpty()) {
                    roleGroupIdString = roleGroupIdString.substring(0, roleGroupIdString.length()-1);
                }

                // Only roleGroupIds varies per branch; the other parameters are the same constant
                // strings on every request, starting at offset 0.
                HashMap<String, String> queries = new HashMap<>();
                queries.put("roleGroupIds", roleGroupIdString);
                queries.put("treeDirection", "down");
                queries.put("treeDepth", "ALL");
                queries.put("gradeName", "manager");
                queries.put("noOfCommendations", "5");
                queries.put("facetLimit", "5");
                queries.put("offset", "0");

                // Success hands the users to updateContactListUI. Failure only logs and hides the
                // title, leaving any rows already in the contact section in place.
                model.getList(queries, false, new CallbackContract.RequestDataCallBack<UserObject>() {
                    @Override
                    public void onDataReceived(PagingInfo paginginfo, UserObject[] data) {
                        updateContactListUI(data);
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime", "getContactPersons onDataReceiveFail");
                        contact_title_tv.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * Rebuilds the contact rows from scratch, one row per user in array order, all sharing a
     * single listener. A null or empty array leaves the section empty and hides the title.
     */
    private void updateContactListUI(UserObject[] data) {
        LinearLayout contact_section_ll =(LinearLayout)findViewById(R.id.contact_section_ll);
        // Clearing first keeps a repeated call from stacking a second set of rows under the old
        // ones.
        contact_section_ll.removeAllViews();
        if (data != null && data.length > 0) {

            CommentRecyclerViewAdapter.OnCommentClickListener listener = new CommentRecyclerViewAdapter.OnCommentClickListener() {
                @Override
                public void onWhatsappClick(UserObject item) {
                    String formattedPhone = item.mobile.replace(" ", "");
                    if (formattedPhone.length() == 8) {
                        formattedPhone = "852" + formattedPhone;
                    }
                    String url = "https://wa.me/" + formattedPhone;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    mSelf.startActivity(i);
                }

                @Override
                public void onPhoneClick(UserObject item) {
                    showDialConfirmDialog(item.mobile);
                }

                @Override
                public void onLiveChatClick(UserObject item) {
                    // Opens a buy enquiry in a specific chatroom, passing a PostObject whose only
                    // content is an agent built from the user's employee number, display name and
                    // Chinese name.
                    Intent i = new Intent(BranchDetailsActivity.this, EnquiryActivity.class);
                    i.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.BUY);
                    i.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.SPECIFIC);

                    PostObject post = new PostObject();
                    post.agent = new AgentObject();
                    // Concatenating with an empty string turns the employee number into the String
                    // that agentId holds, whatever its type.
                    post.agent.agentId = "" + item.employeeNo;
                    post.agent.name = item.displayName;
                    post.agent.cName = item.chineseName;
                    i.putExtra(IntentExtraEnum.POST.toString(), post);

                    startActivity(i);
                }

                @Override
                public void onItemClick(Object obj) {

                    // Only a UserObject opens the related posts screen; any other object or null
                    // is ignored.
                    if (obj != null && obj instanceof UserObject){
                        UserObject agent = (UserObject)obj;
                        Intent intent = new Intent(BranchDetailsActivity.this, RelatedPostV3Activity.class);
                        intent.putExtra(IntentExtraEnum.AGENT.name(), agent);
                        startActivity(intent);
                    }
                }
            };
            // Each user gets a new BranchContactViewHolder view, filled from that user and
            // appended to the linear layout.
            for (UserObject user : data) {
                BranchContactViewHolder view = new BranchContactViewHolder(BranchDetailsActivity.this, listener);
                view.setDataToView(user);
                contact_section_ll.addView(view);
            }
        } else {
            TextView contact_title_tv = (TextView) findViewById(R.id.contact_title_tv);
            contact_title_tv.setVisibility(View.GONE);
        }
    }


    private PermissionHelper mPermissionHelper;

    /**
     * Asks the user to confirm the number before calling. On "yes", it places the call only when
     * the helper reports the sales phone permission and CALL_PHONE is granted. Without the
     * helper's permission it requests them using the enum's request code. "Cancel" does nothing
     * more than close the dialog.
     */
    private void showDialConfirmDialog(final String dialNo) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dial_confirm_title))
                            .setMessage(getString(R.string.dial_confirm_content) + dialNo)

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPermissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + dialNo));
                                        //Todo need to handle the case of didn't have permission
                                        if (ActivityCompat.checkSelfPermission(mSelf, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intent);
                                    } else {
                                        ActivityCompat.requestPermissions((Activity) mSelf, PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                                    }
                                }
                            })

                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
    }

    /**
     * Sets only the page title; the branch fields are filled later by updateBranchUI.
     */
    private void initUI() {
        final TextView page_title_tv = (TextView) findViewById(R.id.page_title_tv);
        page_title_tv.setText(getString(R.string.branch_network_details_title));
    }

    /**
     * Left empty, so a token refresh causes no action on this screen.
     */
    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.branch.BranchDetailsActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.branch.BranchDetailsActivity");
        super.onStart();
    }

    /**
     * Left empty, so an anonymous sign-in causes no action on this screen.
     */
    @Override
    public void onSignInAnonymously() {

    }

}
