/*
 * Binds one mixed list of records (posts, transactions, addresses, developments, agents, teams,
 * chat rooms, news, first-hand projects, comments, banners, subscription topics and messages,
 * branches and subscribed agreements) to a RecyclerView, with optional header and footer rows
 * around the data. getItemViewType picks a numeric row code from each element's exact class, the
 * current view type, the building flag and some per-object flags. onCreateViewHolder inflates a
 * layout for that code, and onBindViewHolder casts the element and calls the matching set...ToView
 * method or the holder's own setData. Every position is offset by the header count, and click
 * handlers map the adapter position back to the list before calling the OnListItemClick listener
 * or starting an activity. The list, the header and footer lists and the mode fields are shared
 * mutable state: the plain setters and updateList send no notification, so callers change them and
 * then refresh the RecyclerView themselves.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomMessageObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.DevelopmentObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.TeamObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.MessageAdditionalData;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.firebase.member.PostFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.AttachmentObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.AddressTypeEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.ImageViewPlaceHolderEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchListViewHolderTypeEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.helper.DateHelper;
import com.pelnorex.pelnorex.post.SalesPostActivity;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.PostCommentListItem;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.items.HorizontalPostItemViewHolder;
import com.pelnorex.pelnorex.ui.list.items.Post360ItemImageViewHolder;
import com.pelnorex.pelnorex.unit.UnitPlanActivity;
import com.squareup.picasso.Callback;

import java.math.RoundingMode;
import java.sql.Date;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import lal.adhish.gifprogressbar.GifView;

/**
 * Rows are typed as plain RecyclerView.ViewHolder because each row code has its own holder class.
 * Every cast in onBindViewHolder depends on onCreateViewHolder having built the matching holder
 * for the same code, so the two switches and the enum's codes have to stay in step.
 */
public class MixSearchRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the row clicks that the adapter does not handle itself. The constructors fill it
     * either from the listener argument or by casting the Context. Bind and click code calls it
     * without a null check, so it has to be non-null before rows with click handlers are shown.
     */
    public OnListItemClick mListener;
    /**
     * Views shown above the data rows. Each entry adds one position at the top of the list, and
     * onBindViewHolder binds every one of those positions to headers.get(0). Change it through
     * addHeader and removeHeader so that RecyclerView is notified.
     */
    public ArrayList<View> headers = new ArrayList<View>();
    /**
     * addFooter clears this list before adding, so when it is filled that way it holds at most one
     * view. The footer is cast to LoadingGIFView at bind time, so any other view type placed here
     * fails when its row is bound.
     */
    public ArrayList<View> footers = new ArrayList<View>();
    /**
     * SALES makes the post binders show sale prices, and any other value takes their rent
     * branches. It is also handed to the 360 holders and passed to onPostClick and onPostV3Click
     * from PostItemViewHolder.
     */
    public PostTypeEnum _postType = PostTypeEnum.SALES;
    private SharedPreferences _sharedPreferences;
    /**
     * Chooses between list, image and 360 layouts in getItemViewType. A record class combined with
     * a view type that has no branch for it falls through to the no-data row.
     */
    private ViewTypeEnum _viewType = ViewTypeEnum.LISTVIEW;
    /**
     * Consulted only for AddressObject rows in LISTVIEW mode: true gives the building row and
     * false gives the plain address row.
     */
    private boolean _isBuilding = false;
    /**
     * When true, PostV3 list rows show publicBusinessRegionText if it is non-empty. It is also
     * passed on to the 360 holders.
     */
    private boolean _isShowPublicDescription = false;
    private Context _context;
    /**
     * Held by reference, not copied, so updateList and clear() act on the caller's own list.
     * Entries can be any of the record classes tested in getItemViewType, and a null entry renders
     * as the no-data row.
     */
    private ArrayList<Object> _mixSearchList;
    private ContactHelper _contactHelper;
    private BitmapHelper _bitmapHelper;

    /**
     * With a null listener the Context itself must implement OnListItemClick. A failed cast is
     * rethrown as a ClassCastException whose message names the context.
     */
    public MixSearchRecycleViewAdapter(Context context, ArrayList<Object> mixSearchList, ViewTypeEnum viewType, PostTypeEnum postType, OnListItemClick listener) {
        this._context = context;
        this._mixSearchList = mixSearchList;
        this._viewType = viewType;
        this._postType = postType;
        this._contactHelper = ContactHelper.getContactHelper();
        this._bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        try {
            if (listener == null) {
                this.mListener = (OnListItemClick) _context;
            } else {
                this.mListener = listener;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnItemSelectedListener");
        }
    }

    /**
     * Delegates with a null listener, so the Context has to implement OnListItemClick.
     */
    public MixSearchRecycleViewAdapter(Context context, ArrayList<Object> mixSearchList, ViewTypeEnum viewType, PostTypeEnum postType) {
        this(context, mixSearchList, viewType, postType, null);
    }

    /**
     * Keeps the listener exactly as given, without checking it, and leaves _viewType at LISTVIEW
     * and _postType at SALES.
     */
    public MixSearchRecycleViewAdapter(Context context, ArrayList<Object> mixSearchList, OnListItemClick listener) {
        this._context = context;
        this._mixSearchList = mixSearchList;
        this._contactHelper = ContactHelper.getContactHelper();
        this._bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        this.mListener = listener;
    }

    /**
     * Uses the Context as the listener and keeps the default LISTVIEW view type and SALES post
     * type. A Context that does not implement OnListItemClick makes construction fail with a
     * ClassCastException.
     */
    public MixSearchRecycleViewAdapter(Context context, ArrayList<Object> mixSearchList) {
        this._context = context;
        this._mixSearchList = mixSearchList;
        this._contactHelper = ContactHelper.getContactHelper();
        this._bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        try {
            mListener = (OnListItemClick) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnItemSelectedListener");
        }
    }

    /**
     * Read at bind and click time, so it only affects rows bound or clicked after the call; this
     * method does not refresh anything.
     */
    public void setPostType(PostTypeEnum postType) {
        this._postType = postType;
    }

    /**
     * Appends newList to the current list, clearing it first when shouldRemoveOldData is true. A
     * null or empty newList always empties the list, whatever the flag. Example: 10 rows plus 5
     * new ones with the flag false gives 15, and an empty newList gives 0. No notification is
     * sent, so the caller refreshes the RecyclerView afterwards.
     */
    public void updateList(ArrayList<Object> newList, boolean shouldRemoveOldData) {
        if (shouldRemoveOldData) {
            this._mixSearchList.clear();
        }
        if (newList != null && newList.size() > 0) {
            // Both branches append the new items in order. addAll is used when the list is empty
            // and the loop otherwise, with the same end result.
            if (this._mixSearchList.size() == 0) {
                this._mixSearchList.addAll(newList);
            } else {
                for (int i = 0; i < newList.size(); i++) {
                    this._mixSearchList.add(newList.get(i));
                }
            }
        } else {
            this._mixSearchList.clear();
        }
    }

    /**
     * Returns the live list that the adapter draws from, not a copy, so changes made through it
     * show up on the next refresh.
     */
    public ArrayList<Object> getCloneSourceList() {
        return this._mixSearchList;
    }

    /**
     * Takes effect the next time getItemViewType runs for a row, so existing rows keep their
     * layout until the list is refreshed.
     */
    public void setViewType(ViewTypeEnum viewType) {
        this._viewType = viewType;
    }

    /**
     * Read by the PostV3 list binder and the 360 holders when rows are next bound.
     */
    public void setIsShowPublicDescription(boolean isShowPublicDescription) {
        this._isShowPublicDescription = isShowPublicDescription;
    }


    /**
     * Switches AddressObject list rows between the building layout and the plain address layout on
     * the next refresh.
     */
    public void changeBuildingType(boolean isBuilding) {
        this._isBuilding = isBuilding;
    }

    @Override
    public int getItemCount() {
        // Each header and footer entry counts as one position around the data rows. For example, 1
        // header, 20 items and 1 footer give 22.
        return headers.size() + _mixSearchList.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 to headers.size()-1 are headers, and every position from headers.size() plus
        // the list size onward is a footer. With 1 header and 20 items, position 0 is the header,
        // positions 1 to 20 are data and position 21 is the footer.
        if (position < headers.size()) {
            return MixSearchListViewHolderTypeEnum.HEADER_VH.getType();
        } else if (position >= headers.size() + _mixSearchList.size()) {
            return MixSearchListViewHolderTypeEnum.FOOTER_VH.getType();
        }

        // Data positions are shifted back by the header count. For example, position 5 with one
        // header reads list index 4.
        Object object = null;
        if (headers.size() > 0) {
            object = _mixSearchList.get(position - headers.size());
        } else {
            object = _mixSearchList.get(position);
        }

        if (object == null) {
            return MixSearchListViewHolderTypeEnum.NODATA_VH.getType();
        }


        // Records are matched by exact class name, so a subclass of any of these classes matches
        // none of them and ends at the no-data row. Only Comment is tested with instanceof and so
        // also accepts subclasses. The first matching branch wins, so the order of these tests
        // matters.
        if (object.getClass().getName().equals(TransactionObject.class.getName()) && _viewType == ViewTypeEnum.LISTVIEW)
            return MixSearchListViewHolderTypeEnum.TRANSACTION_ITEM_VH.getType();
        else if (object.getClass().getName().equals(PostObject.class.getName()) && _viewType == ViewTypeEnum.LISTVIEW)
            return MixSearchListViewHolderTypeEnum.POST_ITEM_VH.getType();
        else if (object.getClass().getName().equals(PostObject.class.getName()) && _viewType == ViewTypeEnum.IMAGEVIEW)
            return MixSearchListViewHolderTypeEnum.POST_ITEM_IMG_VH.getType();
        else if (object.getClass().getName().equals(PostObject.class.getName()) && _viewType == ViewTypeEnum.POST360IMAGEVIEW) {
            return MixSearchListViewHolderTypeEnum.POST_360_ITEM_IMG_VH.getType();
        } else if (object.getClass().getName().equals(TransactionObject.class.getName()) && _viewType == ViewTypeEnum.IMAGEVIEW)
            return MixSearchListViewHolderTypeEnum.TRANSACTION_ITEM_IMG_VH.getType();
        else if (object.getClass().getName().equals(AddressObject.class.getName()) && _viewType == ViewTypeEnum.LISTVIEW) {
            // AddressObject rows in list mode split on _isBuilding, and in image mode they always
            // get the image row.
            return _isBuilding ? MixSearchListViewHolderTypeEnum.ADDRESS_BUILDING_VH.getType() : MixSearchListViewHolderTypeEnum.ADDRESS_VH.getType();
        } else if (object.getClass().getName().equals(AddressObject.class.getName()) && _viewType == ViewTypeEnum.IMAGEVIEW) {
            return MixSearchListViewHolderTypeEnum.ADDRESS_ITEM_IMG_VH.getType();
        } else if (object.getClass().getName().equals(DevelopmentObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.DEVELOPMENT.getType();
        else if (object.getClass().getName().equals(AgentObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.AGENT.getType();
        else if (object.getClass().getName().equals(TeamObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.TEAM.getType();
        else if (object.getClass().getName().equals(ChatRoomObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.CHATROOM.getType();
        else if (object.getClass().getName().equals(WordPressPostNewsObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.POST_NEWS.getType();
        else if (object.getClass().getName().equals(ArticleObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.POST_NEWS.getType();
        else if (object.getClass().getName().equals(FirstHandObject.class.getName()))
            return MixSearchListViewHolderTypeEnum.FIRSTHAND.getType();
        else if (object.getClass().getName().equals(PostV3Object.class.getName()) && ((PostV3Object) object).showHorizontally) {
            // showHorizontally is tested before the view type, so a flagged PostV3Object gets the
            // horizontal row in every view mode.
            return MixSearchListViewHolderTypeEnum.POST_V3_HORIZONTAL_ITEM.getType();
        } else if (object.getClass().getName().equals(PostV3Object.class.getName()) && _viewType == ViewTypeEnum.LISTVIEW)
            return MixSearchListViewHolderTypeEnum.POST_V3_ITEM_VH.getType();
        else if (object.getClass().getName().equals(PostV3Object.class.getName()) && _viewType == ViewTypeEnum.IMAGEVIEW)
            return MixSearchListViewHolderTypeEnum.POST_V3_ITEM_IMG_VH.getType();
        else if (object instanceof Comment) {
            // isCardViewStyle chooses between the card comment layout and the plain one. Both bind
            // through the same PostCommentListItem holder.
            if (((Comment) object).isCardViewStyle) {
                return MixSearchListViewHolderTypeEnum.POST_COMMENT_CV.getType();
            } else {
                return MixSearchListViewHolderTypeEnum.POST_COMMENT.getType();
            }
        } else if (object.getClass().getName().equals(BannerObject.class.getName())) {
            return MixSearchListViewHolderTypeEnum.BANNER.getType();
        } else if (object.getClass().getName().equals(SubscriptionTopicObject.class.getName())) {
            return MixSearchListViewHolderTypeEnum.SUBSCRIPTION_TOPICS.getType();
        } else if (object.getClass().getName().equals(SubscriptionMessageObject.class.getName())) {
            return MixSearchListViewHolderTypeEnum.SUBSCRIPTION_MESSAGES_VH.getType();
        } else if (object.getClass().getName().equals(BranchObject.class.getName())) {
            return MixSearchListViewHolderTypeEnum.BRANCH.getType();
        } else if (object.getClass().getName().equals(AgreementFirebaseRecord.class.getName())) {
            return MixSearchListViewHolderTypeEnum.SUBSCRIBED_AGREEMENT_ITEM.getType();
        } else {
            // Unknown classes get the no-data row. So do known classes in a view mode that has no
            // branch for them, for example a PostV3Object without the horizontal flag while the
            // view type is POST360IMAGEVIEW.
            return MixSearchListViewHolderTypeEnum.NODATA_VH.getType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        // The case numbers are the codes that getType() on MixSearchListViewHolderTypeEnum
        // returns, and onBindViewHolder switches on the same numbers. A new row kind therefore
        // needs a case here and a case in onBindViewHolder.
        switch (viewType) {
            case 0:   //footer
                // The footer row is only an empty container. prepareFooter adds the actual footer
                // view at bind time.
                FrameLayout footer = new FrameLayout(parent.getContext());
                footer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                vh = new FooterViewHolder(footer);
                break;
            case 1://transaction_list_vh
                v = inflater.inflate(R.layout.transaction_item, parent, false);
                vh = new TransactionItemViewHolder(v);
                break;
            case 2: //post_list_vh
                // This code and code 17 share one layout and PostItemViewHolder. At bind time the
                // PostObject or PostV3Object overload of setPostDataToView fills the row.
                v = inflater.inflate(R.layout.postv3_list_item_v2, parent, false);
                vh = new PostItemViewHolder(v);
                break;
            case 3://   address_list_vh
                v = inflater.inflate(R.layout.mix_search_address_list_image_item_layout, parent, false);
                vh = new AddressItemImageViewHolder(v);
                break;
            case 4: //post_360_list_image_vh
                // Codes 4, 5, 13 and 18 all inflate the same 360 layout into
                // Post360ItemImageViewHolder, which is also given the adapter's Context.
                v = inflater.inflate(R.layout.mix_search_post_360_list_image_item_both_layout, parent, false);
                vh = new Post360ItemImageViewHolder(_context, v);
                break;
            case 5: //transaction_360_list_image_vh
                v = inflater.inflate(R.layout.mix_search_post_360_list_image_item_both_layout, parent, false);
                vh = new Post360ItemImageViewHolder(_context, v);
                break;
            case 6: //address_list_vh
                v = inflater.inflate(R.layout.propertylist_item, parent, false);
                vh = new AddressViewHolder(v);
                break;
            case 7:  //building_list_vh
                v = inflater.inflate(R.layout.address_building_item, parent, false);
                vh = new AddressBuildingViewHolder(v);
                break;
            case 9:  //header
                // The header row is a bare LinearLayout with a white background. prepareHeader
                // places the header view inside it when the row is bound.
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                linearLayout.setBackgroundColor(_context.getResources().getColor(R.color.color_White));
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                vh = new HeaderViewHolder(linearLayout);
                break;
            case 10: //development_list_vh
                v = inflater.inflate(R.layout.development_item, parent, false);
                vh = new DevelopmentViewHolder(v);
                break;
            case 11://   agent_list_vh
                v = inflater.inflate(R.layout.agent_name_card, parent, false);
                vh = new AgentViewHolder(v);
                break;
            case 12://   team_list_vh
                v = inflater.inflate(R.layout.team_item, parent, false);
                vh = new TeamViewHolder(v);
                break;
            case 13: //post_360Both_list_vh
                v = inflater.inflate(R.layout.mix_search_post_360_list_image_item_both_layout, parent, false);
                vh = new Post360ItemImageViewHolder(_context, v);
                break;
            case 14: //chatroom_vh
                v = inflater.inflate(R.layout.chatroom_list_item, parent, false);
                vh = new ChatRoomViewHolder(v);
                break;
            case 15: //post_news_vh
                v = inflater.inflate(R.layout.post_news_list_item, parent, false);
                vh = new PostNewsViewHolder(v);
                break;
            case 16: //firsthand_vh
                v = inflater.inflate(R.layout.firsthand_list_item, parent, false);
                vh = new FirstHandItemViewHolder(v);
                break;
            case 17: //post_v3_list_vh
                v = inflater.inflate(R.layout.postv3_list_item_v2, parent, false);
                vh = new PostItemViewHolder(v);
                break;
            case 18: //post_v3_360List_vh
                v = inflater.inflate(R.layout.mix_search_post_360_list_image_item_both_layout, parent, false);
                vh = new Post360ItemImageViewHolder(_context, v);
                break;
            case 19: //post_comment_list_item
                v = inflater.inflate(R.layout.post_comment_list_item, parent, false);
                // The comment holder is obtained from a PostCommentListItem instance made for this
                // Context rather than built directly. Codes 19 and 20 differ only in their layout.
                vh = new PostCommentListItem(_context).getRecyclerViewHolder(v);
                break;
            case 20: //post_comment_card_list_item
                v = inflater.inflate(R.layout.post_comment_card_list_item, parent, false);
                vh = new PostCommentListItem(_context).getRecyclerViewHolder(v);
                break;
            case 21:  //banner_vh
                // Inflated without a parent, so the layout params of the root in the XML are not
                // applied to this row.
                v = inflater.inflate(R.layout.address_item_level2, null, false);
                vh = new BannerItemViewHolder(v);
                break;
            case 22:  //subscription_topic_vh
                v = inflater.inflate(R.layout.subscription_topic_list_item, null, false);
                // Inflating with a null parent drops the root's XML layout params, so full width
                // and wrapped height are set here by hand.
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                vh = new SubscriptionTopicViewHolder(v);
                break;
            case 23:  //subscription_message_log_vh
                v = inflater.inflate(R.layout.subscription_message_log_list_item, parent, false);
                vh = new SubscriptionMessageLogItemViewHolder(v);
                break;
            case 25: //post_v3_horizontal_vh
                v = inflater.inflate(R.layout.hot_post_horizontal_list_item, parent, false);
                // The horizontal post holder comes from HorizontalPostItemViewHolder for this
                // Context. Its click handler is attached in onBindViewHolder, not here.
                vh = new HorizontalPostItemViewHolder(_context).getRecyclerViewHolder(v);
                break;
            case 26:  //subscribed_agreement_vh
                v = inflater.inflate(R.layout.subscribed_agreement_list_item, parent, false);
                vh = new SubscribedAgreementViewHolder(v);
                break;
            case 27: //branch_vh
                v = inflater.inflate(R.layout.branch_list_item, parent, false);
                vh = new BranchViewHolder(v);
                break;
            default:  //Nodata
                // Any code without a case above gets the no-data layout and holder.
                v = inflater.inflate(R.layout.mix_search_list_nodata_vh, parent, false);
                vh = new NodataViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // These position ranges match those in getItemViewType, which makes the casts to
        // HeaderViewHolder and FooterViewHolder meet the holders created for these rows.
        if (position < headers.size() && headers.size() != 0) {
            View view = headers.get(0);
            prepareHeader((HeaderViewHolder) holder, view);
        } else if (position >= headers.size() + _mixSearchList.size()) {
            // Reached only when a footer exists, because getItemCount counts footer positions. The
            // stored footer view has to be a LoadingGIFView for the cast to succeed.
            View view = footers.get(0);
            prepareFooter((FooterViewHolder) holder, (LoadingGIFView) view);
        } else {
            // Uses the same header offset as getItemViewType, so the element read here is the one
            // whose class chose this holder.
            Object object = null;
            if (headers.size() > 0) {
                object = _mixSearchList.get(position - headers.size());
            } else {
                object = _mixSearchList.get(position);
            }

            // Switches on the type code stored in the holder when it was created, and casts the
            // element to the class that getItemViewType matched for that code.
            switch (holder.getItemViewType()) {
                case 1:
                    setTransactionDataToView((TransactionObject) object, (TransactionItemViewHolder) holder);
                    break;
                case 2:
                    setPostDataToView((PostObject) object, (PostItemViewHolder) holder);
                    break;
                case 3:
                    setAddressDataToImageView((AddressObject) object, (AddressItemImageViewHolder) holder);
                    break;
                case 4:
                    // PostObject rows in the 360 holder are drawn in POSTIMAGEVIEW mode, together
                    // with the adapter's post type, description flag and listener.
                    PostObject postObject = (PostObject) object;
                    ((Post360ItemImageViewHolder) holder).set360PostDataToImageView(postObject, ViewTypeEnum.POSTIMAGEVIEW, _postType,
                            _isShowPublicDescription, mListener);
                    break;
                case 5:
                    // Transaction rows reuse the 360 holder in TRANSACTIONIMAGEVIEW mode.
                    TransactionObject transactionObject = (TransactionObject) object;
                    ((Post360ItemImageViewHolder) holder).set360PostDataToImageView(transactionObject, ViewTypeEnum.TRANSACTIONIMAGEVIEW, _postType,
                            _isShowPublicDescription, mListener);
                    break;
                case 6:
                    setAddressDataToView((AddressObject) object, (AddressViewHolder) holder);
                    break;
                case 7:
                    setAddressBuildingDataToView((AddressObject) object, (AddressBuildingViewHolder) holder);
                    break;
                case 10:
                    setDevelopmentDataToView((DevelopmentObject) object, (DevelopmentViewHolder) holder);
                    break;
                case 11:
                    setAgentDataToView((AgentObject) object, (AgentViewHolder) holder);
                    break;
                case 12:
                    setTeamDataToView((TeamObject) object, (TeamViewHolder) holder);
                    break;
                case 13:
                    PostObject post360Object = (PostObject) object;
                    ((Post360ItemImageViewHolder) holder).set360PostDataToImageView(post360Object, ViewTypeEnum.POSTIMAGEVIEW, _postType,
                            _isShowPublicDescription, mListener);
                    break;
                case 14:
                    setChatRoomToView((ChatRoomObject) object, (ChatRoomViewHolder) holder);
                    break;
                case 15:
                    // Passes the object uncast because both WordPressPostNewsObject and
                    // ArticleObject rows use this code.
                    setPostNewsToView(object, (PostNewsViewHolder) holder);
                    break;
                case 16:
                    setFirstHandToView((FirstHandObject) object, (FirstHandItemViewHolder) holder);
                    break;
                case 17:
                    setPostDataToView((PostV3Object) object, (PostItemViewHolder) holder);
                    break;
                case 18:
                    PostV3Object post360ObjectV3 = (PostV3Object) object;
                    ((Post360ItemImageViewHolder) holder).set360PostDataToImageView(post360ObjectV3, ViewTypeEnum.POSTIMAGEVIEW, _postType,
                            _isShowPublicDescription, mListener);
                    break;
                case 19:
                // Both comment layouts bind the same way. The holder receives the listener and
                // wires its own clicks.
                case 20:
                    Comment comment = (Comment) object;
                    PostCommentListItem.PostCommentListItemRecyclerViewHolder postCommentListViewHolder = (PostCommentListItem.PostCommentListItemRecyclerViewHolder) holder;
                    postCommentListViewHolder.setData(comment, mListener);
                    break;
                case 21:
                    setBannerDataToView((BannerObject) object, (BannerItemViewHolder) holder);
                    break;
                case 22:
                    setTopicDataToView((SubscriptionTopicObject) object, (SubscriptionTopicViewHolder) holder);
                    break;
                case 23:
                    setMessageLogDataToView((SubscriptionMessageObject) object, (SubscriptionMessageLogItemViewHolder) holder);
                    break;
                case 25:
                    PostV3Object postV3Object = (PostV3Object) object;
                    HorizontalPostItemViewHolder.HotPostListItemRecyclerViewHolder postItemView = (HorizontalPostItemViewHolder.HotPostListItemRecyclerViewHolder) holder;
                    postItemView.setData(postV3Object);
                    // The listener is attached again on every bind, so a recycled holder calls
                    // back with the post it now shows. Horizontal posts always report
                    // PostTypeEnum.SALES rather than _postType.
                    postItemView.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onPostV3Click(postV3Object, PostTypeEnum.SALES);
                        }
                    });
                    break;
                case 26:
                    AgreementFirebaseRecord agreementFirebaseRecord = (AgreementFirebaseRecord) object;
                    SubscribedAgreementViewHolder agreementItemView = (SubscribedAgreementViewHolder) holder;
                    agreementItemView.setData(agreementFirebaseRecord);
                    // Only the card inside the row is clickable. It is passed along as the shared
                    // transition view, and setData gives it a transition name on API 21 and up.
                    agreementItemView.subscribed_agreement_contents.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSubscribedAgreementClick(agreementFirebaseRecord, agreementItemView.subscribed_agreement_contents);
                        }
                    });
                    break;
                case 27:
                    BranchObject branchObject = (BranchObject) object;
                    BranchViewHolder branchItemView = (BranchViewHolder) holder;
                    branchItemView.setData(branchObject);
                    // The phone text and the whole row call different callbacks. Both handlers are
                    // replaced on every bind so that they refer to the branch now shown.
                    branchItemView.branch_primary_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MixSearchRecycleViewAdapter.this.mListener.onBranchPhoneClick(branchObject);
                        }
                    });
                    branchItemView.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MixSearchRecycleViewAdapter.this.mListener.onBranchClick(branchObject);
                        }
                    });
                    break;
                default:
                    NodataViewHolder nodataViewHolder = (NodataViewHolder) holder;
                    break;
            }
        }
    }

    /**
     * Ignores a view that is already in the list. It forces full-width, wrap-height params,
     * appends the view, reports an insert at the new last header position and then asks for a full
     * refresh.
     */
    public void addHeader(View header) {
        if (!headers.contains(header)) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            headers.add(header);
            notifyItemInserted(headers.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View header) {
        if (headers.contains(header)) {
            //animate
            notifyItemRemoved(headers.indexOf(header));
            headers.remove(header);

            // A View can have only one parent, so the header is detached from its current
            // container. The full refresh runs only in this case.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces any existing footer, so addFooter leaves exactly one. The insert is reported at the
     * last position: 0 headers and 20 items give position 20.
     */
    public void addFooter(View footer) {
        if (!footers.contains(footer)) {
            footers.clear();
            footers.add(footer);
            notifyItemInserted(headers.size() + _mixSearchList.size() + footers.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Acts whenever any footer is present, whichever view is passed, and clears all of them.
     */
    public void removeFooter(View footer) {
        if (footers.size() != 0) {
            //animate
            notifyItemRemoved(headers.size() + _mixSearchList.size() + footers.size() - 1);
            footers.clear();

            // The passed view is detached from its parent only if it has one. The refresh below
            // runs in either case.
            if (footer.getParent() != null)
                ((ViewGroup) footer.getParent()).removeView(footer);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the recycled container before adding the header, so a holder never shows two header
     * views.
     */
    private void prepareHeader(HeaderViewHolder vh, View header) {
        vh.base.removeAllViews();
        vh.base.addView(header);
    }

    /**
     * addView throws when the child already has a parent. So when the footer is still attached
     * elsewhere, a fresh LoadingGIFView is made and used instead, which requires _context to be an
     * Activity. The container is emptied before the add.
     */
    private void prepareFooter(FooterViewHolder vh, ImageView footer) {
        if (footer.getParent() != null) {
            footer = new LoadingGIFView((Activity) _context);
        }
        vh.base.removeAllViews();
        vh.base.addView(footer);
    }

    private void setTopicDataToView(final SubscriptionTopicObject bannerObject, final SubscriptionTopicViewHolder holder) {
        // True when the default language equals Locale.CHINESE.toString(), that is "zh". It
        // selects the Chinese or English variant of each topic name below.
        boolean isChinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) ? true : false;
        String displayName = bannerObject.getDisplayName(isChinese);
        // The estate name is shown only when the display name exists, does not contain the text
        // "topicDescription" and the estate name is non-empty. In every other case the
        // loading_topic_name string is shown instead.
        String newTitle = displayName != null && !displayName.contains("topicDescription") && bannerObject.getEstateName(isChinese) != null && !bannerObject.getEstateName(isChinese).isEmpty() ? bannerObject.getEstateName(isChinese) : _context.getString(R.string.loading_topic_name);
        holder.tvName.setText(newTitle);
        //add pathName
        if (bannerObject.type == SubscriptionType.LOCATION) {
            if (bannerObject.getDisplayName(isChinese) != null && bannerObject.getFullPathName(isChinese) != null && !bannerObject.getFullPathName(isChinese).isEmpty()) {
                holder.tv_full_path.setText(bannerObject.getFullPathName(isChinese));
            } else {
                holder.tv_full_path.setText("-");
            }
            holder.tv_location_path.setVisibility(View.VISIBLE);
        } else {
            holder.tv_location_path.setVisibility(View.GONE);
        }

        //check if bannerObject has new message
        MainApplication mainApplication = (MainApplication) _context.getApplicationContext();
        // The unread dot shows only when the topic has a latest message with a create date that
        // the read helper reports as unread. Any missing piece makes it INVISIBLE, so the row
        // keeps its space either way.
        if (bannerObject.latestMessage != null && bannerObject.getMessage() != null && bannerObject.getMessage().createdate != null) {
            if (!mainApplication.mMessageReadHelper.isTopicReaded(bannerObject.topicId, bannerObject.getMessage().createdate)) {
                holder.iv_unread_posint.setVisibility(View.VISIBLE);
            } else {
                holder.iv_unread_posint.setVisibility((View.INVISIBLE));
            }
        } else {
            holder.iv_unread_posint.setVisibility((View.INVISIBLE));
        }

        // A click first marks the topic read up to its message's create date, then redraws every
        // row so the dot can disappear, and only then hands the topic to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update banner reading status
                MainApplication mainApplication = (MainApplication) _context.getApplicationContext();
                if (bannerObject.getMessage() != null) {
                    mainApplication.mMessageReadHelper.updateTopicsReaded(true, bannerObject.topicId, bannerObject.getMessage().createdate);
                }
                notifyDataSetChanged();
                mListener.onSubscriptionTopicClick(bannerObject);
            }
        });
        // The unsubscribe button always passes false as isSubscribed.
        holder.btnUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onUpdateSubscriptionTopicClick(bannerObject, false);
            }
        });
    }

    private void setBannerDataToView(final BannerObject object, final BannerItemViewHolder viewHolder) {
        // The background is made transparent whether the image loads or fails.
        viewHolder.ivBannerImage.loadImageFromUrl(1024, object.getImageUrl(), R.mipmap.pic1, new Callback() {
            @Override
            public void onSuccess() {
                viewHolder.ivBannerImage.setBackgroundColor(_context.getResources().getColor(R.color.transparent));
            }

            @Override
            public void onError(Exception ex) {
                viewHolder.ivBannerImage.setBackgroundColor(_context.getResources().getColor(R.color.transparent));
            }
        }, true);
    }

    /**
     * The nature string decides the price style and both labels. "rent" gives a plain amount and
     * the rent label; anything else gives a formatted price and the deal label. The second label
     * comes from "pelnorex", then "centaline", and otherwise land registry.
     */
    private void setTransactionDataToView(TransactionObject object, TransactionItemViewHolder vh) {
        // The unit price stays "-" unless the saleable area is non-zero.
        String unitPrice = "-";
        int saleArea = 0;

        vh.tvAddress.setText(object.address.trim());
        // Clears the labels left by the previous use of a recycled holder before the two new
        // labels are added at the end of this method.
        vh.label_linearLayout.removeAllViews();

        // The nature is matched by substring, so any nature that contains "rent" takes the rent
        // price display.
        if (object.nature.contains("rent")) {
            String rentPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(object.consideration);
            vh.tvPrice.setText("$" + rentPrice);
        } else {
            // formatPrice returns two strings, which are shown joined after the dollar sign.
            String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(object.consideration, this._context);
            vh.tvPrice.setText("$" + price[0] + price[1]);
        }

        try {
            // "centaline" transactions show the instrument date, and all others show the
            // registration date. The label is always written, and the value is "-" when that date
            // is not set.
            if (object.nature.contains("centaline")) {
                Date date = object.instrumentDate;
                vh.tvUpadteDate_label.setText(_context.getResources().getString(R.string.transaction_instrumentDate));
                vh.tvUpadteDate.setText(date != null ? DateFormatEnum.DATE.getFormat().format(date) : "-");
            } else {
                vh.tvUpadteDate_label.setText(_context.getResources().getString(R.string.transaction_regDate));
                vh.tvUpadteDate.setText(object.registrationDate != null ? DateFormatEnum.DATE.getFormat().format(object.registrationDate) : "-");
            }
        } catch (Exception e) {

        }

        // The area is cut to a whole number by DecimalFormat "###" with RoundingMode.DOWN and then
        // parsed. For example 652.8 becomes 652, and a consideration of 6,520,000 then gives a
        // unit price of 10,000. A parse failure leaves saleArea at 0.
        if (object.saleableArea != 0) {
            try {
                DecimalFormat df = new DecimalFormat("###");
                df.setRoundingMode(RoundingMode.DOWN);
                saleArea = Integer.parseInt(df.format(object.saleableArea));

            } catch (Exception e) {

            }
            unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(object.consideration / saleArea);
        }
        // The area line is "-" when the saleable area is zero or negative. Otherwise it is the
        // truncated area, the per-square-foot text and the unit price.
        vh.tvArea.setText(object.saleableArea > 0 ? NumericFormatEnum.UseGroupingSeparators.formatNumber(saleArea) + _context.getResources().getString(R.string.price_per_square_feet) + unitPrice : "-");
        String image = object.image;
        // With an image URL, the image is requested with a width=300 query. Without one, a
        // placeholder drawable is shown.
        if (image != null)
            vh.tranImage.loadImageFromUrl(1280, image + "?width=300", R.mipmap.pic1);
        else {
            // The random placeholder is chosen once and stored on the object, so the same record
            // shows the same placeholder each time its row is rebound.
            if (object.randomImage > 0) {
                vh.tranImage.setImageDrawable(_context.getResources().getDrawable(object.randomImage));
            } else {
                object.randomImage = ImageViewPlaceHolderEnum.getRandomPlaceHolder();
                vh.tranImage.setImageDrawable(_context.getResources().getDrawable(object.randomImage));
            }
        }

        //set label for rent ,deal, land registry ,pelnorex , centaline
        String _dealNature = object.nature;

        if (object.nature.contains("rent")) {
            TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.rent),
                    R.color.label_rent, R.dimen.font_S,R.dimen.label_stroke);
            vh.label_linearLayout.addView(label);
        } else {
            TextView label = _bitmapHelper.createTextView(_context, (_context.getResources().getString(R.string.deal)),
                    R.color.label_sales, R.dimen.font_S,R.dimen.label_stroke);
            vh.label_linearLayout.addView(label);
        }

        // These are tested in this order, so a nature that contains both "pelnorex" and
        // "centaline" gets the company label. Exactly one of the three labels is always added.
        if (object.nature.contains("pelnorex")) {
            TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.company_name),
                    R.color.label_pelnorex, R.dimen.font_S,R.dimen.label_stroke);
            vh.label_linearLayout.addView(label);
        } else if (object.nature.contains("centaline")) {
            TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.transaction_Reg),
                    R.color.label_centaline, R.dimen.font_S,R.dimen.label_stroke);
            vh.label_linearLayout.addView(label);
        } else {
            TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.transaction_LandReg),
                    R.color.label_land_registry, R.dimen.font_S,R.dimen.label_stroke);
            vh.label_linearLayout.addView(label);
        }
    }

    private void setMessageLogDataToView(SubscriptionMessageObject subscriptionMessageObject, SubscriptionMessageLogItemViewHolder viewHolder) {
        // Nothing is written when additionalData is null. Otherwise the title comes from
        // additionalData, the content and date come from the message, and a missing date shows
        // "-".
        if (subscriptionMessageObject.additionalData != null) {
            MessageAdditionalData messageAdditionalData = subscriptionMessageObject.additionalData;
            viewHolder.tvMessageLogTitle.setText(messageAdditionalData.getMessageTitle(_context));
            viewHolder.tvMessageLogContent.setText(subscriptionMessageObject.getDisplayContent(_context));
            String dateStr = subscriptionMessageObject.getDisplayDate(_context);
            viewHolder.tvMessageLogDate.setText(dateStr != null ? dateStr : "-");
        }
    }

    private void setPostDataToView(PostObject postObject, PostItemViewHolder vh) {
        // The address text prefers postDisplayText and falls back to address1. Either way it is
        // trimmed.
        vh.tvAddress.setText((postObject.postDisplayText != null ? postObject.postDisplayText : postObject.address1).trim());
        // Labels from the previous use of the holder are cleared before the flags below add new
        // ones.
        vh.label_flow_layout.removeAllViews();

        String unitPrice = "-";
        try {
            // The unit price is computed only when both area and price are non-zero. For example,
            // a sale price of 5,000,000 over 500 square feet gives 10,000. Any exception during
            // formatting is swallowed, and the text set before it remains.
            if (_postType == PostTypeEnum.SALES) {
                if (postObject.saleableArea != 0 && postObject.salePrice != 0) {
                    unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.salePrice / postObject.saleableArea);
                }
                String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(postObject.salePrice, this._context);
                vh.tvPrice.setText("$" + price[0] + price[1]);
                vh.tvArea.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.saleableArea) + _context.getResources().getString(R.string.price_per_square_feet) + unitPrice);
            } else {
                // Rent rows divide the rent price by the area in the same way. For example, 20,000
                // over 500 gives 40. The rent is shown as a plain grouped number, without the
                // two-part price format.
                if (postObject.saleableArea != 0 && postObject.rentPrice != 0) {
                    unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.rentPrice / postObject.saleableArea);
                }
                String rentPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.rentPrice);
                vh.tvPrice.setText("$" + rentPrice);
                vh.tvArea.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.saleableArea) + _context.getResources().getString(R.string.price_per_square_feet) + unitPrice);
            }
        } catch (Exception e) {

        }
        try {
            Date date = postObject.updateDate;
            vh.tvUpadteDate.setText(date != null ? DateFormatEnum.DATE.getFormat().format(date) : "-");
        } catch (Exception e) {

        }

        // Without a thumbnail path no load is started, and the image keeps whatever the holder
        // last showed.
        if (postObject.thumbPath != null)
            vh.postImage.loadImageFromUrl(1280, postObject.thumbPath + "?width=300", R.mipmap.placeholder);

        // Each Boolean flag adds its label only when it is true. A null flag is only logged and
        // adds nothing.
        if (postObject.isInteriorPhoto != null) {
            if (postObject.isInteriorPhoto) {
                TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.post_v3_object_indoor_photo),
                        R.color.label_interior_photo, R.dimen.font_M,R.dimen.label_stroke);
                vh.label_flow_layout.addView(label);
            }
        } else {
            Log.d("MixSearchRLAdapter", "postObject.isInteriorPhoto =null");
        }
        if (postObject.isYouTube != null) {
            if (postObject.isYouTube) {
                TextView label = _bitmapHelper.createTextView(_context, "Youtube",
                        R.color.label_youtube, R.dimen.font_M,R.dimen.label_stroke);
                vh.label_flow_layout.addView(label);
            }
        } else {
            Log.d("MixSearchRLAdapter", "postObject.isYouTube =null");
        }
        if (postObject.isView360 != null) {
            if (postObject.isView360) {
                TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.post_360),
                        R.color.label_view360, R.dimen.font_M,R.dimen.label_stroke);
                vh.label_flow_layout.addView(label);
            }
        } else {
            Log.d("MixSearchRLAdapter", "postObject.isView360 =null");
        }

        if (postObject.isSoleAgent != null) {
            if (postObject.isSoleAgent) {
                TextView label = _bitmapHelper.createTextView(_context, _context.getResources().getString(R.string.present_post_tag_enum_exclusive),
                        R.color.label_sole_agent, R.dimen.font_M,R.dimen.label_stroke);
                vh.label_flow_layout.addView(label);
            }
        } else {
            Log.d("MixSearchRLAdapter", "postObject.isSoleAgent =null");
        }

        // When none of the flags added a label, a blank white label is added, so the label row
        // always has at least one child.
        if (vh.label_flow_layout.getChildCount() == 0) {
            TextView label = _bitmapHelper.createTextView(_context, "",
                    R.color.color_White, R.dimen.font_M,R.dimen.label_stroke);
            vh.label_flow_layout.addView(label);
        }

    }

    /**
     * The price views are reset at the start because the holder may come from a row that showed
     * the land premium price or the separator line.
     */
    private void setPostDataToView(PostV3Object postObject, PostItemViewHolder vh) {
        // The price section is shown or hidden by the post's own showPriceSectionInList flag, when
        // the layout has that section.
        if (vh.ll_price_section != null) {
            if (postObject.showPriceSectionInList) {
                vh.ll_price_section.setVisibility(View.VISIBLE);
            } else {
                vh.ll_price_section.setVisibility(View.GONE);
            }
        }

        vh.tvPrice.setVisibility(View.VISIBLE);
        vh.tvPrice.setText("");
        if (vh.price_separate_line != null) {
            vh.price_separate_line.setVisibility(View.GONE);
        }
        vh.tvNonLandPremiumPrice.setVisibility(View.GONE);
        vh.tvPriceNonLandPremiumDiaplay.setVisibility(View.GONE);
        vh.tvAreaPriceNonLandPremiumDiaplay.setVisibility(View.GONE);

        // The public description shows only when the adapter flag is on and the text is non-empty.
        // Otherwise the view is hidden and emptied, so a recycled row loses its old text.
        if (_isShowPublicDescription && postObject.publicBusinessRegionText != null && !postObject.publicBusinessRegionText.isEmpty()) {
            vh.tvPublicDescription.setVisibility(View.VISIBLE);
            vh.tvPublicDescription.setText(postObject.publicBusinessRegionText);
        } else {
            vh.tvPublicDescription.setVisibility(View.GONE);
            vh.tvPublicDescription.setText("");
        }
        vh.tvAddress.setText(postObject.getDisplayText());
        vh.label_flow_layout.removeAllViews();

        String unitPrice = "-";
        try {
            // In the sales branch the market price is shown when it is above zero and hidden
            // otherwise. The unit price is the market price over the area whenever the area is
            // non-zero.
            if (_postType == PostTypeEnum.SALES) {
                Double marketPrice = postObject.marketPrice;
                Double nonLandPrice = postObject.landPremiumPrice;

                if (marketPrice != null && marketPrice > 0.0) {
                    //marketPrice != 0.0 ,use marketPrice calculate
                    String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(marketPrice, this._context);
                    if (postObject.saleableArea.doubleValue() != 0.0) {
                        unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(marketPrice / postObject.saleableArea);
                    }
                    vh.tvPrice.setText("$" + price[0] + price[1]);
                } else {
                    //no market price, hide it
                    vh.tvPrice.setVisibility(View.GONE);
                }

                //all possibles for show noLandPrice
                if (nonLandPrice != null && nonLandPrice > 0.0) {
                    // Whenever the land premium price is above zero, it and its caption are shown.
                    String[] nonLandPremiumPriceArray = NumericFormatEnum.UseGroupingSeparators.formatPrice(nonLandPrice, this._context);
                    vh.tvNonLandPremiumPrice.setText("$" + nonLandPremiumPriceArray[0] + nonLandPremiumPriceArray[1]);
                    vh.tvNonLandPremiumPrice.setVisibility(View.VISIBLE);
                    vh.tvPriceNonLandPremiumDiaplay.setVisibility(View.VISIBLE);
                    // Both prices show, with the separator line, only when the market price is
                    // set, non-zero and different from the land premium price. Otherwise the
                    // market price is hidden, the non-land-premium area text shows, and the unit
                    // price is recomputed from the land premium price. For example, a market price
                    // of 8,000,000 and a land premium price of 7,500,000 show both, while both at
                    // 7,500,000 with 500 square feet show only the latter and a unit price of
                    // 15,000.
                    if (marketPrice != null && (marketPrice == null || marketPrice.doubleValue() != 0 && !nonLandPrice.equals(marketPrice))) {
                        vh.tvAreaPriceNonLandPremiumDiaplay.setVisibility(View.GONE);
                        vh.tvPrice.setVisibility(View.VISIBLE);
                        vh.price_separate_line.setVisibility(View.VISIBLE);
                    } else {
                        vh.tvPrice.setVisibility(View.GONE);
                        vh.tvAreaPriceNonLandPremiumDiaplay.setVisibility(View.VISIBLE);
                        if (postObject.saleableArea.doubleValue() != 0.0) {
                            unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(nonLandPrice / postObject.saleableArea);
                        }
                    }
                }
            } else {
                // Rent rows take the unit price from the market price over the area when both are
                // non-zero, and show the market price as a plain grouped number.
                if (postObject.saleableArea.doubleValue() != 0.0 && postObject.marketPrice.doubleValue() != 0.0) {
                    unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.marketPrice / postObject.saleableArea);
                }
                String rentPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.marketPrice);
                vh.tvPrice.setText("$" + rentPrice);
            }

            // showPriceSectionInList chooses between the area text with the unit price appended
            // and the variant without any price.
            if (unitPrice != null && unitPrice.length() > 0) {
                if (postObject.showPriceSectionInList) {
                    vh.tvArea.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.saleableArea.doubleValue()) + _context.getResources().getString(R.string.price_per_square_feet) + unitPrice);
                } else {
                    vh.tvArea.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(postObject.saleableArea.doubleValue()) + _context.getResources().getString(R.string.price_per_square_feet_no_price));
                }
            }
        } catch (Exception e) {
            // Any exception in the price logic is only logged, so the views keep whatever was set
            // before it was thrown.
            Log.d("runtime", "postv3 list item error : " + e.getMessage());
        }

        try {
            // dates at or before 1900-01-01 are placeholders
            if (postObject.overallDateModified != null && postObject.overallDateModified > -2208988800000L) {
                java.util.Date date = new java.util.Date(postObject.overallDateModified.longValue());
                vh.tvUpadteDate.setText(date != null ? DateFormatEnum.DATE.getFormat().format(date) : "-");
            } else {
                // Null dates and placeholder dates show "-".
                vh.tvUpadteDate.setText("-");
            }
        } catch (Exception e) {

        }

        if (postObject.thumbnail != null) {
            // The URL comes from the object's resized-thumbnail helper. Without a thumbnail no
            // load is started.
            String postImageUrl = postObject.getResizedThumbnailUrl(false);
            vh.postImage.loadImageFromUrl(1280, postImageUrl, R.mipmap.placeholder);
        }

        //360 icon
        ArrayList<String> post360VrKeys = postObject.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.VR360.getTag(), PostV3Object.TagType.POST);
        ArrayList<String> tfiVideoKeys = postObject.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.TFI_VIDEO.getTag(), PostV3Object.TagType.POST);
        if ((post360VrKeys != null && post360VrKeys.size() > 0) || (tfiVideoKeys != null && tfiVideoKeys.size() > 0)) {
            vh.player_btn_iv.setVisibility(View.VISIBLE);
        } else {
            vh.player_btn_iv.setVisibility(View.GONE);
        }

        // The tag views are built by the object itself and added in the order it returns them.
        ArrayList<View> tagViews = postObject.getTagViews(this._context, true);
        if (tagViews != null && !tagViews.isEmpty()) {
            for (View v : tagViews) {
                vh.label_flow_layout.addView(v);
            }
        }

        //update post unread status
        MainApplication mainApplication = (MainApplication) _context.getApplicationContext();
        // A post opened from a subscription message whose id the read helper reports as read gets
        // the normal typeface and shows ll_unread_layer. Every other row gets a bold address and
        // hides that layer.
        if (postObject.fromSubscriptionMsg && postObject.msgId != null && !postObject.msgId.isEmpty() && mainApplication.mMessageReadHelper.isMessageReaded(postObject.msgId) == true) {
            vh.tvAddress.setTypeface(Typeface.DEFAULT);
            vh.ll_unread_layer.setVisibility(View.VISIBLE);
        } else {
            vh.tvAddress.setTypeface(Typeface.DEFAULT_BOLD);
            vh.ll_unread_layer.setVisibility(View.GONE);
        }

    }

    /**
     * Follows the same image rule as the transaction row, but requests a width=600 image. The
     * random placeholder is again stored on the object so it stays the same across rebinds.
     */
    private void setAddressDataToImageView(Object object, AddressItemImageViewHolder vh) {
        AddressObject addressObject = (AddressObject) object;
        vh.tvDisplayText.setText(addressObject.displayText.trim());
        vh.tvAddress1.setText(addressObject.address1.trim());
        String image = addressObject.image;
        if (image != null)
            vh.postImage.loadImageFromUrl(1280, image + "?width=600", R.mipmap.placeholder);
        else {
            if (addressObject.randomImage > 0) {
                vh.postImage.setImageDrawable(_context.getResources().getDrawable(addressObject.randomImage));
            } else {
                addressObject.randomImage = ImageViewPlaceHolderEnum.getRandomPlaceHolder();
                vh.postImage.setImageDrawable(_context.getResources().getDrawable(addressObject.randomImage));
            }
        }
    }

    /**
     * The price always goes through formatPrice here, with no rent branch. The area is truncated
     * as in setTransactionDataToView.
     */
    private void setTransactionDataToImageView(Object object, TransactionItemImageViewHolder vh) {
        TransactionObject transactionObject = (TransactionObject) object;
        String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(transactionObject.consideration, this._context);
        String unitPrice = "-";
        int saleArea = 0;

        vh.tvAddress.setText(transactionObject.address.trim());
        vh.tvPrice.setText("$" + price[0] + price[1]);
        if (transactionObject.saleableArea != 0) {
            try {
                DecimalFormat df = new DecimalFormat("###");
                df.setRoundingMode(RoundingMode.DOWN);
                saleArea = Integer.parseInt(df.format(transactionObject.saleableArea));
            } catch (Exception e) {

            }
            unitPrice = NumericFormatEnum.UseGroupingSeparators.formatNumber(transactionObject.consideration / saleArea);
        }
        // Unlike the list row, this tests the truncated area, so an area below 1 also shows "-".
        vh.tvArea.setText(saleArea > 0 ? NumericFormatEnum.UseGroupingSeparators.formatNumber(saleArea) + _context.getResources().getString(R.string.price_per_square_feet) + unitPrice : "-");

        // The date text is the label, a space and the formatted date. When the date is null the
        // view is left unchanged, and any exception is swallowed.
        try {
            if (transactionObject.nature.contains("centaline")) {
                Date date = transactionObject.instrumentDate;
                if (transactionObject.instrumentDate != null) {
                    vh.tvRegisDate.setText(transactionObject.instrumentDate != null ? _context.getResources().getString(R.string.transaction_instrumentDate) + " " + DateFormatEnum.DATE.getFormat().format(date) : "-");
                }
            } else {
                if (transactionObject.registrationDate != null) {
                    vh.tvRegisDate.setText(transactionObject.registrationDate != null ? _context.getResources().getString(R.string.transaction_regDate) + " " + DateFormatEnum.DATE.getFormat().format(transactionObject.registrationDate) : "-");
                }
            }
        } catch (Exception e) {

        }

        String image = transactionObject.image;
        if (image != null)
            vh.postImage.loadImageFromUrl(1280, image + "?width=600", R.mipmap.placeholder);
        else {
            if (transactionObject.randomImage > 0) {
                vh.postImage.setImageDrawable(_context.getResources().getDrawable(transactionObject.randomImage));
            } else {
                transactionObject.randomImage = ImageViewPlaceHolderEnum.getRandomPlaceHolder();
                vh.postImage.setImageDrawable(_context.getResources().getDrawable(transactionObject.randomImage));
            }
        }
    }

    private void setFirstHandToView(Object object, FirstHandItemViewHolder vh) {
        FirstHandObject firstHandObject = (FirstHandObject) object;

        // The address follows the locale: chiAddress for a "zh" default language, engAddress for
        // "en", then displayAddress, then "-". For example, with language "zh", an empty
        // chiAddress and a displayAddress set, the displayAddress is shown.
        String displayAddress = firstHandObject.chiAddress != null && firstHandObject.chiAddress.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) ? firstHandObject.chiAddress :
                (firstHandObject.engAddress != null && firstHandObject.engAddress.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? firstHandObject.engAddress :
                        (firstHandObject.displayAddress != null && firstHandObject.displayAddress.length() > 0 ? firstHandObject.displayAddress : "-"));
        vh.tvDisplayAddress.setText(displayAddress);

        // The name order differs from the address order: a non-empty displayName always wins, then
        // chiName for "zh", engName for "en", and "-" otherwise.
        String displayName = firstHandObject.displayName != null && firstHandObject.displayName.length() > 0 ? firstHandObject.displayName :
                (firstHandObject.chiName != null && firstHandObject.chiName.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) ? firstHandObject.chiName :
                        (firstHandObject.engName != null && firstHandObject.engName.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? firstHandObject.engName : "-"));
        vh.tvDisplayName.setText(displayName);

        // A null or empty icon path shows the placeholder directly instead of starting a load.
        if (firstHandObject.iconPath == null || firstHandObject.iconPath.length() <= 0) {
            vh.ivIcon.setImageDrawable(_context.getResources().getDrawable(R.mipmap.placeholder));
        } else {
            vh.ivIcon.loadImageFromUrl(1280, firstHandObject.iconPath, R.mipmap.placeholder);
        }

    }

    private void setPostNewsToView(Object object, PostNewsViewHolder vh) {
        // Switches the holder between article and WordPress appearance before filling it.
        boolean isArticle = object instanceof ArticleObject;
        vh.setUpUIDisplay(isArticle);

        // WordPress items use thumbnailPath and displayTitle. A failed image load is logged, and a
        // missing title shows "-".
        if (object instanceof WordPressPostNewsObject) {
            WordPressPostNewsObject wordPressPostNewsObject = (WordPressPostNewsObject) object;
            if (wordPressPostNewsObject.thumbnailPath != null && wordPressPostNewsObject.thumbnailPath.length() > 0) {
                try {
                    vh.icon_iv.loadImageFromUrl(1280, wordPressPostNewsObject.thumbnailPath, R.mipmap.placeholder);
                } catch (Exception e) {
                    Log.d("runtime", "setPostNewsToView set thumbnailPath fail");
                }
            } else {
                vh.icon_iv.setImageResource(R.mipmap.placeholder);
            }

            if (wordPressPostNewsObject.displayTitle != null && wordPressPostNewsObject.displayTitle.length() > 0) {
                vh.title_tv.setText(wordPressPostNewsObject.displayTitle);
            } else {
                vh.title_tv.setText("-");
            }
        } else if (isArticle) {
            ArticleObject articleObject = (ArticleObject) object;

            // Articles use mediaMedium as the image, with the same logged failure and placeholder
            // fallback as WordPress items.
            if (articleObject.mediaMedium != null && articleObject.mediaMedium.length() > 0) {
                try {
                    vh.icon_iv.loadImageFromUrl(1280, articleObject.mediaMedium, R.mipmap.placeholder);
                } catch (Exception e) {
                    Log.d("runtime", "setPostNewsToView set thumbnailPath fail");
                }
            } else {
                vh.icon_iv.setImageResource(R.mipmap.placeholder);
            }

            // The article date is epoch milliseconds. It is wrapped in java.util.Date and
            // formatted with the DATE_TIME_ format, or shows "-" when null.
            if (articleObject.date != null) {
                java.util.Date date = new java.util.Date(articleObject.date.longValue());
                DateFormat formatter = DateFormatEnum.DATE_TIME_.getFormat();
                vh.news_date_tv.setText(formatter.format(date));
            } else {
                vh.news_date_tv.setText("-");
            }

            if (articleObject.title != null && articleObject.title.length() > 0) {

                // Article titles are parsed as HTML. FROM_HTML_MODE_COMPACT is passed on API 24
                // and up, and the one-argument fromHtml is used below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    vh.title_tv.setText(Html.fromHtml(articleObject.title, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    vh.title_tv.setText(Html.fromHtml(articleObject.title));
                }
            } else {
                vh.title_tv.setText("-");
            }
        }
    }

    private void setChatRoomToView(Object object, ChatRoomViewHolder vh) {
        ChatRoomObject chatRoomObject = (ChatRoomObject) object;
        // The values of the lastMessage map are copied into a list and the first one is shown. The
        // map must hold at least one message, or get(0) throws, and the map's value order decides
        // which message appears.
        ArrayList<ChatRoomMessageObject> messages = new ArrayList<>();
        messages.addAll(chatRoomObject.lastMessage.values());
        vh.chatRoom_tv.setText(chatRoomObject.title);
        vh.lastMessage_tv.setText(messages.get(0).messageContent);
        vh.time_tv.setText(new DateHelper().getDateString(messages.get(0).getDate(), this._context));
        // The icon is made visible first because the "available" state hides it, and holders are
        // reused across rows.
        vh.chatIcon_iv.setVisibility(View.VISIBLE);

        // The status string decides the icon: "available" hides it and puts the loading image into
        // the GIF view, "terminated" shows the logo, "open" loads the respondent's image, and any
        // other value sets a placeholder background.
        if (chatRoomObject.status.equals("available")) {
            vh.chatIcon_iv.setVisibility(View.GONE);
            vh.chatIcon_gif_iv.setImageResource(R.mipmap.loading);
        } else if (chatRoomObject.status.equals("terminated")) {
            vh.chatIcon_iv.setImageResource(R.mipmap.logo_g);
        } else if (chatRoomObject.status.equals("open")) {
            vh.chatIcon_iv.loadImageFromUrl(1280, chatRoomObject.respondent.imageUrl, R.mipmap.placeholder);
        } else {
            vh.chatIcon_iv.setBackground(_context.getResources().getDrawable(R.mipmap.placeholder));
        }
    }

    /**
     * Turns an adapter position into a list index by subtracting the header count. For example,
     * position 3 with one header is index 2. The click handlers use it with getAdapterPosition.
     */
    private int getItemRealPosition(int position) {

        if (headers.size() != 0) {
            return position - headers.size();
        } else {
            return position;
        }
    }

    /**
     * Shows display text and address1. The image loads with a width=300 query and the ic_download
     * drawable as its placeholder. Without a URL, the random placeholder stored on the object is
     * used.
     */
    private void setAddressDataToView(AddressObject addressObject, AddressViewHolder vh) {
        vh.tvAddress.setText(addressObject.displayText.trim());
        vh.tvAddress2.setText(addressObject.address1.trim());
        String image = addressObject.image;
        if (image != null)
            vh.addressImage.loadImageFromUrl(1280, image + "?width=300", R.mipmap.ic_download);
        else {
            if (addressObject.randomImage > 0) {
                vh.addressImage.setImageDrawable(_context.getResources().getDrawable(addressObject.randomImage));
            } else {
                addressObject.randomImage = ImageViewPlaceHolderEnum.getRandomPlaceHolder();
                vh.addressImage.setImageDrawable(_context.getResources().getDrawable(addressObject.randomImage));
            }
        }

    }

    private void setAddressBuildingDataToView(AddressObject addressObject, AddressBuildingViewHolder vh) {
        vh.tvAddress.setText(addressObject.address2.trim());
        // Developer and facility fall back to "-" when null or empty, and the opening date falls
        // back to "-" when null.
        vh.tv_developer.setText(addressObject.developer == null || addressObject.developer.equals("") ? "-" : addressObject.developer);
        vh.tv_opDate.setText(addressObject.opDate != null ? DateFormatEnum.DATE.getFormat().format(addressObject.opDate) : "-");
        // qtyY and totalUnit are printed through String.valueOf, without the "-" fallback.
        vh.tv_qty.setText(String.valueOf(addressObject.qtyY));
        vh.tv_totalUnit.setText(String.valueOf(addressObject.totalUnit));
        vh.tv_facility.setText(addressObject.facility == null || addressObject.facility.equals("") ? "-" : addressObject.facility);
    }

    private void setDevelopmentDataToView(final DevelopmentObject developmentObject, DevelopmentViewHolder vh) {
        // Each text field falls back to "-" when it is null or empty.
        vh.tvAddress.setText(developmentObject.address2.trim());
        vh.tv_developer.setText(developmentObject.developer == null || developmentObject.developer.equals("") ? "-" : developmentObject.developer);
        vh.tv_block.setText(developmentObject.noOfBuildings == null || developmentObject.noOfBuildings.equals("") ? "-" : developmentObject.noOfBuildings);
        vh.tv_qty.setText(developmentObject.noOfStoreys == null || developmentObject.noOfStoreys.equals("") ? "-" : developmentObject.noOfStoreys);
        vh.tv_totalUnit.setText(developmentObject.noOfUnits == null || developmentObject.noOfUnits.equals("") ? "-" : developmentObject.noOfUnits);

        // Each link button below follows one rule. It is shown, with a click that opens the URL
        // through an ACTION_VIEW intent from the adapter's Context, when the field is non-null.
        // Otherwise it is INVISIBLE, so the button row keeps its layout. An empty string still
        // counts as present.
        if (developmentObject.priceList != null) {
            vh.pricelist.setVisibility(View.VISIBLE);
            vh.pricelist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.priceList));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.pricelist.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.website != null) {
            vh.website.setVisibility(View.VISIBLE);
            vh.website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.website));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.website.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.salesArrangements != null) {
            vh.salesarrangements.setVisibility(View.VISIBLE);
            vh.salesarrangements.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.salesArrangements));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.salesarrangements.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.disclaimer != null) {
            vh.disclaimer.setVisibility(View.VISIBLE);
            vh.disclaimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.disclaimer));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.disclaimer.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.aerialPhoto != null) {
            vh.photo.setVisibility(View.VISIBLE);
            vh.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.aerialPhoto));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.photo.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.deedOfMutualCovenant != null) {
            vh.contract.setVisibility(View.VISIBLE);
            vh.contract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.deedOfMutualCovenant));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.contract.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.salesBrochure != null) {
            vh.salesbrochure.setVisibility(View.VISIBLE);
            vh.salesbrochure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.salesBrochure));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.salesbrochure.setVisibility(View.INVISIBLE);
        }

        if (developmentObject.registerOfTransactions != null) {
            vh.registertransactions.setVisibility(View.VISIBLE);
            vh.registertransactions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developmentObject.registerOfTransactions));
                    _context.startActivity(browserIntent);
                }
            });
        } else {
            vh.registertransactions.setVisibility(View.INVISIBLE);
        }
    }

    private void setAgentDataToView(final AgentObject agentObject, AgentViewHolder vh) {
        // The mobile text stays hidden, and the number is reached only through the phone and
        // WhatsApp icons.
        vh.tv_mobile.setVisibility(View.GONE);
        // A non-empty name is joined with cName: name "A" and cName "B" give "A, B". An empty name
        // shows cName alone.
        vh.tv_Name.setText(!agentObject.name.equals("") ? agentObject.name + ", " + agentObject.cName : agentObject.cName);
        vh.tv_license.setText(String.valueOf(agentObject.license));
        vh.tv_team.setVisibility(View.VISIBLE);
        vh.tv_team.setText(agentObject.teamId);
        // The post count fills the no_of_post format string. A count of zero hides the view but
        // keeps its space.
        if (agentObject.noOfPost > 0) {
            vh.tv_noOfPost.setText(String.format(_context.getResources().getString(R.string.no_of_post), String.valueOf(agentObject.noOfPost)));
            vh.tv_noOfPost.setVisibility(View.VISIBLE);
        } else {
            vh.tv_noOfPost.setVisibility(View.INVISIBLE);
        }
        String imageUrl = agentObject.getPhotoURL();
        // The photo loads only when the agent has a non-empty photo URL. Otherwise the view keeps
        // what it already shows.
        if (imageUrl != null && imageUrl.length() > 0) {
            vh.photo.loadImageFromUrl(1280, imageUrl, R.mipmap.agent_default);
        }
        // The phone icon shows only with a non-empty mobile number. Its click hands the agent to
        // the listener rather than dialling here.
        if (agentObject.mobile != null && agentObject.mobile.length() > 0) {
            vh.phone.setVisibility(View.VISIBLE);
            vh.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onAgentPhoneCallClick(agentObject);
                }
            });
        } else {
            vh.phone.setVisibility(View.INVISIBLE);
        }
        // The email icon shows for any non-null address, including an empty one. Its click opens a
        // mailto chooser with the trimmed address and logs the contact event, which casts _context
        // to Activity.
        if (agentObject.email != null) {
            vh.email.setVisibility(View.VISIBLE);
            vh.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", agentObject.email.trim(), null));
                    _context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    GAUtils.pushByTrigger((Activity) _context, GAUtils.GAEventsTriggerEnum.CONTACT_BY_EMAIL);
                }
            });
        } else {
            vh.email.setVisibility(View.INVISIBLE);
        }
        // The icon held in saveContact shows under the same mobile rule and opens a WhatsApp chat
        // for the number.
        if (agentObject.mobile != null && agentObject.mobile.length() > 0) {
            vh.saveContact.setVisibility(View.VISIBLE);
            vh.saveContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String phoneNumber = agentObject.mobile.replace(" ", "");
                    // local 8-digit numbers get the 852 country code
                    if (phoneNumber.length() == 8)
                        phoneNumber = "852" + phoneNumber;
                    // The cleaned number goes into the WhatsApp send URL. For example, "1234 5678"
                    // becomes "12345678" and then "85212345678".
                    String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    whatsappIntent.setData(Uri.parse(url));
                    _context.startActivity(whatsappIntent);
                }
            });
        } else {
            vh.saveContact.setVisibility(View.INVISIBLE);
        }
    }

    private void setTeamDataToView(TeamObject teamObject, TeamViewHolder vh) {
        // A null or empty name or address is shown as an empty string.
        vh.tvCName.setText((teamObject.cName == null || teamObject.cName.equals("")) ? "" : teamObject.cName);
        vh.tvName.setText((teamObject.cAddress == null || teamObject.cAddress.equals("")) ? "" : teamObject.cAddress);
    }

    /**
     * Callbacks that the host implements. The adapter calls them from row clicks with the record
     * of the clicked row, and it also passes this listener into the 360 and comment holders, which
     * call it themselves.
     */
    public interface OnListItemClick {
        void onAddressClick(String locationId);

        void onTransactionClick(TransactionObject transactionObject);

        void onPostClick(PostObject postObject, PostTypeEnum postType);

        void onPostV3Click(PostV3Object postObject, PostTypeEnum postType);

        void on360PostClick(PostObject postObject);

        void onChatroomClick(ChatRoomObject chatRoomObject);

        void onFirstHandClick(FirstHandObject firstHandObject);

        void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject);

        void onPostNewsClick(ArticleObject articleObject);

        void onCommentLiveChatClick(Comment object);

        void onImageClick(ImageView iamgeView, String title);

        void onSubscriptionTopicClick(SubscriptionTopicObject bannerObject);

        /**
         * isSubscribed carries the requested state. The topic row's unsubscribe button passes
         * false.
         */
        void onUpdateSubscriptionTopicClick(SubscriptionTopicObject bannerObject, boolean isSubscribed);

        void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject);

        void onBannerClick(BannerObject bannerObject);

        void onBranchClick(BranchObject object);

        void onBranchPhoneClick(BranchObject object);

        void onAgentPhoneCallClick(AgentObject object);

        /**
         * sharedTransitionView is the clicked card, whose transition name
         * SubscribedAgreementViewHolder.setData sets on API 21 and up.
         */
        void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View sharedTransitionView);
    }

    /**
     * Wraps the FrameLayout built in onCreateViewHolder. prepareFooter replaces its only child on
     * every bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        FrameLayout base;

        public FooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;

        }
    }

    /**
     * Wraps the LinearLayout built in onCreateViewHolder. prepareHeader replaces its only child on
     * every bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout base;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            base = (LinearLayout) itemView;
        }
    }

    /**
     * Sets the no-data picture once, when the holder is created. Binding does nothing further for
     * this row.
     */
    public class NodataViewHolder extends RecyclerView.ViewHolder {

        public RcImageView nodata_iv;

        public NodataViewHolder(View itemView) {
            super(itemView);
            nodata_iv = (RcImageView) itemView.findViewById(R.id.list_nodata_vh);
            nodata_iv.setImageDrawable(_context.getResources().getDrawable(R.mipmap.nodata));
        }
    }

    private class SubscribedAgreementViewHolder extends RecyclerView.ViewHolder {
        public TextView agreement_description_tv;
        public RcImageView agreement_post_latest_image_iv;
        public CardView subscribed_agreement_contents;

        public SubscribedAgreementViewHolder(View view) {
            super(view);
            agreement_description_tv = (TextView) view.findViewById(R.id.agreement_description_tv);
            agreement_post_latest_image_iv = (RcImageView) view.findViewById(R.id.iv_post_latest_image);
            subscribed_agreement_contents = (CardView) view.findViewById(R.id.subscribed_agreement_contents);
        }

        public void setData(AgreementFirebaseRecord agreementFirebaseRecord) {
            // A missing post is replaced with an empty record on the data object itself, so the
            // later reads of post fields do not hit null.
            if (agreementFirebaseRecord.post == null) {
                agreementFirebaseRecord.post = new PostFirebaseRecord();
            }
            // Without an image the loader still runs, with no url, so it shows the placeholder and
            // drops any load still pending for the recycled row.
            String postImageUrl = agreementFirebaseRecord.post.postImageUrl;
            agreement_post_latest_image_iv.loadImageFromUrl(1280, postImageUrl != null && !postImageUrl.isEmpty() ? postImageUrl : null, R.mipmap.placeholder);
            // An English default language reads agreementDescriptionEn and every other language
            // reads agreementDescription. The row text is the agreement number, " - " and the
            // description.
            String descrption = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? agreementFirebaseRecord.agreementDescriptionEn : agreementFirebaseRecord.agreementDescription;
            agreement_description_tv.setText(agreementFirebaseRecord.agreementNo + " - " + descrption);
            // setTransitionName exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 21) {
                subscribed_agreement_contents.setTransitionName(_context.getResources().getString(R.string.subscribed_agreement_click_transition));
            }
        }

    }

    private class AgentViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Name, tv_license, tv_team, tv_noOfPost, tv_mobile;
        public RcImageView photo, phone, email, saveContact;

        public AgentViewHolder(View itemView) {
            super(itemView);
            tv_Name = (TextView) itemView.findViewById(R.id.name_card_agent_name);
            tv_license = (TextView) itemView.findViewById(R.id.name_card_agent_license);
            tv_team = (TextView) itemView.findViewById(R.id.name_card_agent_team);
            tv_noOfPost = (TextView) itemView.findViewById(R.id.name_card_agent_no_of_post);
            tv_mobile = (TextView) itemView.findViewById(R.id.name_card_agent_mobile);
            photo = (RcImageView) itemView.findViewById(R.id.name_card_agent_photo);
            phone = (RcImageView) itemView.findViewById(R.id.name_card_agent_phone_iv);
            email = (RcImageView) itemView.findViewById(R.id.name_card_agent_email_iv);
            saveContact = (RcImageView) itemView.findViewById(R.id.name_card_agent_whatsapp_iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentObject agentObject = (AgentObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    Intent in = new Intent(_context, SalesPostActivity.class);
                    in.putExtra(IntentExtraEnum.AGENT.name(), agentObject);
                }
            });
        }
    }

    private class TeamViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvCName;

        public TeamViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.team_item_tv_caddress_Name);
            tvCName = (TextView) itemView.findViewById(R.id.team_item_tv_CName);
        }
    }

    private class DevelopmentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAddress, tv_developer, tv_block, tv_qty, tv_totalUnit, tv_developer_information;
        public Button pricelist, salesarrangements, registertransactions, salesbrochure, contract, photo, disclaimer, website;

        public DevelopmentViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.address1_tv);
            tv_developer = (TextView) itemView.findViewById(R.id.developer_tv);
            tv_block = (TextView) itemView.findViewById(R.id.block_tv);
            tv_qty = (TextView) itemView.findViewById(R.id.qtyY_tv);
            tv_totalUnit = (TextView) itemView.findViewById(R.id.totalUnit_tv);
            tv_developer_information = (TextView) itemView.findViewById(R.id.developer_information);
            pricelist = (Button) itemView.findViewById(R.id.pricelist);
            salesarrangements = (Button) itemView.findViewById(R.id.salesarrangements);
            registertransactions = (Button) itemView.findViewById(R.id.registertransactions);
            salesbrochure = (Button) itemView.findViewById(R.id.salesbrochure);
            contract = (Button) itemView.findViewById(R.id.contract);
            photo = (Button) itemView.findViewById(R.id.photo);
            disclaimer = (Button) itemView.findViewById(R.id.disclaimer);
            website = (Button) itemView.findViewById(R.id.website);
        }
    }

    private class AddressBuildingViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAddress, tv_developer, tv_opDate, tv_qty, tv_totalUnit, tv_facility;

        public AddressBuildingViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.address1_tv);
            tv_developer = (TextView) itemView.findViewById(R.id.developer_tv);
            tv_opDate = (TextView) itemView.findViewById(R.id.opDate_tv);
            tv_qty = (TextView) itemView.findViewById(R.id.qtyY_tv);
            tv_totalUnit = (TextView) itemView.findViewById(R.id.totalUnit_tv);
            tv_facility = (TextView) itemView.findViewById(R.id.facility_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressObject addressObject = (AddressObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    // Only locationIds whose length equals the building length open the unit plan
                    // screen, with the AddressObject as the intent extra. Any other length does
                    // nothing.
                    if (addressObject.locationId.length() == AddressTypeEnum.BUILDING.getLen()) {
                        Intent in = new Intent(_context, UnitPlanActivity.class);
                        in.putExtra(IntentExtraEnum.ADDRESS.name(), addressObject);
                        _context.startActivity(in);
                    }
                }
            });
        }
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAddress, tvAddress2;
        public RcImageView addressImage;

        public AddressViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.property_item_tv_Display_Address);
            tvAddress2 = (TextView) itemView.findViewById(R.id.property_item_tv_Address);
            addressImage = (RcImageView) itemView.findViewById(R.id.property_item_ic_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressObject addressObject = (AddressObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    // The length of the locationId decides the target: the phase length goes to
                    // the listener, the building length opens the unit plan screen with the
                    // AddressObject as extra, and any other length does nothing.
                    if (addressObject.locationId.length() == AddressTypeEnum.PHASE.getLen()) {
                        mListener.onAddressClick(addressObject.locationId);
                    } else if (addressObject.locationId.length() == AddressTypeEnum.BUILDING.getLen()) {
                        Intent in = new Intent(_context, UnitPlanActivity.class);
                        in.putExtra(IntentExtraEnum.ADDRESS.name(), addressObject);
                        _context.startActivity(in);
                    }
                }
            });
        }
    }

    private class TransactionItemImageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPrice, tvAddress, tvArea, tvRegisDate;
        public RcImageView postImage;

        public TransactionItemImageViewHolder(View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.imageview_item_tv_sales_Price);
            tvAddress = (TextView) itemView.findViewById(R.id.imageview_item_tv_Address);
            tvArea = (TextView) itemView.findViewById(R.id.imageview_item_tv_sales_Area);
            tvRegisDate = (TextView) itemView.findViewById(R.id.imageview_item_tv_RegisterrationDate);
            postImage = (RcImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItemRealPosition removes the header offset from the holder's current
                    // adapter position, so the lookup matches the element this row shows now.
                    TransactionObject transactionObject = (TransactionObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    mListener.onTransactionClick(transactionObject);
                }
            });
        }
    }

    private class AddressItemImageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDisplayText, tvAddress1;
        public RcImageView postImage;

        public AddressItemImageViewHolder(View itemView) {
            super(itemView);
            tvDisplayText = (TextView) itemView.findViewById(R.id.imageview_item_tv_displayText);
            tvAddress1 = (TextView) itemView.findViewById(R.id.imageview_item_tv_address1);
            postImage = (RcImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressObject addressObject = (AddressObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    // Same routing as AddressViewHolder: the phase length goes to the listener,
                    // the building length opens the unit plan screen, and other lengths are
                    // ignored.
                    if (addressObject.locationId.length() == AddressTypeEnum.PHASE.getLen()) {
                        mListener.onAddressClick(addressObject.locationId);
                    } else if (addressObject.locationId.length() == AddressTypeEnum.BUILDING.getLen()) {
                        Intent in = new Intent(_context, UnitPlanActivity.class);
                        in.putExtra(IntentExtraEnum.ADDRESS.name(), addressObject);
                        _context.startActivity(in);
                    }
                }
            });
        }
    }

    public class TransactionItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAddress, tvUpadteDate, tvUpadteDate_label, tvPrice, tvArea, label;
        public RcImageView icon, tranImage;

        private LinearLayout label_linearLayout;

        public TransactionItemViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.transaction_item_tv_Address);
            tvUpadteDate = (TextView) itemView.findViewById(R.id.transaction_item_tv_RegDate);
            tvUpadteDate_label = (TextView) itemView.findViewById(R.id.transaction_item_label_RegDate);
            tvPrice = (TextView) itemView.findViewById(R.id.transaction_item_tv_Price);
            tvArea = (TextView) itemView.findViewById(R.id.transaction_item_tv_Area);
            label_linearLayout = (LinearLayout) itemView.findViewById(R.id.label_linear_layout);
            tranImage = (RcImageView) itemView.findViewById(R.id.transaction_item_ic_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the current element through the header-adjusted position and passes
                    // it to onTransactionClick.
                    TransactionObject transactionObject = (TransactionObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    mListener.onTransactionClick(transactionObject);
                }
            });
        }
    }

    /**
     * Shared by PostObject and PostV3Object rows. The click checks the class of the current
     * element to choose the callback and passes the adapter's _postType as it is at click time.
     */
    private class PostItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAddress, tvNonLandPremiumPrice, tvPriceNonLandPremiumDiaplay, tvAreaPriceNonLandPremiumDiaplay, tvPublicDescription, tvUpadteDate, tvPrice, tvArea, tvUpadteDateLabel;
        private View price_separate_line;
        public ImageView player_btn_iv;
        public RcImageView postImage;
        public ImageView iv_unread_point;
        private LinearLayout ll_unread_layer, label_linearLayout,ll_price_section;
        private FlowLayout label_flow_layout;

        public PostItemViewHolder(View itemView) {
            super(itemView);
            iv_unread_point = (ImageView) itemView.findViewById(R.id.iv_unread_posint);
            tvAddress = (TextView) itemView.findViewById(R.id.post_item_tv_Address);

            price_separate_line = itemView.findViewById(R.id.price_separate_line);
            tvNonLandPremiumPrice = (TextView) itemView.findViewById(R.id.post_item_tv_non_landPremium_Price);
            tvPriceNonLandPremiumDiaplay = (TextView) itemView.findViewById(R.id.post_item_tv_Price_non_land_premium_display);
            tvAreaPriceNonLandPremiumDiaplay = (TextView) itemView.findViewById(R.id.post_item_tv_Area_non_land_price);
            tvPublicDescription = (TextView) itemView.findViewById(R.id.post_item_tv_public_description);
            tvUpadteDate = (TextView) itemView.findViewById(R.id.post_info_tv_LastUpdate);
            tvPrice = (TextView) itemView.findViewById(R.id.post_item_tv_Price);
            tvArea = (TextView) itemView.findViewById(R.id.post_item_tv_Area);
            ll_unread_layer = (LinearLayout) itemView.findViewById(R.id.ll_unread_layer);
            label_linearLayout = (LinearLayout) itemView.findViewById(R.id.label_linear_layout);
            label_flow_layout = (FlowLayout) itemView.findViewById(R.id.label_flow_layout);
            ll_price_section = (LinearLayout)itemView.findViewById(R.id.ll_price_section);
            postImage = (RcImageView) itemView.findViewById(R.id.post_info_ic_image);
            player_btn_iv = (ImageView) itemView.findViewById(R.id.player_btn_iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    if (object instanceof PostObject) {
                        mListener.onPostClick((PostObject) object, _postType);
                    } else if (object instanceof PostV3Object) {
                        mListener.onPostV3Click((PostV3Object) object, _postType);
                    }
                }
            });

        }
    }

    private class ChatRoomViewHolder extends RecyclerView.ViewHolder {
        public TextView chatRoom_tv, lastMessage_tv, time_tv;
        public RelativeLayout chatRoom_ll;
        public RcImageView chatIcon_iv;
        public GifView chatIcon_gif_iv;

        public ChatRoomViewHolder(View itemView) {
            super(itemView);
            chatRoom_tv = (TextView) itemView.findViewById(R.id.cr_title_tv);
            lastMessage_tv = (TextView) itemView.findViewById(R.id.cr_message_tv);
            time_tv = (TextView) itemView.findViewById(R.id.cr_time_tv);
            chatRoom_ll = (RelativeLayout) itemView.findViewById(R.id.chatroom_ll);
            chatIcon_iv = (RcImageView) itemView.findViewById(R.id.icon);
            chatIcon_gif_iv = (GifView) itemView.findViewById(R.id.chatIcon_gif_iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the clicked room from the list at click time, not from the bind, so
                    // the holder always reports the room it currently shows.
                    ChatRoomObject object = (ChatRoomObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    mListener.onChatroomClick(object);
                }
            });
        }
    }

    private class FirstHandItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDisplayName, tvDisplayAddress;
        public RcImageView ivIcon;

        public FirstHandItemViewHolder(View itemView) {
            super(itemView);
            tvDisplayName = (TextView) itemView.findViewById(R.id.project_displayname);
            ivIcon = (RcImageView) itemView.findViewById(R.id.icon);
            tvDisplayAddress = (TextView) itemView.findViewById(R.id.firsthand_display_address_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the first-hand record at the header-adjusted position to the
                    // listener.
                    FirstHandObject object = (FirstHandObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    mListener.onFirstHandClick(object);
                }
            });
        }
    }

    private class PostNewsViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv, default_list_tv;
        public RcImageView icon_iv;
        public TextView news_date_tv;

        public PostNewsViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title);
            icon_iv = (RcImageView) itemView.findViewById(R.id.iv_icon);
            default_list_tv = (TextView) itemView.findViewById(R.id.default_list_tv);
            news_date_tv = (TextView) itemView.findViewById(R.id.news_date_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One holder serves two record classes, so the click checks the class and
                    // calls the matching onPostNewsClick overload. Any other class is ignored.
                    Object object = _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    if (object instanceof WordPressPostNewsObject) {
                        mListener.onPostNewsClick((WordPressPostNewsObject) object);
                    } else if (object instanceof ArticleObject) {
                        mListener.onPostNewsClick((ArticleObject) object);
                    }
                }
            });
        }

        /*
         * Article type will not show default_list_tv
         * */
        public void setUpUIDisplay(boolean isArticle) {
            // Articles show the date and hide default_list_tv, and WordPress items do the reverse.
            // Both views are set on every bind because holders are reused between the two kinds.
            if (isArticle) {
                this.default_list_tv.setVisibility(View.GONE);
                this.news_date_tv.setVisibility(View.VISIBLE);
            } else {
                this.default_list_tv.setVisibility(View.VISIBLE);
                this.news_date_tv.setVisibility(View.GONE);
            }
        }
    }

    private class SubscriptionTopicViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView btnUnsubscribe;
        public ImageView iv_unread_posint;
        public LinearLayout tv_location_path;
        public TextView tv_full_path;

        public SubscriptionTopicViewHolder(View itemView) {
            super(itemView);
            tv_location_path = (LinearLayout) itemView.findViewById(R.id.tv_location_path);
            tvName = (TextView) itemView.findViewById(R.id.tv_topic_name);
            btnUnsubscribe = (ImageView) itemView.findViewById(R.id.btn_unsubscribe);
            iv_unread_posint = (ImageView) itemView.findViewById(R.id.iv_unread_posint);
            tv_full_path = (TextView) itemView.findViewById(R.id.tv_full_path);
        }
    }

    private class BranchViewHolder extends RecyclerView.ViewHolder {

        private RcImageView branch_img_riv;
        private TextView branch_name_tv;
        private TextView branch_primary_tv;

        public BranchViewHolder(View itemView) {
            super(itemView);
            branch_img_riv = (RcImageView) itemView.findViewById(R.id.branch_img_riv);
            branch_name_tv = (TextView) itemView.findViewById(R.id.branch_name_tv);
            branch_primary_tv = (TextView) itemView.findViewById(R.id.branch_primary_tv);
        }

        public void setData(BranchObject object) {
            // Clears the previous branch's text and image first, so a reused holder never shows
            // stale data while the new values are set.
            clear();

            // An English default language shows displayAddressEn, and every other language shows
            // displayAddress.
            boolean isEnglish = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString());
            if (isEnglish) {
                branch_name_tv.setText(object.displayAddressEn);
            } else {
                branch_name_tv.setText(object.displayAddress);
            }

            branch_primary_tv.setText(object.primaryPhone);
            // The image comes from the first attachment's preview URL. A non-null attachments
            // array has to hold at least one element, since index 0 is read directly. Otherwise
            // the placeholder is shown.
            if (object.attachments != null && object.attachments[0] != null && object.attachments[0].getPreviewUrl() != null) {
                String imageUrl = object.attachments[0].getPreviewUrl();
                branch_img_riv.loadImageFromUrl(1280,imageUrl,R.mipmap.placeholder);
            } else {
                branch_img_riv.setImageResource(R.mipmap.placeholder);
            }
        }

        public void clear() {
            branch_name_tv.setText("");
            branch_primary_tv.setText("");
            branch_img_riv.setImageResource(R.mipmap.placeholder);
        }
    }

    private class SubscriptionMessageLogItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessageLogTitle;
        public TextView tvMessageLogContent;
        public TextView tvMessageLogDate;
        public ImageView ivMessageStateIcon;

        public SubscriptionMessageLogItemViewHolder(View itemView) {
            super(itemView);
            ivMessageStateIcon = (ImageView) itemView.findViewById(R.id.message_state_icon);
            tvMessageLogTitle = (TextView) itemView.findViewById(R.id.tv_message_log_title);
            tvMessageLogContent = (TextView) itemView.findViewById(R.id.tv_message_log_content);
            tvMessageLogDate = (TextView) itemView.findViewById(R.id.tv_message_log_create_date);
        }
    }

    private class BannerItemViewHolder extends RecyclerView.ViewHolder {
        public RcImageView ivBannerImage;

        public BannerItemViewHolder(View itemView) {
            super(itemView);
            ivBannerImage = (RcImageView) itemView.findViewById(R.id.iv_banner_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the banner at the header-adjusted position and passes it to
                    // onBannerClick.
                    BannerObject object = (BannerObject) _mixSearchList.get(getItemRealPosition(getAdapterPosition()));
                    mListener.onBannerClick(object);

                }
            });
        }
    }

}
