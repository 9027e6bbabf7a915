/*
 * Listing record for a property post, covering prices, areas, location, agents, media and mortgage
 * figures. getImageList builds imageList from postImages on first use, sorts it by each image's
 * seq text, and returns the same cached list on later calls. getThumbnailURL derives a thumbnail
 * address from thumbPath and a photo number.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PostObject implements Serializable {
    public String agentId;
    public String managerId;
    public String teamId;
    public String postId;
    public String locationId;
    public String sourceColumn;
    public String sourceDb;
    public String postType;
    public String language;
    public double longitude;
    public double latitude;
    public double salePrice;
    public double saleSUnitPrice;
    public double saleGUnitPrice;
    public double rentPrice;
    public boolean rentInclude;
    public double rentSUnitPrice;
    public double rentGUnitPrice;
    public String refNo;
    public double grossArea;
    private double govRent;
    public boolean isGovRentInclude;
    private double govRate;
    public boolean isGovRateInclude;
    public double saleableArea;
    public String direction;
    public double management;
    public boolean isManagementInclude;
    public boolean isWithLease;
    public String propertyRemark;
    public String areaRemark;
    public String displayText;
    public String characteristic;
    public String basicInfo4;
    public PostItemObject[] postItems;
    public String thumbPath;
    public boolean grossAreaApprox;
    public int zoomMin;
    public int zoomMax;
    public int schoolNet;
    public boolean isApartment;
    public boolean isSelection;
    public boolean isRotateIn;
    public double score;
    public PostImageObject[] postImages;
    public View360Image[] view360Images;
    public Boolean isShowMap;
    public String estateName;
    public Boolean isInteriorPhoto;
    public String bigEstateName;
    public String address1;
    public String postDisplayText;
    public String unitId;
    public TeamObject team;
    public Date updateDate;
    public String buildingName;
    public String address2;
    public String propertyView;
    public String layout;
    public String property360Thumbnail;
    public String property360Image;
    public String cdCode;
    public String flat;
    public Boolean isView360;
    public String sharePostDisplayText;
    public String sharePostUrl;
    public Date createDate;
    public ArrayList<String> youTubes;
    public Boolean isYouTube;
    public FloorPlanObject[] floorPlans;
    public ArrayList<PostImageObject> imageList;
    public double opYear;
    public String scopeName;
    public String homeOwnership;
    public double interestRate;
    public double homeOwnershipPrice;
    public double mortgageRatio;
    public int mortgagePeriod;
    public double monthlyPayment;
    public AgentObject manager;
    public AgentObject agent;
    public Boolean isSoleAgent;
    public AddressObject location;

    public int bedroomCount;
    public String facility;

    /**
     * For example, thumbPath "t" and photoNo 2 give "t-2.jpg"; a null thumbPath gives
     * "null-2.jpg".
     */
    public String getThumbnailURL(int photoNo) {
        return String.format("%s-%s.jpg", thumbPath, photoNo);
    }

    /**
     * Compares seq as strings, so "10" sorts before "9"; a null seq throws NullPointerException.
     */
    private class ImageOrderComparator implements Comparator<PostImageObject> {

        public int compare(PostImageObject imageObject1, PostImageObject imageObject2) {
            return imageObject1.seq.compareTo(imageObject2.seq);
        }

    }

    public ArrayList<PostImageObject> getImageList() {
        // If imageList is already set, for example by deserialization, it is returned as is and is
        // not sorted. Once the list is built, later changes to postImages are not reflected in it.
        if (imageList == null) {
            imageList = new ArrayList<PostImageObject>();
            if (postImages != null) {
                for (PostImageObject postImage : postImages) {
                    imageList.add(postImage);
                }
            }
            // Collections.sort is stable, so images with equal seq keep their array order.
            Collections.sort(imageList, new ImageOrderComparator());
        }
        return imageList;
    }

}
