/*
 * Describes one attachment and turns its fields into URLs and tag text. Both URL methods choose
 * their source by the "mimeType" entry of the file map, where "text/url" uses a URL field
 * directly, and both append an autorotate parameter. Tag methods read either userInputTags or
 * systemTags, selected by AttachmentTagListType. System tags can be mapped through
 * AttachmentTagType to localized display strings, and the contains-search helpers back
 * hasContainsTag. No method here changes the object's fields.
 */
package com.pelnorex.pelnorex.data.v3.postV3;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class AttachmentObject {

    public String externalUrl;
    /**
     * Read only at the "mimeType" key, which decides between the direct-URL branch and the
     * fallback in both URL methods.
     */
    public HashMap<String, String> file;
    public String[] userInputTags;
    public String[] systemTags;
    public String id;
    public String name;
    public String webCdnUrl;
    /**
     * Only its large map's "cdnUrl" entry is read, by getPreviewUrl.
     */
    public AttachmentThumbnailObject thumbnail;
    public Integer sequence;
    public String isThumbnail;

    /**
     * Precondition: webCdnUrl is non-null for a "text/url" file, since that path calls contains on it. A "text/url" file
     * returns webCdnUrl itself. Anything else returns the large thumbnail's cdnUrl, or "" when it
     * is missing, plus the suffix.
     */
    public String getPreviewUrl() {
        if (this.file != null && !this.file.keySet().isEmpty() && this.file.get("mimeType") != null) {
            String mimeType = this.file.get("mimeType");
            if (mimeType != null && !mimeType.isEmpty()) {
                if (mimeType.equals("text/url")) {
                    String keyStr = "";
                    if (this.webCdnUrl.contains("?"))
                        keyStr = "&";
                    else
                        keyStr = "?";

                    // The separator is kept, so the parameter always starts with "&". Example:
                    // "a?x=1" becomes "a?x=1&&autorotate=true".
                    keyStr += "&autorotate=true";
                    return this.webCdnUrl + keyStr;
                }
            }
        }

        // Falling back to "" means a missing thumbnail still yields "?&autorotate=true" rather
        // than null.
        String thumbnailUrl = "";
        if(this.thumbnail != null && this.thumbnail.large != null && this.thumbnail.large.get("cdnUrl") != null)
            thumbnailUrl = this.thumbnail.large.get("cdnUrl");

        // The separator is chosen from thumbnailUrl. Example: thumbnailUrl "a.jpg"
        // gives "?&autorotate=true" appended.
        String keyStr = "";
        if (thumbnailUrl.contains("?"))
            keyStr = "&";
        else
            keyStr = "?";

        keyStr += "&autorotate=true";
        return thumbnailUrl + keyStr;
    }

    /**
     * A "text/url" file returns externalUrl with the suffix, and every other case returns
     * webCdnUrl with the suffix. Whichever field is used must be non-null, since contains is
     * called on it. Example: webCdnUrl "a.jpg" gives "a.jpg?&autorotate=true".
     */
    public String getResourceUrl() {
        if (this.file != null && !this.file.keySet().isEmpty() && this.file.get("mimeType") != null) {
            String mimeType = this.file.get("mimeType");
            if (mimeType != null && !mimeType.isEmpty()) {
                if (mimeType.equals("text/url")) {
                    String keyStr = "";
                    if (this.externalUrl.contains("?"))
                        keyStr = "&";
                    else
                        keyStr = "?";

                    keyStr += "&autorotate=true";
                    return this.externalUrl + keyStr;
                }
            }
        }

        String keyStr = "";
        if (this.webCdnUrl.contains("?"))
            keyStr = "&";
        else
            keyStr = "?";

        keyStr += "&autorotate=true";
        return this.webCdnUrl + keyStr;
    }

    /**
     * Looks for an exact, case-sensitive match in systemTags only; userInputTags are ignored. A
     * null array gives false, and each entry must be non-null because equals is called on it.
     */
    public boolean hasKeywordType(String keyword) {
        if (this.systemTags == null)
            return false;
        for (String tag : this.systemTags) {
            if (tag.equals(keyword))
                return true;
        }
        return false;
    }

    /**
     * True when at least one tag in the chosen list contains the keyword. A null type gives an
     * empty list and therefore false.
     */
    public boolean hasContainsTag(String keyword, AttachmentTagListType type) {
        ArrayList<String> result = this.getTagsByKeywordContains(keyword, type);

        if (result != null && result.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Maps a tag keyword to a display string resource. A display value of 0, as PHOTO uses, means
     * the tag has no display text.
     */
    public enum AttachmentTagType {
        VR360("vr360", R.string.postV3_attachment_tag_vr360_display),
        PHOTO("photo", 0),
        INDOOR("indoor", R.string.postV3_attachment_tag_indoor_display),
        YOUTUBE("youtube", R.string.postV3_attachment_tag_youtube_display),
        FLOORPLAN("floorplan", R.string.postV3_attachment_tag_floorplan_display),
        EXCLUSIVE("獨家", R.string.postV3_attachment_tag_exclusive_display),
        CAR_PARK("車位", R.string.postV3_attachment_tag_car_park),
        RICOHTHETA("ricohTheta", R.string.postV3_attachment_tag_ricoh360_display),
        HOT_PICKS("筍", R.string.postV3_attachment_tag_hot_picks_display),
        TFI_VIDEO("tfivideo", R.string.postV3_attachment_tag_hot_picks_display),
        UNPAID_PREMIUM("居屋（未補地價）", R.string.postV3_attachment_tag_hot_picks_display),
        PAIDED_PREMIUM("居屋（已補地價）", R.string.postV3_attachment_tag_hot_picks_display);

        private String tag;
        private int display;

        AttachmentTagType(String tag, final int display) {
            this.tag = tag;
            this.display = display;
        }

        public String getTag() {
            return this.tag;
        }

        /**
         * Does a linear scan that returns the first exact, case-sensitive match. Null, empty or
         * unknown keywords return null, so callers must check the result.
         */
        public static AttachmentTagType getTagByKeyword(String tag) {
            if (tag != null && !tag.isEmpty()) {
                for (AttachmentTagType aTag : AttachmentTagType.values()) {
                    if (aTag.getTag().equals(tag))
                        return aTag;
                }
            }
            return null;
        }

        /**
         * Returns "" when the context is null or the resource id is not positive, so PHOTO always
         * gives "".
         */
        public String getDisplay(Context mContext) {
            if (mContext != null && this.display > 0) {
                return mContext.getResources().getString(this.display);
            } else {
                return "";
            }
        }
    }


    public enum AttachmentTagListType {
        USERINPUT, SYSTEM;
    }

    /**
     * SYSTEM tags are replaced by their display text when known and otherwise kept as they are.
     * Example: systemTags ["photo", "abc"] joins to " abc", because PHOTO maps to "". A null type
     * or a missing list gives "".
     */
    public String convertAttachmentTagListForDisplay(Context mContext, AttachmentTagListType type) {
        ArrayList<String> result = new ArrayList<>();
        if (type != null) {
            switch (type) {
                case USERINPUT:
                    if (this.userInputTags != null && this.userInputTags.length > 0) {
                        for (String tag : this.userInputTags)
                            result.add(tag);
                    }
                    break;
                case SYSTEM:
                    if (this.systemTags != null && this.systemTags.length > 0) {
                        for (String tag : this.systemTags) {
                            AttachmentTagType displayTag = AttachmentTagType.getTagByKeyword(tag);
                            if (displayTag != null) {
                                result.add(displayTag.getDisplay(mContext));
                            } else {
                                result.add(tag);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return StringUtils.join(result, " ");
    }

    /**
     * Joins the raw tags of the chosen list with single spaces and does no mapping. A null type or
     * an empty list gives "".
     */
    public String getTotalDisplayDescription(AttachmentTagListType type) {
        ArrayList<String> displayList = new ArrayList<>();
        if (type != null) {
            switch (type) {
                case USERINPUT:
                    if (this.userInputTags != null && this.userInputTags.length > 0) {
                        displayList.addAll(new ArrayList<String>(Arrays.asList(this.userInputTags)));
                    }
                    break;
                case SYSTEM:
                    if (this.systemTags != null && this.systemTags.length > 0) {
                        displayList.addAll(new ArrayList<String>(Arrays.asList(this.systemTags)));
                    }
                    break;
                default:
                    break;
            }
        }

        return StringUtils.join(displayList, " ");
    }

    /**
     * Both sides are trimmed before comparing, but the untrimmed tag is added to the result. The
     * keyword must be non-null, and an empty keyword matches every non-empty tag. Null and empty
     * tags are skipped.
     */
    private ArrayList<String> getTagByContains(String[] tags, String keyword) {
        ArrayList<String> tagsList = new ArrayList<>();
        for (String keywordChild : tags) {
            if (keywordChild != null && !keywordChild.isEmpty() && keywordChild.trim().contains(keyword.trim())) {
                tagsList.add(keywordChild);
            }
        }
        return tagsList;
    }

    /**
     * Never returns null. A null type, or a missing tag list, gives an empty list.
     */
    public ArrayList<String> getTagsByKeywordContains(String keyword, AttachmentTagListType type) {
        ArrayList<String> tagsList = new ArrayList<String>();
        if (type != null) {
            switch (type) {
                case USERINPUT:
                    if (this.userInputTags != null && this.userInputTags.length > 0) {
                        tagsList.addAll(getTagByContains(this.userInputTags, keyword));
                    }
                    break;
                case SYSTEM:
                    if (this.systemTags != null && this.systemTags.length > 0) {
                        tagsList.addAll(getTagByContains(this.systemTags, keyword));
                    }
                    break;
            }
        }

        return tagsList;
    }

}
