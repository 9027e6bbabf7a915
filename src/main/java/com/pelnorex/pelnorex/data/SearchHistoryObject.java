/*
 * Holds one saved search and turns it into display strings for a history list. A record is either
 * a firsthand search, built from free text and a section, or a general search, built from a
 * CommandObject, a SortingObject and a result count; isFirstHandSearch tells the display methods
 * which fields to read. getAddressDisplayText, getSearchTypeDisplayText and
 * getSearchConditionDisplayText build localized text through the given Context. The static
 * removeLastDigit helper trims the trailing comma that the comma-joined pieces leave behind.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;

import java.io.Serializable;

public class SearchHistoryObject implements Serializable {

    /**
     * Used for general searches; isFirstHandSearch stays false, so the display methods read
     * searchDetails and sortingObject.
     */
    public SearchHistoryObject(int resultCount, CommandObject searchDetails, SortingObject sortingObject) {
        this.searchDetails = searchDetails;
        this.sortingObject = sortingObject;
        this.resultCount = resultCount;
    }


    /**
     * Used for firsthand searches; resultCount stays 0 and searchDetails stays null.
     */
    public SearchHistoryObject(String addressContent, FirstHandSectionEnum firstHandSectionEnum) {
        this.isFirstHandSearch = true;
        this.firsthandSearchText = addressContent;
        this.firstHandSectionEnum = firstHandSectionEnum;
    }

    public int resultCount = 0;

    public boolean isFirstHandSearch = false;
    public CommandObject searchDetails;
    public SortingObject sortingObject;
    public String firsthandSearchText = "";
    public FirstHandSectionEnum firstHandSectionEnum;


    /**
     * Each later step can replace the text from the step before, so the last non-empty source
     * wins: address values, then selected location, then post number, then tag display. An empty
     * result falls back to the address_id_0 string.
     */
    public String getAddressDisplayText(Context context){
        String text = "";
        if (isFirstHandSearch){
            if (firsthandSearchText != null && firsthandSearchText.length() > 0){
                // Free text takes precedence over the section.
                text = firsthandSearchText;
            }else if (firstHandSectionEnum != null) {
                text = context.getResources()
                        .getString(firstHandSectionEnum.getName());
            }
        }else {
            if (searchDetails != null){
                if (searchDetails.addressObject != null) {
                    text = "";
                    // Joins every non-null value of the first address entry with a trailing
                    // space-comma, e.g. values A and B give A ,B , before the final comma is
                    // trimmed.
                    for (CommanderAddressValueObject addressValueObject :
                            searchDetails.addressObject[0].values()) {
                        if (addressValueObject != null && addressValueObject.value != null)
                            text += addressValueObject.value + " ,";
                    }
                    // If any address part contains Unnamed Road, in any letter case, the whole
                    // joined text is replaced by the address_id_0 string.
                    if (text.toLowerCase().contains("Unnamed Road".toLowerCase())) {
                        text = context.getResources().getString(R.string.address_id_0_display_text);
                    }
                    text = SearchHistoryObject.removeLastDigit(text);
                    if (text == null || (text != null && text.length() == 0)) {
                        text = context.getResources().getString(R.string.address_id_0_display_text);
                    }
                    // Text of only spaces, e.g. from a blank address value, shows the
                    // near_display_text string instead.
                    if (text.trim().length() == 0){
                        text = context.getResources().getString(R.string.near_display_text);
                    }
                }

                if(searchDetails.selectedLocation != null &&
                        searchDetails.selectedLocation.displayText != null &&
                        !searchDetails.selectedLocation.displayText.isEmpty()){
                    // A selected location's text takes precedence over the address.
                    text = searchDetails.selectedLocation.displayText;
                }

                // A post number replaces any address or location text; it is prefixed by a
                // localized label and ends in a space.
                if (searchDetails.postNo != null && !searchDetails.postNo.isEmpty()){
                    text = context.getString(R.string.post_no_section_search_history) + " "
                            + searchDetails.postNo + " ";
                }

                // Non-empty tag text from getAllTagsDisplay overrides everything set above.
                String results = searchDetails.getAllTagsDisplay(true, context);
                if (results != null && !results.isEmpty()) {
                    text = results;
                }
                if ((text == null || (text != null && text.isEmpty())))
                    text = context.getResources().getString(R.string.address_id_0_display_text);
                // Runs last, so the tfivideo token is replaced whichever source supplied the text.
                text = text.replace("tfivideo",context.getResources().getString(R.string.video));
            }
        }

        return text;
    }

    /**
     * Returns a dash only when a general search has no searchType; firsthand searches always show
     * the FIRSTHAND display name.
     */
    public String getSearchTypeDisplayText(Context context){
        String text = "-";
        if (isFirstHandSearch){
            text = MixSearchTypeEnum.FIRSTHAND.getDisplayName(context);
        }else{
            if (searchDetails.searchType != null){
                text = searchDetails.searchType.getName(context);
            }
        }
        return text;
    }

    /**
     * Builds post type, sorting and filter text in that order; PROPERTY searches get only the
     * sorting part, and a null searchDetails gives an empty string.
     */
    public String getSearchConditionDisplayText(Context context){
        String text = "";
        if (searchDetails != null){
            // Only SALES and RENT add a label; other post types add nothing.
            if (searchDetails.searchType != null && searchDetails.searchType != CommanderSearchTypeEnum.PROPERTY){
                switch (searchDetails.postType){
                    case SALES:
                        text += context.getResources().getString(R.string.postfilter_type_sell) + " ,";
                        break;
                    case RENT:
                        text += context.getResources().getString(R.string.postfilter_type_rented) + " ,";
                        break;
                }
            }
            // Trims the comma after the post type label, so a label followed by space-comma ends
            // in a space before the sorting text is appended.
            text = SearchHistoryObject.removeLastDigit(text);
            text = SearchHistoryObject.removeLastDigit(text + sortingObject.toDisplayString(context) + " ");
            // A null searchType is not PROPERTY, so its price, area, time range and bedroom values
            // are still appended, each followed by a space.
            if(searchDetails.searchType != CommanderSearchTypeEnum.PROPERTY){
                if (searchDetails.price != null && !searchDetails.price.equals("")){
                    text += searchDetails.price + " ";
                }
                if (searchDetails.area != null && !searchDetails.area.equals("")){
                    text += searchDetails.area + " ";
                }
                if (searchDetails.timeRange != null && !searchDetails.timeRange.equals("")){
                    text += searchDetails.timeRange + " ";
                }
                if (searchDetails.bedroom != null && !searchDetails.bedroom.equals("")){
                    text += searchDetails.bedroom + " ";
                }
            }
        }
        return text;
    }


    /**
     * Strips at most one trailing comma and leaves anything else as is; null and empty input come
     * back unchanged, and a space after the comma stops the trim.
     */
    public static String removeLastDigit(String input){
        if (input != null && input.length() > 0){
            char lastChar = input.charAt(input.length()-1);
            if (lastChar == ',') {
                input = input.substring(0,input.length()-1);
            }
        }
        return input;
    }
}
