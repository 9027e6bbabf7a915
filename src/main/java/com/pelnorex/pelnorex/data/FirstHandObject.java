/*
 * Holds one property development's location, sales, commission and descriptive data, and marks
 * chosen fields with a runtime annotation that places them in numbered display sections.
 * getOrderedFields reads that annotation by reflection, keeps the fields whose first feeds entry
 * equals the requested section, and sorts them by the second entry. generateCommission rebuilds
 * the commission text from commissionMin and commissionMax and may swap those two fields, so it
 * has to run after both numbers are set and before commission is read for display.
 */
package com.pelnorex.pelnorex.data;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FirstHandObject extends RcEntity implements Serializable {
    public int districtId;
    public byte salesStatusId;
    /**
     * feeds is read as {section, position, flag}: section 3 is PUBLIC_INFO, position 7 puts this
     * field after position 6 in that section, and the flag's values 0 and 1 match LINKIFY_NO and
     * LINKIFY_YES. Positions are distinct within each section: 1 to 4 in section 1, 1 to 5 in
     * section 2 and 1 to 8 in section 3.
     */
    @DisplaySetting(descriptionIdName = "development_id", feeds = {3, 7, 1})
    public int developmentId;
    @DisplaySetting(descriptionIdName = "detail_projectname", feeds = {3, 1, 0})
    public String displayName;
    @DisplaySetting(descriptionIdName = "detail_displayAddress", feeds = {3, 2, 0})
    public String displayAddress;
    @DisplaySetting(descriptionIdName = "detail_developer", feeds = {3, 3, 0})
    public String vendor;
    @DisplaySetting(descriptionIdName = "detail_salesoffice", feeds = {2, 3, 0})
    public String salesPlaceAddress;
    @DisplaySetting(descriptionIdName = "detail_demohouseaddress", feeds = {2, 1, 0})
    public String showFlatAddress;
    @DisplaySetting(descriptionIdName = "detail_showFlatOpeningHours", feeds = {2, 2, 0})
    public String showFlatOpeningHours;
    @DisplaySetting(descriptionIdName = "detail_estimatedMaterialDateText", feeds = {3, 6, 0})
    public String estimatedMaterialDateText;
    public String communityFacilities;
    public Date estMaterialDate;
    @DisplaySetting(descriptionIdName = "detail_prize_info", feeds = {1, 3, 0})
    public String bonus;
    @DisplaySetting(descriptionIdName = "detail_buildingFloorInformation", feeds = {3, 4, 0})
    public String buildingFloorInformation;
    public String floorToFloorHeightInformation;
    public String managementCompany;
    public String partitionInformation;
    public String landGrantYears;
    public String internalUse;
    public String managementFee;
    @DisplaySetting(descriptionIdName = "detail_cashierOrderAmount", feeds = {2, 4, 0})
    public String cashierOrderAmount;
    @DisplaySetting(descriptionIdName = "detail_cashierOrderPayable", feeds = {2, 5, 0})
    public String cashierOrderPayable;
    public String carparkInformation;
    public double latitude;
    public double longitude;
    public int propID;
    public GeoObject geographyPoint;
    public int areaId;
    public String areaName;
    public int governmentId;
    public String areaInformation;
    public String petsRestrictions;
    public String[] roleGroupIds;
    /**
     * Filled by generateCommission, which overwrites any value stored here, including setting it
     * to null.
     */
    @DisplaySetting(descriptionIdName = "detail_commission_info", feeds = {1, 1, 0})
    public String commission;
    /**
     * Percentages; generateCommission treats zero or a negative value as unset.
     */
    public double commissionMin;
    public double commissionMax;
    @DisplaySetting(descriptionIdName = "detail_commissionremark_info", feeds = {1, 2, 0})
    public String commissionRemark;
    @DisplaySetting(descriptionIdName = "detail_traceback", feeds = {1, 4, 0})
    public String traceBack;
    public String landmark;
    public String eaaSupervisorId;
    public String eaaSupervisorDescription;
    public String remark;
    public String iconPath;
    public String schoolPrimary;
    public String schoolSecondary;
    public String schoolNet;
    public String facility;
    public MessageObject[] messages;
    public String mtr;
    @DisplaySetting(descriptionIdName = "detail_url", feeds = {3, 5, 1})
    public String officalSiteUrl;
    @DisplaySetting(descriptionIdName = "update_table_date", feeds = {3, 8, 1})
    public Date updateTableDate;
    public boolean isActive;
    public Date latestSAUploadDate;
    public double cheapestPrice;
    public String cheapestUnit;

    public String highlight;
    public String totalBuildings;
    public int stockQuantity;
    public int soldOutQuantity;
    public int unreleasedQuantity;
    public String totalUnits;
    public String zoneId;
    public String rccId;
    public String updateById;
    public String updateByDescription;
    public Date createDate;
    public boolean isAvailable;
    public String createById;
    public String chiAddress;
    public String chiName;
    public String engAddress;
    public String engName;
    public String chiPhaseNo;
    public String engPhaseNo;
    public String chiPhaseName;
    public String engPhaseName;

    public String districtName;
    public String createByDescription;

    /**
     * Builds the text from the two bounds. For example, min 3 and max 1.5 are swapped to 1.5 and 3
     * and give "1.5% - 3.0%", since a double prints with a decimal. Min 0 and max 2 give "2.0%",
     * and both at or below zero give null.
     */
    public String generateCommission() {
        if (commissionMin <= 0 && commissionMax <= 0) {
            this.commission = null;
        } else {
            // The swap writes back to the fields, so after this call commissionMin is never
            // greater than commissionMax.
            if (commissionMin > commissionMax) {
                double temp = commissionMin;
                commissionMin = commissionMax;
                commissionMax = temp;
            }

            if (commissionMin > 0 && commissionMax > 0) {
                // Equal bounds give a single value, such as "2.5%", instead of a range.
                if (commissionMin == commissionMax) {
                    this.commission = commissionMin + "%";
                } else {
                    this.commission = commissionMin + "% - " + commissionMax
                            + "%";
                }
            } else if (commissionMin <= 0 && commissionMax > 0) {
                this.commission = commissionMax + "%";
            } else if (commissionMin > 0 && commissionMax <= 0) {
                this.commission = commissionMin + "%";
            }
        }

        return commission;
    }

    /**
     * Section numbers that appear as the first feeds entry; pass one of them as feed to
     * getOrderedFields.
     */
    public static final int PRIVATE_INFO = 1;
    public static final int SALEABLE_INFO = 2;
    public static final int PUBLIC_INFO = 3;
    public static final int GET_DESCRIP_TEXT = 1;
    /**
     * GET_ORDER_ID and GET_ISLINKIFY match the feeds indexes 1 and 2, which hold the position and
     * the flag.
     */
    public static final int GET_ORDER_ID = 1;
    public static final int GET_ISLINKIFY = 2;
    public static final int LINKIFY_NO = 0;
    public static final int LINKIFY_YES = 1;

    /**
     * For example, feed 2 returns showFlatAddress, showFlatOpeningHours, salesPlaceAddress,
     * cashierOrderAmount and cashierOrderPayable. getDeclaredFields sees only fields declared on
     * the runtime class, so a subclass would not see these.
     */
    public Field[] getOrderedFields(final int feed) {
        List<Field> fieldList = new ArrayList<Field>();
        for (Field field : this.getClass().getDeclaredFields()) {
            DisplaySetting setting = field.getAnnotation(DisplaySetting.class);
            // Fields without the annotation or with an empty feeds array are skipped.
            if (setting != null && setting.feeds().length > 0 && setting.feeds()[0] == feed) {
                fieldList.add(field);
            }
        }

        Field[] fields = fieldList.toArray(new Field[fieldList.size()]);

        // getDeclaredFields returns fields in no particular order, so this sort is what fixes the
        // display order.
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field lhs, Field rhs) {
                DisplaySetting setting1 = lhs.getAnnotation(DisplaySetting.class);
                DisplaySetting setting2 = rhs.getAnnotation(DisplaySetting.class);
                if (setting1 != null && setting2 != null) {
                    // Every selected field needs at least two feeds entries, because index 1 is
                    // read here.
                    return setting1.feeds()[1] - setting2.feeds()[1];
                }
                if (setting1 != null && setting2 == null) return -1;
                if (setting1 == null && setting2 != null) return 1;
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return fields;
    }

    /**
     * RUNTIME retention lets getAnnotation find the annotation by reflection; otherwise
     * getOrderedFields would return an empty array.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DisplaySetting {
        int[] feeds();
        /**
         * Name of a display label; this class does not read it.
         */
        String descriptionIdName();
    }
}
