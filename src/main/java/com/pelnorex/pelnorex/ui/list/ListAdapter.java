/*
 * Binds a mixed list of data objects to rows of an Android ListView: getView picks a row layout by
 * each item's exact runtime class, fills it from that object, and wires its clicks. Most click
 * handlers forward to an OnClickListener host. The agent card's own handlers start activities
 * directly and send GAUtils events. Each row type is a private LinearLayout that inflates its own
 * layout and caches its child views. Apart from CCIJsonContainer rows, a new row view is built on
 * every getView call. The backing list is the one given to the constructor, and updateList changes
 * it in place.
 */
package com.pelnorex.pelnorex.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.enums.FileTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.post.SalesPostActivity;
import com.pelnorex.pelnorex.sales.AddContactDialogFragment;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.items.CCIViewHolder;
import com.pelnorex.pelnorex.ui.list.items.CCL_Region_Layout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

    /**
     * Used for inflating, resources, starting activities and as the GAUtils/fragment host, so it
     * must be an Activity whenever a row triggers an email, dialog or analytics call.
     */
    private Context _context;
    /**
     * Holds items of any type; getView falls through to the no-data row for any class it doesn't
     * list.
     */
    private ArrayList<Object> _objectList;
    /**
     * Taken from ContactHelper.getContactHelper() and used only by the contact-saving and dialog
     * helpers.
     */
    private ContactHelper _contactHelper;
    /**
     * Set only inside defineUserSaveSetting, so it stays null until that method first runs.
     */
    private SharedPreferences _sharedPreferences;

    /**
     * Public and replaceable; most handlers null-check it before calling, but the phone-icon
     * handlers call it directly.
     */
    public OnClickListener mListener;

    /**
     * Callbacks the hosting screen receives for row taps; the adapter never handles these actions
     * itself, it only passes the tapped object or id along.
     */
    public interface OnClickListener {
        void onPropertyItemClick(int developmentId);

        void onAttachmentItemClick(AttachmentObject attachmentObject);

        void onHistoryClick(SearchHistoryObject searchHistoryObject);

        void onPredictionClick(CommanderPredictionObject predictionObject);

        //for agent
        void onAgentItemPhoneCallClick(AgentObject agentObject);

        void onAgentItemAddAgentContactClick(AgentObject agentObject);

        void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject agentObject);

        void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject agentObject);

        void onCCLRegionSelected(CCLObject cclObject);

        void onCCLChartSelected(CCLObject[] cclObjects);

    }

    /**
     * Overrides the listener taken from the context in the constructor, for example to route
     * clicks to a fragment instead of the activity.
     */
    public void setOnItemClickListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes by either side
     * are seen by the other.
     */
    public ListAdapter(Context context, ArrayList<Object> objectList) {
        _context = context;
        _objectList = objectList;
        _contactHelper = ContactHelper.getContactHelper();

        // The context doubles as the default listener; a context that doesn't implement
        // OnClickListener fails here with a clearer message instead of on the first click.
        try {
            mListener = (OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnClickListener");
        }
    }

    /**
     * Appends the given items, optionally clearing first; it does not call notifyDataSetChanged,
     * so the caller must do that for the ListView to redraw.
     */
    public void updateList(ArrayList<Object> objectList, Boolean shouldClear) {
        // Lets the adapter recover from having been built with a null list.
        if (_objectList == null)
            _objectList = new ArrayList<Object>();

        // Clearing happens before the append, so shouldClear true with new items replaces the
        // contents.
        if (shouldClear == true)
            _objectList.clear();

        // Null or empty input empties the list even when shouldClear is false, for example
        // updateList(emptyList, false) on three items leaves zero.
        if (objectList != null && objectList.size() > 0) {

            if (objectList.size() == 0)
                _objectList.addAll(objectList);
            else
                for (int i = 0; i < objectList.size(); i++)
                    _objectList.add(objectList.get(i));
        } else {
            // This else branch is what turns an empty update into a reset of the whole list.
            _objectList.clear();
        }
    }

    @Override
    public int getCount() {
        return _objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return _objectList.get(position);
    }

    /**
     * Every row reports id 0, so the ListView cannot tell rows apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Dispatch compares class names for equality, so a subclass of a listed type does not match
     * its parent's branch and gets the no-data row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object object = _objectList.get(position);
        View resultLayout;

        // First-hand property rows report only the development id, not the whole object, to the
        // listener.
        if (object.getClass().getName()
                .equals(FirstHandObject.class.getName())) {
            final FirstHandObject cavObject = (FirstHandObject) object;

            resultLayout = createPropertyItemView();
            resultLayout.setTag(PropertyItemViewHolder.class.getName().toString());
            setPropertyDataToView(cavObject, (PropertyItemViewHolder) resultLayout);

            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPropertyItemClick(cavObject.developmentId);
                    }
                }
            });
        } else if (object.getClass().getName()
                .equals(SearchHistoryObject.class.getName())) {
            // The row is clickable in every case, but a tap reaches the listener only when
            // searchDetails is non-null.
            final SearchHistoryObject cavObject = (SearchHistoryObject) object;

            resultLayout = createSearchHistoryView();
            resultLayout.setTag("SearchHistoryObject");
            setSearchHistoryDataToView(cavObject, (SearchHistoryViewHolder) resultLayout);

            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cavObject.searchDetails != null && mListener != null) {
                        mListener.onHistoryClick(cavObject);
                    }
                }
            });
        } else if (object.getClass().getName()
                .equals(AgentObject.class.getName())) {
            // Agent cards attach their own click handlers inside setAgentDataToView, so no row
            // listener is set here.
            AgentObject agentObject = (AgentObject) object;
            resultLayout = createAgentView();
            resultLayout.setTag("AgentObject");
            setAgentDataToView(position, agentObject, (AgentViewHolder) resultLayout);

        } else if (object.getClass().getName()
                .equals(AttachmentObject.class.getName())) {
            // Attachment rows also alternate their background by position after binding.
            final AttachmentObject cavObject = (AttachmentObject) object;

            resultLayout = createAttachmentItemView();
            resultLayout
                    .setTag(AttachmentItemViewHolder.class.getName().toString());
            setAttachmentDataToView(cavObject, (AttachmentItemViewHolder) resultLayout);

            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAttachmentItemClick(cavObject);
                    }
                }
            });

            // Odd positions are white and even ones gray, for example position 3 gives 3 % 2 == 1
            // and a white row.
            if (position % 2 == 1)
                resultLayout.setBackgroundColor(_context.getResources().getColor(R.color.color_White));
            else
                resultLayout.setBackgroundColor(_context.getResources().getColor(R.color.color_Gray_00));

        } else if (object.getClass().getName()
                .equals(String.class.getName())) {
            // A bare String item is shown as-is, with "-" shown in its place when it is empty.
            final String string = (String) object;

            resultLayout = createStringItemView();
            resultLayout.setTag(StringItemViewHolder.class.getName().toString());
            setStringToView(string, ((StringItemViewHolder) resultLayout));

        } else if (object.getClass().getName()
                .equals(CommanderPredictionObject.class.getName())) {

            // Predictions reuse the string row, showing only the value field, and pass the whole
            // prediction object on tap.
            final CommanderPredictionObject cavObject = (CommanderPredictionObject) object;

            String string = cavObject.value;

            resultLayout = createStringItemView();
            resultLayout.setTag(StringItemViewHolder.class.getName().toString());
            // The next statement casts the message view's layout params to
            // RelativeLayout.LayoutParams, so the string row layout must keep that TextView inside
            // a RelativeLayout, or this branch throws.
            setStringToView(string, ((StringItemViewHolder) resultLayout));

            ((RelativeLayout.LayoutParams) ((StringItemViewHolder) resultLayout).tvSringMessage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPredictionClick(cavObject);
                    }
                }
            });
        } else if (object.getClass().getName()
                .equals(FirstHandAgentObject.class.getName())) {
            // Overload resolution on the static FirstHandAgentObject type selects the first-hand
            // version of setAgentDataToView.
            FirstHandAgentObject agentObject = (FirstHandAgentObject) object;
            resultLayout = createAgentView();
            resultLayout.setTag(AgentViewHolder.class.getName().toString());
            setAgentDataToView(position, agentObject, (AgentViewHolder) resultLayout);

        } else if (object.getClass().getName()
                .equals(CCIJsonContainer.class.getName())) {

            // The CCI branch is the only one that may reuse convertView, and the view itself
            // receives mListener so it can raise callbacks from its own children.
            CCIJsonContainer cis = (CCIJsonContainer) object;

            // Reuse happens only when the recycled view's tag is a CCIViewHolder instance; the
            // String tags set by other branches never match.
            if (convertView == null || convertView.getTag() == null
                    || !(convertView.getTag().getClass().equals(CCIViewHolder.class))) {
                resultLayout = new CCIViewHolder(_context);
            } else {
                resultLayout = convertView;
            }

            CCIViewHolder ccIViewHolder = (CCIViewHolder) resultLayout;
            // The tag is replaced with the holder's expandableLayout after binding, so the next
            // pass sees that object as the tag.
            resultLayout.setTag(ccIViewHolder.expandableLayout);
            ccIViewHolder.setCCIRootDataToView(cis, mListener);

        } else if (object.getClass().getName()
                .equals(CCLObject.class.getName())) {

            // CCL rows return straight from here, skipping the common return, and both layouts
            // send the same region-selected callback.
            final CCLObject ccl = (CCLObject) object;
            CCL_Region_Select_Layout rsl;

            // Region-selection items show only the full description text; other CCL items are
            // bound through CCL_Region_Layout.setValues.
            if (ccl.listItemForRegionSelection) {
                rsl = createCCIRegionSelectView();
                rsl.tvCCLRegionDescription.setText(ccl.getFullDescription(_context));

                rsl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mListener != null) {
                            mListener.onCCLRegionSelected(ccl);
                        }
                    }
                });

                return rsl;
            }

            CCL_Region_Layout cs = createCCIRegionView();
            cs.setValues(ccl);
            cs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onCCLRegionSelected(ccl);
                    }
                }
            });

            return cs;
        } else {
            // Any unlisted type, including subclasses of listed ones, shows the no-data image.
            resultLayout = createNoDataView();
        }
        return resultLayout;
    }

    private CCL_Region_Layout createCCIRegionView() {
        return new CCL_Region_Layout(_context);
    }

    private CCL_Region_Select_Layout createCCIRegionSelectView() {
        return new CCL_Region_Select_Layout(_context);
    }

    private View createStringItemView() {
        return new StringItemViewHolder(_context);
    }

    private View createPropertyItemView() {
        return new PropertyItemViewHolder(_context);
    }

    private View createAttachmentItemView() {
        return new AttachmentItemViewHolder(_context);
    }

    public View createSearchHistoryView() {
        return new SearchHistoryViewHolder(_context);
    }

    private View createAgentView() {
        return new AgentViewHolder(_context);
    }

    private View createNoDataView() {
        return new NoDataViewHolder(_context);
    }

    /**
     * Null and empty messages both show "-", so a row never appears blank.
     */
    private void setStringToView(String message, StringItemViewHolder result) {
        if (message != null && message.length() > 0)
            result.tvSringMessage.setText(message);
        else
            result.tvSringMessage.setText("-");
    }

    private void setPropertyDataToView(FirstHandObject firstHandObject, PropertyItemViewHolder result){
        // The address falls back from displayAddress to chiAddress to engAddress; when all three
        // are empty the text view keeps whatever the layout gives it.
        if (firstHandObject.displayAddress != null && firstHandObject.displayAddress.length() > 0)
            result.tvDisplayAddress.setText((!firstHandObject.displayAddress.equals("") ? firstHandObject.displayAddress : "-"));
        else if (firstHandObject.chiAddress != null && firstHandObject.chiAddress.length() > 0)
            result.tvDisplayAddress.setText((!firstHandObject.chiAddress.equals("") ? firstHandObject.chiAddress : "-"));
        else if (firstHandObject.engAddress != null && firstHandObject.engAddress.length() > 0)
            result.tvDisplayAddress.setText((!firstHandObject.engAddress.equals("") ? firstHandObject.engAddress : "-"));

        if (firstHandObject.chiName != null && firstHandObject.chiName.length() > 0)
            result.tvDisplayName.setText(firstHandObject.chiName);
        else if (firstHandObject.engName != null && firstHandObject.engName.length() > 0)
            result.tvDisplayName.setText(firstHandObject.engName);
        else
            result.tvDisplayName.setText("-");


        // An empty icon path shows the nodata image directly instead of a placeholder that would
        // never be replaced.
        if (firstHandObject.iconPath != null
                && firstHandObject.iconPath
                .length() > 0) {
            result.ivIcon.loadImageFromUrl(1280,  firstHandObject.iconPath, R.mipmap.placeholder);
        } else {
            result.ivIcon.setImageDrawable(_context.getResources().getDrawable(R.mipmap.nodata));
        }
    }

    private void setAttachmentDataToView(AttachmentObject attachmentObject, AttachmentItemViewHolder result){
        // Null or empty public descriptions show "-".
        result.tvTitle.setText(attachmentObject.publicDescription != null && !attachmentObject.publicDescription.equals("") ? attachmentObject.publicDescription : "-");

        // Without a thumbnail URL the thumbnail view keeps its layout default.
        if (attachmentObject.thumbnailUrl != null
                && attachmentObject.thumbnailUrl
                .length() > 0) {
            result.ivThumbnail.loadImageFromUrl(1280, attachmentObject.thumbnailUrl, R.mipmap.placeholder);
        }

        // The file-type icon comes from the extension; an unrecognised extension leaves the icon
        // view unchanged.
        FileTypeEnum type = FileTypeEnum.getTypeByName(attachmentObject.extension);
        if (type != null)
            result.ivIcon.setImageDrawable(_context.getResources().getDrawable(type.getIcon()));
    }

    private void setSearchHistoryDataToView(final SearchHistoryObject object, SearchHistoryViewHolder result){
        // A null history entry leaves every view at its layout default.
        if (object != null) {

            result.tvSearchTypeDescrip.setText(object.getSearchTypeDisplayText(_context));
            // First-hand searches use their own header color, and the filter line is always hidden
            // for them.
            if (object.isFirstHandSearch) {
                result.tvSearchTypeDescrip.setTextColor(_context.getResources().getColor(R.color.firsthand_header));

                // Free text, when present, is shown rather than the section.
                if (object.firsthandSearchText != null && object.firsthandSearchText.length() > 0) {
                    result.tvSearchDescrip.setText(object.firsthandSearchText);
                } else if (object.firstHandSectionEnum != null) {
                    result.tvSearchDescrip.setText(object.firstHandSectionEnum.getName());
                }
                result.tvFilterDescrip.setVisibility(View.GONE);

            } else {

                // Only POST, PROPERTY and TRANSACTION set a header color; other search types keep
                // the layout's color.
                if (object.searchDetails != null && object.searchDetails.searchType != null) {
                    switch (object.searchDetails.searchType) {

                        case POST:
                            result.tvSearchTypeDescrip.setTextColor(_context.getResources().getColor(R.color.post_header));
                            break;

                        case PROPERTY:
                            result.tvSearchTypeDescrip.setTextColor(_context.getResources().getColor(R.color.property_header));
                            break;

                        case TRANSACTION:
                            result.tvSearchTypeDescrip.setTextColor(_context.getResources().getColor(R.color.transaction_header));
                            break;
                    }
                }

                // A null address text shows an empty line rather than hiding it, which keeps the
                // row height steady.
                if (object.getAddressDisplayText(_context) != null)
                    result.tvSearchDescrip.setText(object.getAddressDisplayText(_context));
                else
                    result.tvSearchDescrip.setText("");

                // A null condition text hides the filter line entirely, unlike the address line
                // above.
                if (object.getSearchConditionDisplayText(_context) != null)
                    result.tvFilterDescrip.setText(object.getSearchConditionDisplayText(_context));
                else
                    result.tvFilterDescrip.setVisibility(View.GONE);

            }

            // The result count line is hidden for every history row, whatever the search type.
            result.tvResultCountDescrip.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a plain agent card; the view is always new, so icons skipped by the null checks below
     * keep their visibility from the layout.
     */
    private void setAgentDataToView(final int position, final AgentObject agentObject, final AgentViewHolder result) {

        // A non-empty name is followed by the Chinese name, for example name "A" and cName "B"
        // give "A, B"; an empty name shows cName alone.
        if (!agentObject.name.equals(""))
            result.tv_Name.setText(agentObject.name + ", " + agentObject.cName);
        else
            result.tv_Name.setText(agentObject.cName);

        // The mobile line shows the numeric no field through String.valueOf, not the mobile
        // string.
        result.tv_mobile.setText(String.valueOf(agentObject.no));
        result.tv_licenseNo.setText(agentObject.license);

        // INVISIBLE rather than GONE keeps the post-count line's space, so cards with and without
        // posts stay the same height.
        if (agentObject.noOfPost > 0) {
            result.tv_noOfPost.setText(
                    String.format(
                            _context.getResources().getString(R.string.no_of_post),
                            String.valueOf(agentObject.noOfPost)
                    )
            );
            result.tv_noOfPost.setVisibility(View.VISIBLE);
        } else {
            result.tv_noOfPost.setVisibility(View.INVISIBLE);
        }

        String mPhotoURL = agentObject.getPhotoURL();
        if (mPhotoURL != null && mPhotoURL.length() > 0) {
            result.photo.loadImageFromUrl(1280, mPhotoURL, R.mipmap.placeholder);
        }

        //jump to sales post page
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent is read from the list at tap time by the captured position, not from
                // the bound object, and is passed to SalesPostActivity under
                // IntentExtraEnum.AGENT's name; this putExtra overload needs the object to be
                // Serializable or Parcelable.
                AgentObject object = (AgentObject) _objectList.get(position);
                Intent salesPostPageIntent = new Intent(_context, SalesPostActivity.class);
                salesPostPageIntent.putExtra(IntentExtraEnum.AGENT.name(), object);
                _context.startActivity(salesPostPageIntent);
            }
        });

        // Here only a null mobile hides nothing; an empty string still shows the phone icon,
        // unlike the first-hand version, which requires a non-empty mobile.
        if (agentObject.mobile != null) {
            result.phone.setVisibility(View.VISIBLE);
            result.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAgentItemPhoneCallClick(agentObject);
                }
            });
        }

        if (agentObject.email != null) {
            result.email.setVisibility(View.VISIBLE);
            result.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trims the address before building the mailto URI, opens it through a
                    // chooser, and then sends the CONTACT_BY_EMAIL event, which casts the context
                    // to Activity.
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", agentObject.email.trim(), null));
                    _context.startActivity(Intent.createChooser(intent,
                            "Send email..."));
                    GAUtils.pushByTrigger(((Activity) _context), GAUtils.GAEventsTriggerEnum.CONTACT_BY_EMAIL);
                }
            });
        } else {
            result.email.setVisibility(View.INVISIBLE);
        }

        // The icon stored in saveContact does not save a contact; its handler opens a messaging
        // URL built from the mobile number.
        if (agentObject.mobile != null) {
            result.saveContact.setVisibility(View.VISIBLE);
            result.saveContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNo = agentObject.mobile;
                    phoneNo = phoneNo.replace(" ", "");

                    // Spaces are removed first, and only an eight-character result gets the 852
                    // prefix, for example "9123 4567" becomes "91234567" and then "85291234567";
                    // longer numbers pass through unchanged.
                    if (phoneNo.length() == 8)
                        phoneNo = "852" + phoneNo;

                    // ACTION_VIEW with an https URL lets the system choose a handler such as a
                    // browser or an app that claims the link.
                    String url = "https://api.whatsapp.com/send?phone=" + phoneNo;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    _context.startActivity(i);
                }
            });

        }

    }

    private void setAgentDataToView(final int position, final FirstHandAgentObject agentObject, AgentViewHolder result) {

        // Concatenates whichever name parts are non-empty in a fixed order, for example otherName
        // "A", firstName "B", lastName "C" and chineseName "D" give "A, B C D"; with all parts
        // empty the name line is blank.
        String agentName = "";
        if(agentObject.otherName != null && agentObject.otherName.length() > 0){
            agentName += agentObject.otherName + ", ";
        }
        if(agentObject.firstName != null && agentObject.firstName.length() > 0){
            agentName += agentObject.firstName + " ";
        }
        if(agentObject.lastName != null && agentObject.lastName.length() > 0){
            agentName += agentObject.lastName + " ";
        }
        if(agentObject.chineseName != null && agentObject.chineseName.length() > 0){
            agentName += agentObject.chineseName;
        }

        result.tv_Name.setText(agentName);

        // The team line is filled and made visible only for a non-empty Chinese title; otherwise
        // it keeps its layout visibility.
        if(agentObject.chineseTitle != null && agentObject.chineseTitle.length() > 0){
            result.tv_team.setText(String.valueOf(agentObject.chineseTitle));
            result.tv_team.setVisibility(View.VISIBLE);
        }

        // First-hand cards never show a mobile line, though the number is still used by the phone
        // and message icons.
        result.tv_mobile.setVisibility(View.GONE);
        result.tv_licenseNo.setText(agentObject.licenseNo);

        // Squares the photo to the namecard_staff_photo_width dimension; any error here is ignored
        // so the rest of the card still binds.
        try{
            int dimen_px = (int) _context.getResources().getDimension(R.dimen.namecard_staff_photo_width);
            result.photo.getLayoutParams().height = result.photo.getLayoutParams().width = dimen_px;
            result.photo.requestLayout();
        }
        catch(Exception e){

        }


        // First-hand cards hide the post count and the rectangular photo and show the circular
        // image view instead.
        result.tv_noOfPost.setVisibility(View.INVISIBLE);
        result.photo.setVisibility(View.GONE);
        //for first hand , use circle image instead of real image
        result.ivRoundedIcon.setVisibility(View.VISIBLE);
        // Without an image URL the circle view keeps its layout content, but it still gets the
        // border color below.
        if(agentObject.imageUrl != null && agentObject.imageUrl.length() > 0){
            RcImageView.loadImageFromUrl(_context, result.ivRoundedIcon, agentObject.imageUrl, 1024);
        }
        result.ivRoundedIcon.setBorderColor(_context.getResources().getColor(R.color.hostmember_icon_border));

        // The phone icon needs a non-empty mobile, and its handler calls the listener without a
        // null check.
        if(agentObject.mobile != null && agentObject.mobile.length() > 0){
            result.phone.setVisibility(View.VISIBLE);
            result.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFirsthandAgentItemPhoneCallClick(agentObject);
                }
            });
        }

        // Email is only null-checked here, so an empty string still shows the icon and opens a
        // mailto with an empty address.
        if(agentObject.email != null){
            result.email.setVisibility(View.VISIBLE);
            result.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", agentObject.email.trim(), null));
                    _context.startActivity(Intent.createChooser(intent,
                            "Send email..."));
                    GAUtils.pushByTrigger(((Activity) _context), GAUtils.GAEventsTriggerEnum.CONTACT_BY_EMAIL);
                    // First-hand email taps send two events, the general email one and the
                    // first-hand sales one.
                    GAUtils.pushByTrigger(((Activity) _context), GAUtils.GAEventsTriggerEnum.FIRST_CONTACT_SALES_EMAIL);
                }
            });
        } else {
            result.email.setVisibility(View.INVISIBLE);
        }

        // Same number rule as the plain agent card: strip spaces and prefix 852 to eight-character
        // numbers.
        if (agentObject.mobile != null && agentObject.mobile.length() > 0) {
            result.saveContact.setVisibility(View.VISIBLE);
            result.saveContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNo = agentObject.mobile;
                    phoneNo = phoneNo.replace(" ", "");

                    if(phoneNo.length() == 8)
                        phoneNo = "852" + phoneNo;

                    String url = "https://api.whatsapp.com/send?phone=" + phoneNo;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    _context.startActivity(i);

                    // The event is sent after startActivity returns, which is once the new
                    // activity has been requested.
                    GAUtils.pushByTrigger(((Activity) _context), GAUtils.GAEventsTriggerEnum.FIRST_CONTACT_SALES_WHATSAPP);
                }
            });

        }
    }

    /**
     * Saves an agent as a contact according to the stored add_agent_contact_method preference, or
     * asks the user through a dialog when no known choice is stored.
     */
    private void defineUserSaveSetting(Object agent) {
        // Any failure getting the preferences is ignored, and the lookup below then uses whatever
        // _sharedPreferences already held.
        try {
            _sharedPreferences = _context.getApplicationContext().getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE);
        } catch (Exception e) {
        }

        // A missing key returns null, which leads to the dialog below.
        String settingState = _sharedPreferences.getString("add_agent_contact_method", null);
        if (settingState != null) {

            // The "google" choice passes true as saveContact's second argument and "local_phone"
            // passes false; both pass the same name, mobile and email.
            if (settingState.equals("add_agent_contact_method_google")) {
                // Anything that is not exactly AgentObject is cast to FirstHandAgentObject, so
                // callers must pass one of those two types; plain agents supply cName and
                // first-hand ones chiName.
                if (agent.getClass().toString().equals(AgentObject.class.toString())) {
                    AgentObject _agent = (AgentObject) agent;
                    _contactHelper.saveContact(_context, true, _agent.cName, _agent.mobile, _agent.email);
                } else {
                    FirstHandAgentObject _agent = (FirstHandAgentObject) agent;
                    _contactHelper.saveContact(_context, true, _agent.chiName, _agent.mobile, _agent.email);
                }
            } else if (settingState.equals("add_agent_contact_method_local_phone")) {

                if (agent.getClass().toString().equals(AgentObject.class.toString())) {
                    AgentObject _agent = (AgentObject) agent;
                    _contactHelper.saveContact(_context, false, _agent.cName, _agent.mobile, _agent.email);
                }else{
                    FirstHandAgentObject _agent = (FirstHandAgentObject) agent;
                    _contactHelper.saveContact(_context, false, _agent.chiName, _agent.mobile, _agent.email);
                }
            } else {
                // An unrecognised stored value is treated like a missing one.
                showForwardDialog(agent);
            }
        } else {
            showForwardDialog(agent);
        }
    }

    private void showForwardDialog(Object agent) {
        // The dialog receives the result of _contactHelper.UserHasGoogleContactAc along with the
        // agent, so it can offer the right choices.
        AddContactDialogFragment newFragment = AddContactDialogFragment.newInstance(_context, _contactHelper.UserHasGoogleContactAc(_context), agent);

        // Cancel-on-outside is set only if the fragment already has a dialog at this point.
        if (newFragment.getDialog() != null) {
            newFragment.getDialog().setCanceledOnTouchOutside(false);
        }

        // Shown through the Activity's framework FragmentManager under the tag "contact", so the
        // context must be an Activity.
        newFragment.show(((Activity) _context).getFragmentManager(), "contact");
    }

    /**
     * Fallback row that shows only the nodata image for any unrecognised item type.
     */
    private class NoDataViewHolder extends LinearLayout {

        private ImageView list_nodata_vh;

        public NoDataViewHolder(Context context) {
            super(context);

            {
                // Inflating with this as the root attaches the layout's views to the holder, which
                // is why findViewById on the holder finds them.
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.mix_search_list_nodata_vh, this);

                list_nodata_vh = (ImageView) findViewById(R.id.list_nodata_vh);

                list_nodata_vh.setImageResource(R.mipmap.nodata);
            }
        }

    }

    /**
     * Row for String items and prediction values; the text view is public so getView can change
     * its layout rules.
     */
    private class StringItemViewHolder extends LinearLayout {
        public TextView tvSringMessage;

        public StringItemViewHolder(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.string_message_list_item, this);

                tvSringMessage = (TextView) findViewById(R.id.string_message_tv);
            }
        }
    }

    /**
     * Row for FirstHandObject items, holding the name, address and icon views that
     * setPropertyDataToView fills.
     */
    private class PropertyItemViewHolder extends LinearLayout {

        public TextView tvDisplayName;
        public RcImageView ivIcon;
        public TextView tvDisplayAddress;

        public PropertyItemViewHolder(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.firsthand_list_item, this);

                tvDisplayName = (TextView) findViewById(R.id.project_displayname);
                ivIcon = (RcImageView) findViewById(R.id.icon);
                tvDisplayAddress = (TextView) findViewById(R.id.firsthand_display_address_tv);
            }
        }

    }

    /**
     * Row for attachments, with separate views for the thumbnail and the file-type icon.
     */
    private class AttachmentItemViewHolder extends LinearLayout {

        public TextView tvTitle;
        public RcImageView ivThumbnail, ivIcon;

        public AttachmentItemViewHolder(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.attachment_item, this);

                tvTitle = (TextView) findViewById(R.id.attachment_title);
                ivThumbnail = (RcImageView) findViewById(R.id.attachment_thumbnail);
                ivIcon = (RcImageView) findViewById(R.id.attachment_icon);
            }
        }

    }

    /**
     * Row for search history entries; its four text lines are shown or hidden per entry by
     * setSearchHistoryDataToView.
     */
    private class SearchHistoryViewHolder extends LinearLayout {

        private TextView tvSearchTypeDescrip, tvSearchDescrip, tvFilterDescrip, tvResultCountDescrip;

        public SearchHistoryViewHolder(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.search_history_item, this);

                tvSearchTypeDescrip = (TextView) findViewById(R.id.search_history_item_search_type_descrip);
                tvSearchDescrip = (TextView) findViewById(R.id.search_history_item_address_descrip);
                tvFilterDescrip = (TextView) findViewById(R.id.search_history_item_filter_descrip);
                tvResultCountDescrip = (TextView) findViewById(R.id.search_history_item_result_count_descrip);
            }
        }

    }

    /**
     * Shared name card for both agent types; each binder shows or hides a different subset of
     * these views, such as the photo versus the circular icon.
     */
    private class AgentViewHolder extends LinearLayout {

        public TextView tv_Name;
        public TextView tv_team;
        public TextView tv_mobile;
        public TextView tv_licenseNo;
        public TextView tv_noOfPost;
        public CircleImageView ivRoundedIcon;
        public RcImageView photo;
        public ImageView phone, email, saveContact;

        public AgentViewHolder(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.agent_name_card, this);

                tv_Name = (TextView) findViewById(R.id.name_card_agent_name);
                tv_team = (TextView) findViewById(R.id.name_card_agent_team);
                tv_mobile = (TextView) findViewById(R.id.name_card_agent_mobile);
                tv_licenseNo = (TextView) findViewById(R.id.name_card_agent_license);
                tv_noOfPost = (TextView) findViewById(R.id.name_card_agent_no_of_post);
                ivRoundedIcon = (CircleImageView) findViewById(R.id.rounded_agent_photo);
                photo = (RcImageView) findViewById(R.id.name_card_agent_photo);
                phone = (ImageView) findViewById(R.id.name_card_agent_phone_iv);
                email = (ImageView) findViewById(R.id.name_card_agent_email_iv);
                saveContact = (ImageView)findViewById(R.id.name_card_agent_whatsapp_iv);
            }
        }

    }

    /**
     * Row for CCL items flagged for region selection, holding only a description line.
     */
    private class CCL_Region_Select_Layout extends LinearLayout {
        public TextView tvCCLRegionDescription;

        public CCL_Region_Select_Layout(Context context) {
            super(context);

            {
                LayoutInflater inflater = LayoutInflater.from(_context);
                inflater.inflate(R.layout.ccl_region_select_list_item, this);

                tvCCLRegionDescription = (TextView) findViewById(R.id.tv_ccl_region_description);

            }
        }
    }
}
