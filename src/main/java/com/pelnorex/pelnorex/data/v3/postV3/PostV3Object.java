/*
 * A serializable property-post record: public, mutable fields describe the agreement, areas, room
 * counts, location, prices, tags and attachments, and the helper methods derive display data from
 * those fields when called. The tag helpers scan postTags or locationTags by exact or substring
 * match. The attachment helpers filter attachments by tag and feed getPostImageGalleryItem, which
 * builds gallery entries and moves YouTube and 360 items to the front. getTagViews builds one
 * preset TagView per preset tag the post carries. getDisplayText joins the address with the floor
 * and flat zone texts, and getShareUrl turns that text into a URL path.
 */
package com.pelnorex.pelnorex.data.v3.postV3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.ui.editText.RcEditText;
import com.pelnorex.pelnorex.ui.editText.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PostV3Object extends RcEntity implements Serializable {

    /**
     * The numeric fields below are boxed so that null can mean a missing value; canShowMap and
     * getExtraInfos test for null before using them.
     */
    public boolean fromSubscriptionMsg = false;
    public boolean showPriceSectionInList = true;
    public boolean showHorizontally = false;

    public String msgId;
    public String[] displayUsers;
    public String id;
    public String addressId;
    public String postId;
    public String userId;
    public String agreementId;
    public String agreementNo;
    public String agreementType;
    public String userDescription;
    public String[] postTags;
    public String[] locationTags;
    public String postNo;
    public String characteristic, featureText, viewText, directionText, layoutText, usageText;
    public String usage;
    public Double grossArea;
    public Double saleableArea;
    public Double gardenArea;
    public Double terraceArea;
    public Double platformArea;
    public Double roofArea;
    public Double windowArea;
    public Double room;
    public Double hall;
    public Double suite;
    public Double washroom;
    public Double maidRoom;
    public Integer floorLength;
    public Integer flatLength;
    public String thumbnail;
    public String partitionKey;
    public String timestamp;
    public String modifiedBy;
    public String[] userIds;
    public String facility;

    public Double latitude;
    public Double longitude;
    public Double lpt_x;
    public Double lpt_y;
    public String floor;
    public Double price;
    public Double unitPrice;
    public Double marketPrice;

    public String displayText, displayTextHk, displayTextEn;
    public String mailAddressHk, mailAddressEn;
    public String publicBusinessRegionText;
    public String flatZoneText;
    public String floorZoneText;
    public Integer totalFloors;
    public Integer totalUnits;
    public Integer unitPerFloor;
    public Integer flat;
    public Double landPremiumPrice;

    public String[] publicLocationIds;
    public String[] publicLocationNamesHk;
    public String[] cuntcodes;
    public Double publicLatitude;
    public Double publicLongitude;
    public Boolean showMap, allowEdit, isActive, isPublished;

    public String ownershipId;
    public String cblgcode;
    public Long postStatus;

    public String createdBy;
    public String modifiedByImageUrl;
    public String modifiedByDescription;
    public String createdByImageUrl;
    public String createdByDescription;
    public String mailAddress;
    public String developer;

    public Long agreementDateFrom;
    public Long agreementDateTo;
    public String agreementCreatedBy;
    public Long datePost;
    public Long dateModified;
    public Long overallDateModified;
    public Long dateCreated;
    public Long opDate;
    public String locationId;
    public String locationFullPath;
    public String locationFullPathEn;
    public Double agreementPriceFrom;
    public Double agreementPriceTo;
    public Boolean agreementExclusiveAgent;

    /**
     * Only entry 0 is read, and only through its "userId" key, by isCoverUser and getCoverUserId.
     */
    public HashMap<String, Object>[] coverUsers;
    public AttachmentObject[] attachments;
    public HashMap<String, Object>[] postStatusLog;

    /**
     * Chooses which tag array getTagsByKeywordContains searches.
     */
    public enum TagType {
        POST, LOCATION
    }

    public boolean canShowMap() {
        // A null showMap counts as false, and both public coordinates must be present, so a post
        // with showMap true but no publicLatitude still gets no map.
        return (showMap != null && showMap && publicLatitude != null && publicLongitude != null);
    }

    public PostTypeEnum getPostType() {
        if (isSale()) {
            return PostTypeEnum.SALES;
        } else {
            return PostTypeEnum.RENT;
        }
    }

    public boolean isSale() {
        // agreementType must be non-null or this throws NullPointerException; any value other than
        // the sales agreement type is treated as rent by getPostType.
        return agreementType.equals(PostTypeEnum.SALES.getAgreementType());
    }

    public String getResizedThumbnailUrl(boolean needLargeImage) {
        // A null or empty thumbnail yields "" rather than null. The size query is appended with
        // "?", so thumbnail is expected to carry no query string of its own; for example "t.jpg"
        // becomes "t.jpg?width=400&height=400&..." when needLargeImage is false.
        if (thumbnail != null && thumbnail.length() > 0) {
            if (needLargeImage) {
                return thumbnail + "?width=1280&height=720&watermark=no&mode=crop&autorotate=true";
            } else {
                return thumbnail + "?width=400&height=400&watermark=no&mode=crop&autorotate=true";
            }
        }
        return "";
    }

    public String getLocationIdForSearchRelatedPost() {
        try {
            if (publicLocationIds != null) {
                //if publicLocationIds has at least 5 entries use publicLocationIds[4], otherwise the last one
                return (publicLocationIds.length >= 5) ? publicLocationIds[4] : publicLocationIds[(publicLocationIds.length - 1)];
            }
        } catch (Exception e) {
        }
        return null;
    }

    public ArrayList<AttachmentObject> getAttachmentsByType(String tag, AttachmentObject.AttachmentTagListType attachmentTagListType) {
        ArrayList<AttachmentObject> temp = new ArrayList<>();
        // Only the VR360 tag uses this map, keyed by externalUrl, so the first attachment for each
        // URL is kept and later duplicates are dropped. HashMap accepts a null key, so only one
        // attachment with a null externalUrl survives.
        HashMap<String, String> externalUrls = new HashMap<>();//use to compare, same 360 can appear in multiple attachments
        if (attachments == null) {
            return temp;
        }
        // Unlike getImageAttachmentsByTag, entries are not null-checked here, and tag is compared
        // with equals only after hasContainsTag matches, so attachments must hold no nulls.
        for (AttachmentObject attachment : attachments) {
            if (attachment.hasContainsTag(tag, attachmentTagListType)) {
                if (tag.equals(AttachmentObject.AttachmentTagType.VR360.getTag())) {
                    // The stored value "" is non-null, so a null from get marks a URL not seen
                    // yet.
                    if (externalUrls.get(attachment.externalUrl) == null) {
                        externalUrls.put(attachment.externalUrl, "");
                        temp.add(attachment);
                    }
                } else {
                    temp.add(attachment);
                }
            }
        }
        return temp;
    }

    //from each post, check it has preset tag(post tag with display only, eg exclusive)
    private boolean isContainsPresetPostTagKeyword(Context context, String keywordText) {
        // Returns true only when keywordText appears exactly in postTags and PresetPostTagEnum can
        // resolve it; the postTags entries themselves must be non-null for equals.
        if (postTags != null) {
            for (String postTag : postTags) {
                if (postTag.equals(keywordText)) {
                    //if it match, check is it contain our current supported keyword
                    if (PresetPostTagEnum.getTypeByTextName(keywordText, context) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //send keyword to see is it contain the keyword
    public boolean isContainsKeyword(String keywordText) {
        // Same exact-match scan as the preset check, but the keyword must resolve to an
        // AttachmentTagType instead of a preset tag.
        if (postTags != null) {
            for (String postTag : postTags) {
                if (postTag.equals(keywordText)) {
                    //if it match, check is it contain our current supported keyword
                    if (AttachmentObject.AttachmentTagType.getTagByKeyword(keywordText) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ArrayList<View> getTagViews(Context context, boolean fromList) {
        ArrayList<View> temp = new ArrayList<>();
        BitmapHelper.getDrawBitmapHelper(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 5, 0);


        // Iterating the enum means the views come out in PresetPostTagEnum declaration order, not
        // in postTags order, with at most one view per preset.
        for (PresetPostTagEnum presetPostTagEnum : PresetPostTagEnum.values()) {
            if (isContainsPresetPostTagKeyword(context, presetPostTagEnum.getTagText(context))) {
                String tagDisplayText = presetPostTagEnum.getDisplaytext(context);

                // List rows use shorter label strings for EXCLUSIVE and VR360; style 2 is passed
                // for lists and 0 otherwise.
                if (fromList && presetPostTagEnum == PresetPostTagEnum.EXCLUSIVE) {
                    tagDisplayText = context.getString(R.string.present_post_tag_enum_name_exclusive_for_list);
                }

                if (fromList && presetPostTagEnum == PresetPostTagEnum.VR360) {
                    tagDisplayText = context.getString(R.string.present_post_tag_enum_name_vr360_for_list);
                }

                TagView tagView = getPresetPostTagView(context,
                        (fromList ? 2 : 0),
                        tagDisplayText,
                        context.getResources().getColor(presetPostTagEnum.colorId));

                // getDimension returns pixels as a float, truncated here to whole pixels for
                // setPadding; the text size is set in raw pixels to match.
                float paddingFloat = context.getResources().getDimension(R.dimen.margin_XS);
                int padding = (int) paddingFloat;
                tagView.bg.setPadding(padding, padding, padding, padding);
                tagView.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_S));
                // Hides the dropdown-style button that getPresetPostTagView has just configured,
                // so preset tags show only their label.
                tagView.cancel_button.setVisibility(View.GONE);

                temp.add(tagView);
            }
        }
        return temp;
    }

    private TagView getPresetPostTagView(Context context, int style, String tagName, int color) {
        // Turns the tag's cancel button into an arrow with no click handler, tinted with the
        // location-arrow colour through SRC_ATOP so the tint replaces the icon's own colour.
        TagView tagView = createTagView(context);
        tagView.setDataToTagView(context, tagName, color, true, 0, true, style, RcEditText.TagType.TAG_PRESET);
        tagView.cancel_button.setOnClickListener(null);
        tagView.cancel_button.setBackground(context.getResources().getDrawable(R.drawable.location_tag_btn_bg));
        tagView.cancel_button.setImageResource(R.mipmap.ic_arrow_drop_down_black);
        tagView.cancel_button.setColorFilter(context.getResources().getColor(R.color.tag_location_arrow), PorterDuff.Mode.SRC_ATOP);
        return tagView;
    }

    private TagView createTagView(Context context) {
        return new TagView(context);
    }

    public ArrayList<String> getPostTags(String keyword, boolean isPostTags) {
        // Each exact match adds one copy of the keyword, and only when the keyword is a known
        // attachment tag keyword. For example, postTags ["a","b","a"] with a known keyword "a"
        // gives ["a","a"]. A null array is treated as empty.
        ArrayList<String> existKeywords = new ArrayList<>();

        if (isPostTags) {
            //from PostTags
            for (String postTag : (postTags != null) ? postTags : new String[0]) {
                if (postTag.equals(keyword)) {
                    //if it match, check is it contain our current supported keyword
                    if (AttachmentObject.AttachmentTagType.getTagByKeyword(keyword) != null) {
                        existKeywords.add(postTag);
                    }
                }
            }
        } else {
            //from LocationsTags
            for (String locationTag : (locationTags != null) ? locationTags : new String[0]) {
                if (locationTag.equals(keyword)) {
                    //if it match, check is it contain our current supported keyword
                    if (AttachmentObject.AttachmentTagType.getTagByKeyword(keyword) != null) {
                        existKeywords.add(locationTag);
                    }
                }
            }
        }
        return existKeywords;
    }

    private ArrayList<String> getTagByContains(String[] targetTags, String keyword) {
        // Null and empty tags are skipped, and both sides are trimmed before the substring test,
        // but the untrimmed tag is what gets added. Example: keyword " 360 " and tag "VR360 "
        // compare "VR360" with "360", so "VR360 " is returned. keyword must be non-null, and a
        // blank keyword matches every non-empty tag.
        ArrayList<String> tempTarget = new ArrayList<>();
        for (String tag : targetTags) {
            if (
                    tag != null &&
                            !tag.isEmpty() &&
                            tag.trim().contains(keyword.trim())
            ) {
                tempTarget.add(tag);
            }
        }
        return tempTarget;
    }

    public ArrayList<String> getTagsByKeywordContains(String keyword, TagType tagType) {
        ArrayList<String> temp = new ArrayList<>();
        // A null tagType, or an absent or empty array, gives an empty list.
        if (tagType != null) {
            switch (tagType) {
                case POST:
                    if (postTags != null && postTags.length > 0) {
                        temp.addAll(getTagByContains(postTags, keyword));
                    }
                    break;
                case LOCATION:
                    if (locationTags != null && locationTags.length > 0) {
                        temp.addAll(getTagByContains(locationTags, keyword));
                    }
                    break;
            }
        }
        return temp;
    }

    public ArrayList<AttachmentObject> getImageAttachmentsByTag(String tag, AttachmentObject.AttachmentTagListType attachmentTagListType) {
        // Same filter as getAttachmentsByType, but null entries are skipped and VR360 items are
        // not de-duplicated by URL.
        ArrayList<AttachmentObject> temp = new ArrayList<>();
        if (attachments != null) {
            for (AttachmentObject attachment : attachments) {
                if (attachment != null) {
                    if (attachment.hasContainsTag(tag, attachmentTagListType)) {
                        temp.add(attachment);
                    }
                }
            }
        }
        return temp;
    }

    public ArrayList<GalleryObject> getPostImageGalleryItem(Context context) {
        ArrayList<GalleryObject> temp = new ArrayList<>();

        ArrayList<AttachmentObject> tempAttachments = new ArrayList<>();

        // Each call filters independently, so an attachment carrying several of these system tags
        // is added once per matching tag.
        tempAttachments.addAll(getAttachmentsByType(AttachmentObject.AttachmentTagType.TFI_VIDEO.getTag(), AttachmentObject.AttachmentTagListType.SYSTEM));
        tempAttachments.addAll(getAttachmentsByType(AttachmentObject.AttachmentTagType.INDOOR.getTag(), AttachmentObject.AttachmentTagListType.SYSTEM));
        tempAttachments.addAll(getAttachmentsByType(AttachmentObject.AttachmentTagType.PHOTO.getTag(), AttachmentObject.AttachmentTagListType.SYSTEM));
        tempAttachments.addAll(getAttachmentsByType(AttachmentObject.AttachmentTagType.YOUTUBE.getTag(), AttachmentObject.AttachmentTagListType.SYSTEM));
        tempAttachments.addAll(getAttachmentsByType(AttachmentObject.AttachmentTagType.VR360.getTag(), AttachmentObject.AttachmentTagListType.SYSTEM));

        if (!tempAttachments.isEmpty()) {
            for (AttachmentObject attachmentObject : tempAttachments) {
                // The description joins the system tag labels and the user-input tag labels with a
                // space.
                String desc = attachmentObject.convertAttachmentTagListForDisplay(context, AttachmentObject.AttachmentTagListType.SYSTEM)
                        + " " +
                        attachmentObject.convertAttachmentTagListForDisplay(context, AttachmentObject.AttachmentTagListType.USERINPUT);

                boolean isYoutube = attachmentObject.hasKeywordType(AttachmentObject.AttachmentTagType.YOUTUBE.getTag());
                boolean isVr360 = attachmentObject.hasKeywordType(AttachmentObject.AttachmentTagType.VR360.getTag());
                boolean isTfiVideo = attachmentObject.hasKeywordType(AttachmentObject.AttachmentTagType.TFI_VIDEO.getTag());

                // This is the default item; for 360 and TFI video it is replaced below by a
                // different constructor, with an empty description and the resource URL suffixed
                // with ?width=600.
                GalleryObject item = new GalleryObject(isYoutube, true, attachmentObject.getResourceUrl(), desc);
                String previewImageUrl = attachmentObject.getPreviewUrl();

                if (isVr360) {
                    item = new GalleryObject(false, previewImageUrl, attachmentObject.getResourceUrl() + "?width=600", "", true);
                } else if (isTfiVideo) {
                    item = new GalleryObject(false, previewImageUrl, attachmentObject.getResourceUrl() + "?width=600", "", false, true);
                }

                // Every kind of item, replaced or not, takes the attachment's preview URL as its
                // thumbnail.
                item.thumbnailUrl = previewImageUrl;
                //youtube and 360 items go to the front
                if (isYoutube || isVr360) {
                    // Inserting at index 0 reverses the order of front items. YouTube items are
                    // collected before VR360 items, so for Y1, Y2, V1 the list starts with V1, Y2,
                    // Y1, followed by the other items in collection order.
                    temp.add(0, item);
                } else {
                    temp.add(item);
                }
            }
        }
        return temp;
    }

    public HashMap<String, HashMap<String, Integer>> getExtraInfos(Context context) {
        // The LinkedHashMap keeps display order hall, room, maid room, suite, washroom even though
        // the return type is HashMap. Null, zero or negative counts are left out, and keys are
        // localized labels, so two identical labels would overwrite each other.
        final LinkedHashMap<String, HashMap<String, Integer>> extraInfo = new LinkedHashMap<>();
        final Resources res = context.getResources();

        if (hall != null && hall > 0) {
            extraInfo.put(res.getString(R.string.post_hall), getExtraInfo(hall, R.color.hall_item, context));
        }
        if (room != null && room > 0) {
            extraInfo.put(res.getString(R.string.post_room), getExtraInfo(room, R.color.room_item, context));
        }
        if (maidRoom != null && maidRoom > 0) {
            extraInfo.put(res.getString(R.string.post_maidRoom), getExtraInfo(maidRoom, R.color.maidRoom_item, context));
        }
        if (suite != null && suite > 0) {
            extraInfo.put(res.getString(R.string.post_suite), getExtraInfo(suite, R.color.suite_item, context));
        }
        if (washroom != null && washroom > 0) {
            extraInfo.put(res.getString(R.string.post_washroom), getExtraInfo(washroom, R.color.washroom_item, context));
        }
        return extraInfo;
    }

    private HashMap<String, Integer> getExtraInfo(double extraFormat, int colorId, Context context) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        // Returns a one-entry map from the display text to the colour id, using the first string
        // of the two-decimal formatter.
        String convertedNoString[] = NumericFormatEnum.DecimalFloatingPoint_2.formatPrice(extraFormat, context);
        if (convertedNoString.length > 0) {
            {
                try {
                    // For values of 1 or more whose formatted text parses to a whole number, the
                    // key is the truncated raw value; for example, 2.0 gives "2". Otherwise the
                    // formatter's first string is used as is. Callers pass only positive values,
                    // so a value below 1 truncates to "0"; for example, 0.5 gives "0".
                    if (extraFormat >= 1) {
                        if (Double.parseDouble(convertedNoString[0]) % 1 == 0) {//whole number is displayed without floating point
                            hashMap.put("" + (int) extraFormat, colorId);
                            return hashMap;
                        } else {
                            hashMap.put(convertedNoString[0], colorId);
                            return hashMap;
                        }
                    } else {
                        hashMap.put("" + (int) extraFormat, colorId);
                        return hashMap;
                    }

                } catch (Exception e) {
                    // A parse failure is only logged, and the code falls through to the
                    // truncated-integer key below, as it also does when the formatter returns an
                    // empty array.
                    Log.d("runtime", "getExtraInfo fail : " + e.getMessage());
                }
            }
        }
        hashMap.put("" + (int) extraFormat, colorId);
        return hashMap;
    }

    public boolean isCoverUser(String userId) {
        // Only the first cover user is compared. Any exception, such as a null coverUsers[0],
        // makes this return false instead of propagating.
        try {
            if (userId != null &&
                    coverUsers != null &&
                    coverUsers.length > 0 &&
                    coverUsers[0].get("userId") != null &&
                    coverUsers[0].get("userId") instanceof String &&
                    ((String) coverUsers[0].get("userId")).length() > 0 &&
                    ((String) coverUsers[0].get("userId")).equals(userId)
            ) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public String getShareUrl() {
        String displayText = getDisplayText();

        if (displayText != null) {
            // Spaces and slashes become hyphens and ASCII parentheses become full-width ones
            // before encoding. For example, "Tower A (N)/5" becomes "Tower-A-（N）-5", and
            // Uri.encode then percent-encodes the full-width characters. Without a display text,
            // the result is null.
            displayText = displayText.replace(" ", "-")
                    .replace("(", "（").replace(")", "）")
                    .replace("/", "-");

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://property.agency.example/post/")
                    .append(id)
                    .append("/")
                    .append(Uri.encode(displayText));
            return urlBuilder.toString().replace(" ", "");
        }
        return null;
    }

    public String getDisplayText() {
        // Falls back to mailAddress when displayText is null and returns null when both are
        // absent. The base text is trimmed, but the zone texts are appended unchanged after single
        // spaces; for example, "Block 1 " with floor zone "High" and flat zone "A" gives "Block 1
        // High A".
        String displayTextBuilder = (displayText != null) ? displayText : mailAddress;
        if (displayTextBuilder == null) {
            return null;
        }
        displayTextBuilder = displayTextBuilder.trim();
        if (floorZoneText != null && floorZoneText.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(displayTextBuilder)
                    .append(" ")
                    .append(floorZoneText);
            displayTextBuilder = builder.toString();
        }

        if (flatZoneText != null && flatZoneText.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(displayTextBuilder)
                    .append(" ")
                    .append(flatZoneText);
            displayTextBuilder = builder.toString();
        }
        return displayTextBuilder;
    }

    public String getCoverUserId() {
        // The value is cast without an instanceof check, so a non-String "userId" throws
        // ClassCastException here, whereas isCoverUser returns false in that case.
        if (coverUsers != null && coverUsers.length > 0 && coverUsers[0] != null) {
            return (String) coverUsers[0].get("userId");
        }
        return null;
    }
}
