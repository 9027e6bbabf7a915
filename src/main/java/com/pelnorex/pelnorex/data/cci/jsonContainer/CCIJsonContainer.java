/*
 * Holds parsed CCL, CCI and estate index record arrays with a region address type, on top of the
 * shared container fields. presetUpViewData walks each non-empty array in turn, and each record
 * sets its own change-percentage colour. getCCLsWithDescription gives a filtered view of the CCL
 * records.
 */
package com.pelnorex.pelnorex.data.cci.jsonContainer;

import com.pelnorex.pelnorex.data.cci.CCIObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.EstateIndexObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.base.JsonContainer;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class CCIJsonContainer extends JsonContainer implements Serializable {

    public CCLObject[] ccl;
    public CCIObject[] cci;
    public EstateIndexObject[] estateIndex;
    public CCI_RegionAddressTypeEnum addressTypeEnum;

    /**
     * Returns null when ccl is null. Otherwise it returns a new list holding only the records
     * whose Description is non-null and non-empty, and the list is empty if none qualify.
     */
    public ArrayList<CCLObject> getCCLsWithDescription(){
        if(ccl != null){
            ArrayList<CCLObject> results = new ArrayList<>();

            for(CCLObject item : ccl){
                if(item.Description != null && item.Description.length() > 0){
                    results.add(item);
                }
            }
            return results;
        }
        return null;
    }

    @Override
    public void presetUpViewData() {
        try {
            if (this.ccl != null && this.ccl.length > 0) {
                for (CCLObject item : this.ccl) {
                    item.setColorOfChangePercentage();
                }
            }

            if (this.cci != null && this.cci.length > 0) {
                for(CCIObject item : this.cci) {
                    item.setColorOfChangePercentage();
                }
            }

            if(this.estateIndex != null && this.estateIndex.length > 0){
                for (EstateIndexObject item : this.estateIndex) {
                    item.setColorOfChangePercentage();
                }
            }
        }catch (Exception e){
        }
    }
}
