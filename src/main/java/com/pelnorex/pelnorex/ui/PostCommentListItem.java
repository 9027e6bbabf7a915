/*
 * Renders one comment row: the comment text, the author's name and licence, the date, rating, view
 * count and photo. When the application flag _isShowMoreAgentContact is on and the comment carries
 * userInfo, it also shows a contact section. That section's buttons open an enquiry chat, place a
 * phone call or open a messaging link, and a tap on the whole row opens a related-posts screen for
 * that user. Views are looked up in initView, or again by the inner view holder, which overwrites
 * the same outer fields. Both setData entry points wire the live-chat icon first and then pass the
 * comment to setDataToViewHolder, which does all the binding.
 */
package com.pelnorex.pelnorex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.DateHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;

public class PostCommentListItem extends LinearLayout
{

    TextView _tv_comment_content;
    TextView _tv_comment_more_content;
    TextView _tv_comment_agent_info;
    TextView _tv_comment_agent_info_license;
    TextView _tv_comment_date;
    RcImageView _iv_name_card_agent_photo;
    TextView _tv_comment_rating;
    TextView _tv_comment_title;
    TextView _tv_view_count;

    RcImageView _iv_live_chat_menu;

    LinearLayout _ll_full_contact_section;
    private LinearLayout _btn_call;
    private LinearLayout _btn_email;
    private LinearLayout _btn_whatsapp;
    private LinearLayout _btn_livechat;
    private LinearLayout wholeViewLinearLayout;

    View contentView;
    /**
     * Only the constructors set this flag, and only setDataToViewHolder reads it. In preview mode
     * the comment is limited to one line and the date is hidden.
     */
    boolean _isPreview = false;

    public PostCommentListItem(Context context)
    {
        super(context);
        initView();
        _isPreview = false;
    }

    public PostCommentListItem(Context context, boolean isPreview)
    {
        super(context);
        initView();
        _isPreview = isPreview;
    }

    /**
     * Lets callers attach their own text or click handling to the "more" view. Nothing in this
     * class sets either on it.
     */
    public TextView getMoreContentBtn()
    {
        return this._tv_comment_more_content;
    }

    @SuppressWarnings("deprecation")
    public void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        // The returned contentView is therefore this view, and the lookups below search inside it.
        contentView = inflater.inflate(R.layout.post_comment_list_item, this);

        _tv_comment_content = (TextView) contentView.findViewById(R.id.comment_content_tv);
        _tv_comment_more_content = (TextView) contentView.findViewById(R.id.more_content_details);
        _tv_comment_agent_info = (TextView) contentView.findViewById(R.id.comment_agent_info_tv);
        _tv_comment_agent_info_license = (TextView) contentView.findViewById(R.id.comment_agent_info_license_tv);
        _iv_name_card_agent_photo = (RcImageView) contentView.findViewById(R.id.name_card_agent_photo);
        _iv_live_chat_menu = (RcImageView) contentView.findViewById(R.id.live_chat_menu);
        _tv_comment_date = (TextView) contentView.findViewById(R.id.comment_date_tv);
        _tv_comment_rating = (TextView) contentView.findViewById(R.id.comment_rating_tv);
        _tv_comment_title = (TextView) contentView.findViewById(R.id.comment_title_tv);
        _tv_view_count = (TextView) contentView.findViewById(R.id.view_count_tv);
        _ll_full_contact_section = (LinearLayout) contentView.findViewById(R.id.full_contact_section);
        _btn_call = (LinearLayout) contentView.findViewById(R.id.name_card_agent_phone_btn);
        _btn_email = (LinearLayout) contentView.findViewById(R.id.name_card_agent_email_btn);
        _btn_whatsapp = (LinearLayout) contentView.findViewById(R.id.name_card_agent_whatsapp_btn);
        _btn_livechat = (LinearLayout) contentView.findViewById(R.id.live_chat_menu_btn);
        wholeViewLinearLayout = (LinearLayout) contentView.findViewById(R.id.whole_view_ll);
    }

    /**
     * All binding happens here. A null item is ignored, so every view keeps whatever the previous
     * bind left in it.
     */
    private void setDataToViewHolder(final Comment item)
    {
        if(item != null)
        {
            final PermissionHelper _permissionHelper = PermissionHelper.getPermissionHelper(getContext());
            MainApplication mainApplication = (MainApplication) this.getContext().getApplicationContext();
            // The contact section needs all three conditions. In any other case the else branch
            // hides the section and removes the row click, so a reused row never keeps the
            // previous comment's navigation.
            if (item.userInfo != null && mainApplication != null && mainApplication._isShowMoreAgentContact)
            {
                // Captured as final so that each listener created on this bind refers to this
                // comment's user. A later bind replaces the listeners.
                final UserObject userObject = item.userInfo;

                _ll_full_contact_section.setVisibility(View.VISIBLE);
                // While the full section is shown, the standalone live-chat icon is hidden and the
                // section's own live-chat button takes its place.
                _iv_live_chat_menu.setVisibility(View.GONE);

                _btn_livechat.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        Log.d("ci-runtime", "_btn_livechat onClick");
                        Intent intent = new Intent(getContext(), EnquiryActivity.class);
                        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.BUY);
                        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.SPECIFIC);
                        // The PostObject is built only to carry the agent identity and the shared
                        // post text and URL to EnquiryActivity. Its agentId is the string form of
                        // employeeNo; for example, 1024 becomes "1024".
                        PostObject post = new PostObject();
                        post.agent = new AgentObject();
                        post.agent.agentId = "" + userObject.employeeNo;
                        post.agent.name = userObject.displayName;
                        post.agent.cName = userObject.chineseName;
                        post.sharePostDisplayText = item.sharedPostDisplayText;
                        post.sharePostUrl = item.sharedPostUrl;
                        intent.putExtra(IntentExtraEnum.POST.toString(), post);
                        getContext().startActivity(intent);
                    }
                });

                _btn_call.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        Log.d("ci-runtime", "_btn_call onClick");

                        // Two checks apply. If the helper reports the sales call permissions
                        // granted, CALL_PHONE is checked again; if that check fails, the method
                        // returns before the analytics push. Otherwise the permissions are
                        // requested with the enum's request code, and the result goes to the
                        // hosting Activity. The context must be an Activity, because it is cast to
                        // one.
                        if (_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + userObject.mobile));
                            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            getContext().startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions((Activity) getContext(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                        }

                        // Reached after a started call or after a permission request, but not
                        // after the early return above.
                        GAUtils.pushByTrigger((Activity) getContext(), GAUtils.GAEventsTriggerEnum.CONTACT_COMMENT_SALES_BY_CALL);
                    }
                });

                _btn_whatsapp.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        Log.d("ci-runtime", "_btn_whatsapp onClick");

                        // Spaces are stripped, and an 8-digit number gets "852" prefixed. For
                        // example, "9123 4567" becomes "91234567" and then "85291234567". Numbers
                        // of any other length are used as they are.
                        String tmpMobile = (userObject.mobile.replace(" ",""));
                        tmpMobile = (tmpMobile.length() == 8) ? "852" + tmpMobile : tmpMobile;
                        String message = "https://wa.me/" + tmpMobile;

                        // Pre-filled text is added only when there is a shared post URL. The
                        // greeting string, display text and URL are joined with newlines and
                        // URI-encoded, so the spaces and newlines survive in the query.
                        if(item.sharedPostUrl != null)
                        {
                            message += "?text=" + Uri.encode(getResources().getString(R.string.contact_specific_sales_with_post_first_msg)+"\n"+item.sharedPostDisplayText+"\n"+item.sharedPostUrl);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(message));
                        getContext().startActivity(intent);

                        GAUtils.pushByTrigger((Activity) getContext(), GAUtils.GAEventsTriggerEnum.CONTACT_COMMENT_SALES_BY_WHATSAPP);
                    }
                });

                wholeViewLinearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("ci-runtime", "wholeViewLinearLayout onClick");
                        Intent intent = new Intent(getContext(), RelatedPostV3Activity.class);
                        // The whole UserObject is passed under the AGENT key; no post is attached
                        // for this screen.
                        intent.putExtra(IntentExtraEnum.AGENT.name(), userObject);
                        getContext().startActivity(intent);

                    }
                });

            } else {
                _ll_full_contact_section.setVisibility(View.GONE);
                _iv_live_chat_menu.setVisibility(View.VISIBLE);
                // The contact buttons keep their old listeners, but they sit inside the hidden
                // section.
                wholeViewLinearLayout.setOnClickListener(null);
            }

            // Max lines are set in both branches, so a view reused across binds never keeps the
            // other mode's limit.
            if(_isPreview){
                _tv_comment_content.setMaxLines(1);
            }else{
                _tv_comment_content.setMaxLines(Integer.MAX_VALUE);
            }

            // A non-empty comment is shown trimmed. Otherwise a non-empty title is shown trimmed,
            // and if there is no title the default message stays. A comment of only spaces passes
            // this check and displays as blank.
            if(item.comment != null && !item.comment.isEmpty()){
                _tv_comment_content.setText(item.comment.trim());
            }
            else {
                _tv_comment_content.setText(getContext().getString(R.string.post_comment_default_msg));
                if(item.title != null && !item.title.isEmpty()){
                    _tv_comment_content.setText(item.title.trim());
                }
            }

            if(item.userInfo != null)
            {
                // The Chinese and display names are joined by a space, with null treated as empty.
                // For example, null and "Amy" give " Amy". If both are null or blank, the trimmed
                // text is empty and "-" is shown.
                String agentInfo = (item.userInfo.chineseName != null ? item.userInfo.chineseName : "") + " " + (item.userInfo.displayName != null ? item.userInfo.displayName : "");
                if (agentInfo.trim().length() > 0)
                    _tv_comment_agent_info.setText(agentInfo);
                else
                    _tv_comment_agent_info.setText("-");

                // The licence view is shown only for a non-blank licence number. Otherwise it gets
                // "-" and is hidden.
                if (item.userInfo.licenseNo != null && item.userInfo.licenseNo.trim().length() > 0) {
                    _tv_comment_agent_info_license.setText(item.userInfo.licenseNo);
                    _tv_comment_agent_info_license.setVisibility(VISIBLE);
                }
                else {
                    _tv_comment_agent_info_license.setText("-");
                    _tv_comment_agent_info_license.setVisibility(GONE);
                }
            }


            if(_isPreview)
            {
                _tv_comment_date.setVisibility(GONE);
            }
            else
            {
                // Only a positive timestamp is formatted, using DATE_T_M_D; null or zero shows
                // "-". Visibility is set explicitly here because the same view may have been
                // hidden earlier.
                if (item.dateModified != null && item.dateModified > 0)
                {
                    _tv_comment_date.setText(DateHelper.getInstance().getDateFormatStringByTimestamp(item.dateModified, DateFormatEnum.DATE_T_M_D));
                }
                else
                    _tv_comment_date.setText("-");

                _tv_comment_date.setVisibility(VISIBLE);
            }


            // The "Rating : " prefix is a fixed literal, not a string resource.
            if (item.rating != null)
                _tv_comment_rating.setText("Rating : " + item.rating);
            else
                _tv_comment_rating.setText("-");
            // The title view is always hidden; the title appears in the content view instead, as
            // the fallback above.
            _tv_comment_title.setVisibility(GONE);
            // A positive count is shown as is, for example 15 gives "15 " plus the view_count
            // string. Null, zero or a negative value all show 0.
            if (item.noOfViews != null && item.noOfViews > 0)
                _tv_view_count.setText(item.noOfViews + " " + this.getContext().getResources().getString(R.string.view_count));
            else
                _tv_view_count.setText("0 " + this.getContext().getResources().getString(R.string.view_count));

            // The comment's own createdByImageUrl is preferred, and the user's imageUrl is the
            // fallback; agent_default is passed as the placeholder. If neither source exists, the
            // photo keeps its previous image.
            if (item.createdByImageUrl != null && item.createdByImageUrl.length() > 0)
            {
                _iv_name_card_agent_photo.loadImageFromUrl(1280, item.createdByImageUrl, R.mipmap.agent_default);
            }
            else if (item.userInfo != null)
            {
                _iv_name_card_agent_photo.loadImageFromUrl(1280, item.userInfo.imageUrl, R.mipmap.agent_default);
            }
        }
    }

    /**
     * The live-chat icon listener is set before binding. It stays attached even when the binding
     * hides the icon.
     */
    public void setData(final Comment item, OnClickListener onLiveChatClick)
    {
        _iv_live_chat_menu.setOnClickListener(onLiveChatClick);
        setDataToViewHolder(item);
    }

    /**
     * Because the holder is an inner class, creating it rebinds this instance's view fields to
     * views inside itemView.
     */
    public RecyclerView.ViewHolder getRecyclerViewHolder(View itemView)
    {
        return new PostCommentListItemRecyclerViewHolder(itemView);
    }

    public class PostCommentListItemRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        public PostCommentListItemRecyclerViewHolder(View itemView)
        {
            super(itemView);

            // Each lookup writes into the outer instance's fields, so every later bind through
            // this instance updates itemView's children. The "more" view is taken from contentView
            // instead, so getMoreContentBtn keeps returning this instance's own view.
            _tv_comment_content = (TextView) itemView.findViewById(R.id.comment_content_tv);
            _tv_comment_more_content = (TextView) contentView.findViewById(R.id.more_content_details);
            _tv_comment_agent_info = (TextView) itemView.findViewById(R.id.comment_agent_info_tv);
            _tv_comment_agent_info_license = (TextView) itemView.findViewById(R.id.comment_agent_info_license_tv);
            _iv_name_card_agent_photo = (RcImageView) itemView.findViewById(R.id.name_card_agent_photo);
            _tv_comment_date = (TextView) itemView.findViewById(R.id.comment_date_tv);
            _tv_comment_rating = (TextView) itemView.findViewById(R.id.comment_rating_tv);
            _tv_comment_title = (TextView) itemView.findViewById(R.id.comment_title_tv);
            _tv_view_count = (TextView) itemView.findViewById(R.id.view_count_tv);
            _iv_live_chat_menu = (RcImageView) itemView.findViewById(R.id.live_chat_menu);
            _ll_full_contact_section = (LinearLayout) itemView.findViewById(R.id.full_contact_section);
            _btn_call = (LinearLayout) itemView.findViewById(R.id.name_card_agent_phone_btn);
            _btn_email = (LinearLayout) itemView.findViewById(R.id.name_card_agent_email_btn);
            _btn_whatsapp = (LinearLayout) itemView.findViewById(R.id.name_card_agent_whatsapp_btn);
            _btn_livechat = (LinearLayout) itemView.findViewById(R.id.live_chat_menu_btn);
            wholeViewLinearLayout = (LinearLayout) itemView.findViewById(R.id.whole_view_ll);
        }

        /**
         * The adapter listener is wrapped so that a click reports the bound comment. With a null
         * listener the click does nothing.
         */
        public void setData(final Comment item, final MixSearchRecycleViewAdapter.OnListItemClick listener)
        {
            _iv_live_chat_menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onCommentLiveChatClick(item);
                }
            });

            setDataToViewHolder(item);
        }
    }
}
