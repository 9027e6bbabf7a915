/*
 * Gallery entry holding a media URL, a launch URL, a description, a thumbnail and flags for the
 * kind of media. renewListForIntent builds a new list of copies that are marked urlFormAzure and
 * have a localized indoor tag removed from their descriptions.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryObject implements Serializable {
    public boolean urlFormAzure = false;

    public GalleryObject(boolean isYouYube, String url, String urlForLaunch,String description, boolean isMatterportThumbnailPath) {
        this.isYouYube = isYouYube;
        this.url = url;
        this.description = description;
        this.isMatterportThumbnailPath = isMatterportThumbnailPath;
        this.urlForLaunch = urlForLaunch;
    }

    public GalleryObject(boolean isYouYube, String url, String urlForLaunch,String description, boolean isMatterportThumbnailPath, boolean isTFIVideo) {
        this.isYouYube = isYouYube;
        this.url = url;
        this.description = description;
        this.isMatterportThumbnailPath = isMatterportThumbnailPath;
        this.urlForLaunch = urlForLaunch;
        this.isTFIVideo = isTFIVideo;
    }

    /**
     * This constructor leaves urlForLaunch and thumbnailUrl null, and isMatterportThumbnailPath and
     * isTFIVideo false.
     */
    public GalleryObject(boolean isYouYube, boolean urlFormAzure, String url, String description) {
        this.isYouYube = isYouYube;
        this.url = url;
        this.description = description;
        this.urlFormAzure = urlFormAzure;
    }

    /**
     * Field initializers run before any constructor body, so these defaults do not override the
     * constructor assignments above.
     */
    public boolean isYouYube = false;
    public String url;
    public String urlForLaunch;
    public String description;
    public boolean isMatterportThumbnailPath = false;
    public boolean isTFIVideo = false;
    public String thumbnailUrl;

    /**
     * Needs the context to look up the indoor tag string. A null or empty input gives an empty
     * list, never null.
     */
    public static ArrayList<GalleryObject> renewListForIntent(Context context, ArrayList<GalleryObject> targetList) {
        String indoorPurpose = context.getResources().getString(R.string.postV3_attachment_tag_indoor_display);
        ArrayList<GalleryObject> resultList = new ArrayList<GalleryObject>();
        if (targetList != null && !targetList.isEmpty()) {
            for (GalleryObject galleryObject : targetList) {
                String description = galleryObject.description;
                if (description != null) {
                    // The value is trimmed before the tag is removed, so any space next to the tag
                    // can remain in the result.
                    description = description.trim().replace(indoorPurpose, "");
                }
                // Appending "" turns a null url or description into the text "null". urlForLaunch,
                // isMatterportThumbnailPath and isTFIVideo are not copied.
                GalleryObject resultGalleryObject = new GalleryObject(galleryObject.isYouYube, true, galleryObject.url + "", description + "");
                // A null thumbnail likewise becomes "null".
                resultGalleryObject.thumbnailUrl = galleryObject.thumbnailUrl + "";
                resultList.add(resultGalleryObject);
            }
        }
        return resultList;
    }
}
