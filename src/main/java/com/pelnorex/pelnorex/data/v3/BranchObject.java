/*
 * Branch record with address, phone, region, coordinates, timestamps, teams and attachments. Two
 * helpers gather contact data from the teams list. Both skip null teams and null or empty values,
 * and keep duplicates in team order.
 */
package com.pelnorex.pelnorex.data.v3;

import android.util.Log;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;
import com.pelnorex.pelnorex.data.v3.postV3.AttachmentObject;

import java.util.ArrayList;

public class BranchObject extends RcEntity {
    public String branchCode;
    public String status;
    public String displayAddressEn;
    public String displayAddress;
    public String primaryPhone;
    public String googleBusinessId;
    public String businessRegionLocationId;
    public String businessRegionDisplayTextEn;
    public String businessRegionDisplayTextHk;
    public Double latitude;
    public Double longitude;
    public Boolean isActive;
    public Long dateCreated;
    public Long dateModified;
    public ArrayList<TeamObject> teams;
    public AttachmentObject[] attachments;

    /**
     * Always returns a list, which is empty when teams is null or empty or when no team has an
     * email.
     */
    public ArrayList<String> getAllTeamEmail(){
        ArrayList<String> results = new ArrayList<>();

        if(teams != null && !teams.isEmpty()){
            for(TeamObject item : this.teams){
                if(item != null && item.email != null && !item.email.isEmpty()) {
                    results.add(item.email);
                }
            }
        }

        return results;
    }

    /**
     * Returns null, not an empty list, when teams is null or empty; otherwise it returns the
     * collected telephone numbers.
     */
    public ArrayList<String> getOtherNumbers(){
        if (teams == null || teams != null && teams.isEmpty()) {
            return null;
        }

        ArrayList<String> others = new ArrayList<>();

        // If an exception is thrown during the loop, it is logged at debug level and the numbers
        // gathered so far are still returned.
        try {
            for (TeamObject team : teams) {
                if (team != null && team.telephone != null && !team.telephone.isEmpty()) {
                    others.add(team.telephone);
                }
            }
        } catch (Exception e){
            Log.d("runtime", "BranchObject getOtherNumber fail : " + e.getMessage());
        }

        return others;
    }
}
