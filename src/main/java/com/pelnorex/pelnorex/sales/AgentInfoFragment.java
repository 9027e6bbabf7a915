/*
 * Builds a name card for a post's agent or for a user, with call, WhatsApp and live-chat buttons.
 * Each newInstance stores its data in fields and arguments; onCreateView reloads from the
 * arguments, makes the activity the context and rebuilds the helpers. It then takes the post path
 * when a PostObject exists, the user path when a UserObject does, or finishes the activity.
 * AgentInfoViewHolder is the card view; its setData overloads set visibility from _isManager and
 * wire the buttons. Taps leaving the card go to OnAgentItemClickListener, calls pass a permission
 * check, and contacts are logged with GAUtils.
 */
package com.pelnorex.pelnorex.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.ui.RcImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AgentInfoFragment extends Fragment {

    final static int COLOR_CHANGE_INTERVAL = 1000;
    boolean whichColor = true;
    private Thread mColorChangeTimer;

    private OnAgentItemClickListener _listener;
    private Context _context;
    private ImageView _fbMenu;
    private PostObject _postObject;
    /**
     * Selects the manager layout in both setData overloads; only the PostObject factory can set
     * it, the user factories always give false.
     */
    private boolean _isManager;
    private int _position;

    private UserObject _userObject;

    private PostV3Object _postV3Object;

    private PermissionHelper _permissionHelper;
    private ContactHelper _contactHelper;

    private SharedPreferences _sharedPreferences;

    /**
     * These arguments hold no isManager key, so onCreateView reads false for this card.
     */
    public static AgentInfoFragment newInstance(Context context, int position, OnAgentItemClickListener listener, UserObject userObject) {
        AgentInfoFragment f = new AgentInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("userObject", userObject);
        // setValue must come before setupHelper, because the permission helper is built from
        // _context.
        f.setValue(context, position, listener, userObject);
        f.setArguments(args);
        f.setupHelper();

        return f;
    }

    public static AgentInfoFragment newInstance(Context context, int position, OnAgentItemClickListener listener, UserObject userObject, PostV3Object postV3Object){
        AgentInfoFragment f = new AgentInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("userObject", userObject);
        args.putSerializable("postV3Object", postV3Object);
        f.setValue(context,position,listener,userObject,postV3Object);
        f.setArguments(args);
        f.setupHelper();

        return f;
    }

    public void setupHelper(){
        this._contactHelper = ContactHelper.getContactHelper();
        // Runs at creation with the factory context and again in onCreateView with the activity,
        // replacing both helpers.
        this._permissionHelper = PermissionHelper.getPermissionHelper(this._context);
    }

    public static AgentInfoFragment newInstance(Context context, int position, OnAgentItemClickListener listener, PostObject postObject, Boolean isManager) {
        AgentInfoFragment f = new AgentInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("postObject", postObject);
        args.putBoolean("isManager", isManager);
        f.setValue(context, position, listener, postObject, isManager);
        f.setArguments(args);
        f.setupHelper();

        return f;
    }

    /**
     * Common tail of the public overloads, which set their own data field first. A null isManger
     * throws here when unboxed to the boolean field.
     */
    private void setValue(Context context, int position, OnAgentItemClickListener listener, Boolean isManger) {
        this._position = position;
        this._context = context;
        this._isManager = isManger;
        this._listener = listener;
    }

    public void setValue(Context context, int position, OnAgentItemClickListener listener, UserObject userObject) {
        this._userObject = userObject;
        setValue(context, position, listener, false);
    }

    public void setValue(Context context,int position,OnAgentItemClickListener listener,UserObject userObject,PostV3Object postV3Object){
        this._userObject = userObject;
        this._postV3Object = postV3Object;

        setValue(context, position, listener, false);
    }

    public void setValue(Context context, int position, OnAgentItemClickListener listener, PostObject postObject, Boolean isManger) {
        this._postObject = postObject;
        setValue(context, position, listener, isManger);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the factory context with the host activity. The click handlers cast _context to
        // Activity and depend on this.
        this._context = getActivity();
        // The data is read back from the arguments, so a fragment the system recreates has it
        // too. Its listener is gone then, and the clicks that need it do nothing.
        Bundle args = getArguments();
        // Absent keys read as null and getBoolean as false, so only the data of the factory that
        // was used remains set.
        this._postObject = (PostObject) args.getSerializable("postObject");
        this._userObject = (UserObject) args.getSerializable("userObject");
        this._postV3Object = (PostV3Object) args.getSerializable("postV3Object");
        this._isManager = args.getBoolean("isManager");
        setupHelper();

        AgentInfoViewHolder view = new AgentInfoViewHolder(this._context);

        // A post wins; the user card is built only when no PostObject was stored.
        if (this._postObject != null) {
            final AgentObject agentObject = this._postObject.agent;

            if (agentObject != null) {
                // Both cards are filled; setData shows the manager layout in manager mode. A tap
                // on the agent card is forwarded to onAgentItemClick.
                view.setData(agentObject);

                // In manager mode the card itself does not react to taps.
                if (!this._isManager) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_listener != null)
                                _listener.onAgentItemClick(agentObject);
                        }
                    });
                }
            } else {
                // With no agent the card is returned without data or listeners.
                view.setVisibility(View.VISIBLE);
            }

        } else if (this._userObject != null) {
            view.setData(this._userObject);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null)
                        _listener.onCoverUserItemClick(_userObject);
                }
            });
        } else {
            // With neither object the host activity is closed; the empty card is still returned.
            this.getActivity().finish();
        }

        return view;
    }

    /**
     * The card is both view holder and view: it inflates agent_info_item into itself and is what
     * onCreateView returns.
     */
    private class AgentInfoViewHolder extends LinearLayout {
        LinearLayout _btn_call;
        LinearLayout _btn_email;
        LinearLayout _btn_whatsapp;
        LinearLayout _btn_livechat;
        CircleImageView _iv_agentPhoto;
        ImageView _ic_call;
        ImageView _ic_email;
        ImageView _ic_whatsapp;
        TextView _tv_agentName;
        TextView _tv_license;
        TextView _tv_agentTeam;
        TextView _tv_agentPhone;
        TextView _tv_agent_other_info;

        public AgentInfoViewHolder(Context context) {
            super(context);

            // Inflates with the fragment's _context, not the constructor argument; in onCreateView
            // both are the same activity.
            LayoutInflater.from(_context).inflate(R.layout.agent_info_item, this);
            this._btn_call = (LinearLayout) findViewById(R.id.name_card_agent_phone_btn);
            this._btn_email = (LinearLayout) findViewById(R.id.name_card_agent_email_btn);
            this._btn_whatsapp =(LinearLayout) findViewById(R.id.name_card_agent_whatsapp_btn);
            this._btn_livechat = (LinearLayout) findViewById(R.id.live_chat_menu_btn);
            this._iv_agentPhoto = (CircleImageView) findViewById(R.id.name_card_agent_photo);
            this._ic_call = (ImageView) findViewById(R.id.name_card_agent_phone_iv);
            this._ic_email = (ImageView) findViewById(R.id.name_card_agent_email_iv);
            this._ic_whatsapp = (ImageView) findViewById(R.id.name_card_agent_whatsapp_iv);
            // _fbMenu is a fragment field; setData wires the live-chat button only when this
            // lookup found the view.
            _fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
            this._tv_agentName = (TextView) findViewById(R.id.name_card_agent_name);
            this._tv_license = (TextView) findViewById(R.id.name_card_agent_license);
            this._tv_agentTeam = (TextView) findViewById(R.id.name_card_agent_team);
            this._tv_agentPhone = (TextView) findViewById(R.id.name_card_agent_phone_no_of_post);
            this._tv_agent_other_info = (TextView) findViewById(R.id.agent_other_info_title_tv);
        }

        private void setData(final UserObject userObject) {
            if (userObject == null) return;

            // Manager layout: the photo is INVISIBLE so it keeps its space, live chat is removed,
            // and the other-info title shows.
            if (_isManager) {
                this._iv_agentPhoto.setVisibility(INVISIBLE);
                this._btn_livechat.setVisibility(GONE);
                this._tv_agent_other_info.setVisibility(View.VISIBLE);
            } else {
                this._iv_agentPhoto.setVisibility(VISIBLE);

                this._iv_agentPhoto.setBackgroundColor(Color.TRANSPARENT);

                this._btn_livechat.setVisibility(VISIBLE);
                this._tv_agent_other_info.setVisibility(View.GONE);

                String photoUrl = userObject.imageUrl;
                // An image loads only for a non-empty URL; otherwise the photo view shows no
                // loaded image.
                if(photoUrl != null && photoUrl.length() > 0){
                    RcImageView.loadImageFromUrl(_context, this._iv_agentPhoto, photoUrl, 1024);
                }

                if (_fbMenu != null) {
                    _fbMenu.setVisibility(View.VISIBLE);

                    this._btn_livechat.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_listener != null)
                                _listener.onLiveChatClick(EnquiryTypeEnum.BUY, ChatroomEnum.SPECIFIC, _postObject);
                        }
                    });
                }
            }
            String phone = userObject.mobile;

            this._tv_agentPhone.setText(phone);
            this._tv_agentTeam.setText(userObject.teamName);

            // An empty display name shows the Chinese name, an empty Chinese name shows the
            // display name, and with both, e.g. "Ann" and "Lee", the card shows "Ann, Lee".
            if (userObject.displayName == null || userObject.displayName.equals("")) {
                this._tv_agentName.setText(userObject.chineseName);
            } else if (userObject.chineseName == null || userObject.chineseName.equals("")) {
                this._tv_agentName.setText(userObject.displayName);
            } else {
                this._tv_agentName.setText(userObject.displayName + ", " + userObject.chineseName);
            }

            // A null or empty licence number shows "-".
            this._tv_license.setText((userObject.licenseNo == null || userObject.licenseNo.equals("")) ? "-" : userObject.licenseNo);

            this._btn_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Granted: dial at once with ACTION_CALL and log two events. Not granted: this
                    // tap only requests the permission; the result goes to the host activity under
                    // the enum's request code.
                    if (_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                        Intent intens = new Intent(Intent.ACTION_CALL);
                        intens.setData(Uri.parse("tel:" + userObject.mobile));
                        startActivity(intens);

                        GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);
                        GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.SECOND_CONTACT_SALES_CALL);

                    } else {
                        ActivityCompat.requestPermissions((Activity) _context, PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                    }

                }
            });

            this._btn_whatsapp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dialNumber = userObject.mobile.replace(" ", "");

                    String text = "";
                    String url = "https://wa.me/" + ((dialNumber.length() == 8) ? "852" + dialNumber : dialNumber);

                    // Prefill the message with the post's text and share link
                    if (_postV3Object != null && _postV3Object.getShareUrl()!= null&& !_postV3Object.getShareUrl().isEmpty()) {
                        // The greeting ends in a newline, so the message reads greeting, post text
                        // and share link on three lines; Uri.encode escapes it all for the query
                        // string.
                        text = getResources().getString(R.string.contact_specific_sales_with_post_first_msg) + "\n";
                        url += ("?text=" + Uri.encode(text + _postV3Object.getDisplayText() + "\n" + _postV3Object.getShareUrl()));
                    }

                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    _context.startActivity(intent);

                    // Logged on every tap, with or without prefilled text.
                    GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.SECOND_CONTACT_SALES_WHATSAPP);
                }
            });
        }

        /**
         * Agent card for a post. Unlike the user card it sets no transparent photo background and
         * reads the team from _postObject, so it needs the post the agent came from.
         */
        private void setData(final AgentObject agentObject) {
            if (agentObject == null) return;

            if (_isManager) {
                this._iv_agentPhoto.setVisibility(INVISIBLE);
                this._btn_livechat.setVisibility(GONE);
                this._tv_agent_other_info.setVisibility(View.VISIBLE);
            } else {
                this._iv_agentPhoto.setVisibility(VISIBLE);

                this._btn_livechat.setVisibility(VISIBLE);
                this._tv_agent_other_info.setVisibility(View.GONE);

                if (agentObject.getPhotoURL() != null) {
                    String photoUrl = agentObject.getPhotoURL();
                    if(photoUrl != null && photoUrl.length() > 0){
                        RcImageView.loadImageFromUrl(_context, this._iv_agentPhoto, photoUrl, 1024);
                    }
                }

                if (_fbMenu != null) {
                    _fbMenu.setVisibility(View.VISIBLE);

                    this._btn_livechat.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_listener != null)
                                _listener.onLiveChatClick(EnquiryTypeEnum.BUY, ChatroomEnum.SPECIFIC, _postObject);
                        }
                    });
                }
            }

            String phone = agentObject.mobile;

            this._tv_agentPhone.setText(phone);
            this._tv_agentTeam.setText(_postObject.team.cName);

            // A missing English name shows only the Chinese name; otherwise both are joined with a
            // comma.
            if (agentObject.name == null || agentObject.name.equals("")) {
                this._tv_agentName.setText(agentObject.cName);
            } else {
                this._tv_agentName.setText(agentObject.name + ", " + agentObject.cName);
            }

            // No "-" fallback here; the licence is converted with String.valueOf.
            this._tv_license.setText(String.valueOf(agentObject.license));

            this._btn_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same permission flow as the user card, but only CONTACT_BY_PHONE is logged.
                    if (_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                        if (agentObject != null) {
                            Intent intens = new Intent(Intent.ACTION_CALL);
                            intens.setData(Uri.parse("tel:" + agentObject.mobile));
                            startActivity(intens);

                            GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);
                        }
                    } else {
                        ActivityCompat.requestPermissions((Activity) _context, PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                    }

                }
            });

            this._btn_whatsapp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dialNumber = agentObject.mobile.replace(" ", "");
                    // Uses the api.whatsapp.com send form with the same 8-digit rule, with no
                    // prefilled text and no analytics event.
                    String url = "https://api.whatsapp.com/send?phone=" + ((dialNumber.length() == 8) ? "852" + dialNumber : dialNumber);
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    _context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Shows the post's manager name and a tappable manager number from agent_other_info_item.
     */
    private class AgentOtherInfoViewHolder extends LinearLayout {
        TextView _tv_mangerName;
        TextView _tv_mangerPhone;


        public AgentOtherInfoViewHolder(Context context) {
            super(context);

            LayoutInflater.from(_context).inflate(R.layout.agent_other_info_item, this);
            this._tv_mangerName = (TextView) findViewById(R.id.name_card_manger_name);
            this._tv_mangerPhone = (TextView) findViewById(R.id.name_card_manger_phone);
        }

        public void setData(final PostObject postObject) {
            // Same name rule as the agent card: the Chinese name alone when the English name is
            // empty, otherwise both joined.
            if (postObject.manager != null) {
                if (postObject.manager.name == null || postObject.manager.name.equals("")) {
                    this._tv_mangerName.setText(postObject.manager.cName);
                } else {
                    this._tv_mangerName.setText(postObject.manager.name + ", " + postObject.manager.cName);
                }
                this._tv_mangerPhone.setText(postObject.manager.mobile);
                this._tv_mangerPhone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checked against PERMISSIONS_PHONE_CALL_MANAGER rather than the sales
                        // entry, and a refusal requests that permission.
                        if (_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_MANAGER.getIncludePermission())) {
                            try {
                                // A call starts only for a non-empty number; any exception while
                                // starting it is logged, not thrown.
                                if (postObject != null && postObject.manager != null && postObject.manager.mobile != null && postObject.manager.mobile.length() > 0) {
                                    Intent intens = new Intent(Intent.ACTION_CALL);
                                    intens.setData(Uri.parse("tel:" + postObject.manager.mobile));
                                    startActivity(intens);


                                    GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_PHONE);

                                }
                            } catch (Exception e) {
                                Log.e("AgentInfoFragment", "Unable to start manager call", e);
                            }
                        } else {
                            ActivityCompat.requestPermissions((Activity) _context, PermissionEnum.PERMISSIONS_PHONE_CALL_MANAGER.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_MANAGER.getRequestCode());
                        }
                    }
                });
            } else {
                this._tv_mangerName.setText("-");
                this._tv_mangerPhone.setText("-");
                // With the listener removed, a tap on "-" does nothing.
                this._tv_mangerPhone.setOnClickListener(null);
            }
        }
    }


    /**
     * Implemented by the host. The fragment calls onAgentItemClick, onCoverUserItemClick and
     * onLiveChatClick, each only after a non-null listener check.
     */
    public interface OnAgentItemClickListener {
        public void onAgentItemClick(AgentObject ao);
        public void onDialogShow(AgentObject ao);

        public void onCoverUserItemClick(UserObject userObject);

        public void onLiveChatClick(EnquiryTypeEnum filtertype, ChatroomEnum chatroom, PostObject postObject);
    }


}
