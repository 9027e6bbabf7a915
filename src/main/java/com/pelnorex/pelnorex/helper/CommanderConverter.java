/*
 * Turns a CommanderObject search result into a CommandObject for the UI, then adds its
 * query-string parameters. CommandConvert drives the flow: ConvertCommandObject fills range fields
 * and display text from the area, price, date and room arrays, and then the search type and post
 * type are chosen. CommandConverter then adjusts the ranges, and ConvertCommandString adds
 * parameters whose names depend on the search type. One shared instance comes from
 * getCommanderConverter and keeps the first Context it was given for resource strings.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.CommanderObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;

public class CommanderConverter {
    /**
     * Used only to read resource strings; it is fixed by the first getCommanderConverter call and
     * never replaced.
     */
    Context _context;
    private static CommanderConverter commanderConverter;
    /**
     * Creates the shared instance lazily on first use; later calls return that instance and ignore
     * their context argument.
     */
    public static CommanderConverter getCommanderConverter(Context context) {
        if (commanderConverter == null)
            commanderConverter = new CommanderConverter(context);
        return commanderConverter;
    }
    private CommanderConverter(Context context) {
        this._context = context;
    }

    /**
     * Null input returns an empty CommandObject. Otherwise the result carries a search type, a
     * post type, adjusted ranges and parameter strings. A non-empty documentClass selects the enum
     * value whose getType() equals it, and if none matches, no search type is set. The searchType
     * argument is only a fallback for an empty documentClass.
     */
    public CommandObject CommandConvert(CommanderObject commanderObject, CommanderSearchTypeEnum searchType) {
        CommandObject ret = new CommandObject();
        if(commanderObject != null) {
            CommandObject uiObject = ConvertCommandObject(commanderObject);
            uiObject.predictionObject = commanderObject.predictions;

            // set searchType
            if(!commanderObject.documentClass.equals("")){
                // This is a linear match with no break, so if two enum values shared a type string
                // the last one would win.
                for (CommanderSearchTypeEnum t : CommanderSearchTypeEnum.values()) {
                    if(t.getType().equals(commanderObject.documentClass))
                        uiObject.setSearchType(t, _context);
                }
            }else{
                // trim() is called here, so price, priceFrom and priceTo must be non-null. A price
                // display plus at least one bound selects POST; otherwise the caller's
                // searchType is used.
                if(!uiObject.price.trim().equals("")
                        && (!uiObject.priceFrom.trim().equals("")
                        || !uiObject.priceTo.trim().equals("")))
                    uiObject.setSearchType(CommanderSearchTypeEnum.POST, _context);
                else
                    uiObject.setSearchType(searchType, _context);
            }

            // set postType
            if(commanderObject.documentType.equals("") || commanderObject.documentType.equals(PostTypeEnum.SALES.getDescription()))
                uiObject.setPostType(PostTypeEnum.SALES);
            else
                uiObject.setPostType(PostTypeEnum.RENT);

            // The range adjustment runs on the typed object before the parameters are built, so
            // ConvertCommandString works on the ranges it returns. This step has to come after the
            // search type is set, because the parameter names depend on that type.
            ret = ConvertCommandString(CommandConverter.getCommandConverter(_context).exchangeRangeValueByIncorrectValue(uiObject));
        }
        return ret;
    }

    /**
     * Each range array is read by its length. With one element it is an open bound: operator "lt"
     * makes it the upper bound, and any other operator makes it the lower. With two or more, index
     * 0 is the lower bound and index 1 the upper, and any extra entries are ignored. A null array
     * leaves the fields unset. Values are strings parsed with Integer.parseInt or
     * Double.parseDouble, so a non-numeric value throws NumberFormatException.
     */
    public CommandObject ConvertCommandObject(CommanderObject commanderObject) {
        CommandObject uiObject = new CommandObject();

        //region area
        if (commanderObject.area != null && commanderObject.area.length == 1) {
            // Example: {operator "lt", value "1200"} sets areaTo to "1200". The area display
            // becomes 1200 formatted with the grouping format, then the feet string, then the
            // less-than string.
            if (commanderObject.area[0].operator.equals("lt")) {
                uiObject.areaTo = commanderObject.area[0].value;

                uiObject.area =
                        String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(uiObject.areaTo))
                        + _context.getResources().getString(R.string.feet)
                        + _context.getResources().getString(R.string.filter_less_than);
            } else {
                // Any operator other than "lt", such as "gt", is taken as a lower bound.
                uiObject.areaFrom = commanderObject.area[0].value;
                uiObject.area =
                        String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(uiObject.areaFrom))
                        + _context.getResources().getString(R.string.feet)
                        + _context.getResources().getString(R.string.filter_grather_than);
            }
        } else if (commanderObject.area != null && commanderObject.area.length > 1) {
            // Index 0 is always taken as the lower bound and index 1 as the upper; their order is
            // not compared at this point.
            uiObject.areaFrom = commanderObject.area[0].value;
            uiObject.areaTo = commanderObject.area[1].value;
            uiObject.area =
                    String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(uiObject.areaFrom))
                    + _context.getResources().getString(R.string.feet)
                    + _context.getResources().getString(R.string.filter_to)
                    + String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(uiObject.areaTo))
                    + _context.getResources().getString(R.string.feet);
        }
        //endregion

        //region price
        if (commanderObject.price != null && commanderObject.price.length == 1) {
            if (commanderObject.price[0].operator.equals("lt")) {
                uiObject.priceTo = commanderObject.price[0].value;
                // Only the first two entries of the formatPrice result are used, joined with no
                // separator, before the bound text is appended.
                String[] formatedPriceTo =
                        NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(uiObject.priceTo), _context);
                uiObject.price = formatedPriceTo[0]
                                + formatedPriceTo[1]
                                + _context.getResources().getString(R.string.filter_less_than);
            } else {
                uiObject.priceFrom = commanderObject.price[0].value;
                String[] formatedPriceFrom =
                        NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(uiObject.priceFrom), _context);
                uiObject.price = formatedPriceFrom[0]
                                + formatedPriceFrom[1]
                                + _context.getResources().getString(R.string.filter_grather_than);
            }
        } else if (commanderObject.price != null && commanderObject.price.length > 1) {
            uiObject.priceFrom = commanderObject.price[0].value;
            uiObject.priceTo = commanderObject.price[1].value;

            String[] formatedPriceFrom =
                    NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(uiObject.priceFrom), _context);
            String[] formatedPriceTo =
                    NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(uiObject.priceTo), _context);

            uiObject.price = formatedPriceFrom[0]
                    + formatedPriceFrom[1]
                    + _context.getResources().getString(R.string.filter_to)
                    + formatedPriceTo[0]
                    + formatedPriceTo[1];
        }
        //endregion

        //region time range
        DateComparator dc = DateComparator.getDateComparator();
        // An open date range is closed with today's date. "lt" gives a range from today to the
        // given date, and any other operator gives the given date to today. Input dates are
        // MM/dd/yyyy and are stored as yyyy/MM/dd.
        if (commanderObject.date != null && commanderObject.date.length == 1) {
            if (commanderObject.date[0].operator.equals("lt")) {
                uiObject.timeRangeFrom = dc.getCurrentDate();
                uiObject.timeRangeTo = dc.getFormatedDate(commanderObject.date[0].value);
                uiObject.timeRange = uiObject.timeRangeFrom + _context.getResources().getString(R.string.filter_to) + uiObject.timeRangeTo;

            } else {
                uiObject.timeRangeFrom = dc.getFormatedDate(commanderObject.date[0].value);
                uiObject.timeRangeTo = dc.getCurrentDate();
                uiObject.timeRange = uiObject.timeRangeFrom + _context.getResources().getString(R.string.filter_to) + uiObject.timeRangeTo;
            }
        } else if (commanderObject.date != null && commanderObject.date.length > 1) {
            uiObject.timeRangeFrom = dc.getFormatedDate(commanderObject.date[0].value);
            uiObject.timeRangeTo = dc.getFormatedDate(commanderObject.date[1].value);
            uiObject.timeRange = uiObject.timeRangeFrom + _context.getResources().getString(R.string.filter_to) + uiObject.timeRangeTo;
        }
        //endregion

        //region bedroom
        if (commanderObject.room != null && commanderObject.room.length == 1) {
            // Only a single exact "=" room count is used, and it sets from, to and the display to
            // the same value. Any other operator or a multi-element array leaves the bedroom
            // fields unset.
            if(commanderObject.room[0].operator.equals("=")){
                uiObject.bedroomFrom = commanderObject.room[0].value;
                uiObject.bedroomTo = commanderObject.room[0].value;
                uiObject.bedroom = uiObject.bedroomTo;
            }
        }
        //endregion

        //region address structure
        if(commanderObject.address != null) {
            // Only the first address element is turned into a location id; the whole array is
            // still stored on addressObject.
            uiObject.id = ConvertCommanderAddress(commanderObject.address[0]);
        }
        uiObject.addressObject = commanderObject.address;
        //endregion

        //region interpretation
        uiObject.interpretationObject = commanderObject.interpretation;
        //endregion

        return uiObject;
    }

    /**
     * Fills the parameter fields in place and returns the same object. TRANSACTION and POST name
     * the same values differently, and the keys are case-sensitive as written, such as "&areato"
     * versus "&AreaTo". TRANSACTION also adds a registration-date lower bound, and POST adds
     * bedroom bounds. A null or empty value produces no parameter, and any other search type sets
     * nothing. Example: POST with priceFrom "500000" sets priceFromParameter to
     * "&PriceFrom=500000".
     */
    public CommandObject ConvertCommandString(CommandObject uiObject) {
        switch (uiObject.searchType){
            case TRANSACTION:

                //region area from
                if (uiObject.areaFrom != null && !uiObject.areaFrom.equals(""))
                    uiObject.areaFromParameter = String.format("&areaFrom=%s", uiObject.areaFrom);
                //endregion

                //region area to
                if (uiObject.areaTo != null && !uiObject.areaTo.equals(""))
                    uiObject.areaToParameter = String.format("&areato=%s", uiObject.areaTo);
                //endregion

                //region price from
                if (uiObject.priceFrom != null && !uiObject.priceFrom.equals(""))
                    uiObject.priceFromParameter = String.format("&considerationFrom=%s", uiObject.priceFrom);
                //endregion

                //region price to
                if (uiObject.priceTo != null && !uiObject.priceTo.equals(""))
                    uiObject.priceToParameter = String.format("&considerationTo=%s", uiObject.priceTo);
                //endregion

                //region time range from
                if (uiObject.timeRangeFrom != null && !uiObject.timeRangeFrom.equals(""))
                    uiObject.timeRangeFromParameter = String.format("&registrationDateFrom=%s",uiObject.timeRangeFrom);
                //endregion
                break;
            // Bedroom values are trimmed before insertion, but area and price values go in as they
            // are.
            case POST:
                //region area from
                if (uiObject.areaFrom != null && !uiObject.areaFrom.equals(""))
                    uiObject.areaFromParameter = String.format("&AreaFrom=%s", uiObject.areaFrom);
                //endregion

                //region area to
                if (uiObject.areaTo != null && !uiObject.areaTo.equals(""))
                    uiObject.areaToParameter = String.format("&AreaTo=%s", uiObject.areaTo);
                //endregion

                //region price from
                if (uiObject.priceFrom != null && !uiObject.priceFrom.equals(""))
                    uiObject.priceFromParameter = String.format("&PriceFrom=%s", uiObject.priceFrom);
                //endregion

                //region price to
                if (uiObject.priceTo != null && !uiObject.priceTo.equals(""))
                    uiObject.priceToParameter = String.format("&PriceTo=%s", uiObject.priceTo);
                //endregion

                //region bedroom from
                if (uiObject.bedroomFrom != null && !uiObject.bedroomFrom.equals(""))
                    uiObject.bedroomFromParameter = String.format("&bedroomFrom=%s", uiObject.bedroomFrom.trim());
                //endregion

                //region bedroom to
                if (uiObject.bedroomTo != null && !uiObject.bedroomTo.equals(""))
                    uiObject.bedroomToParameter = String.format("&bedroomTo=%s", uiObject.bedroomTo.trim());
                //endregion
                break;
            default:
                break;
        }
        return uiObject;
    }

    /**
     * Returns the locationId of the most specific level present. Levels are checked from region
     * down to unit, and each non-null one overwrites the result, so unit beats block, block beats
     * phase, and so on. Example: with district and street both set, the street's id is returned. A
     * null argument or no levels gives "".
     */
    public String ConvertCommanderAddress(CommanderAddressObject commanderAddressObject) {
        String returnid = "";
        if (commanderAddressObject != null) {
            if (commanderAddressObject.region != null)
                returnid = commanderAddressObject.region.locationId;
            if (commanderAddressObject.scope != null)
                returnid = commanderAddressObject.scope.locationId;
            if (commanderAddressObject.district != null)
                returnid = commanderAddressObject.district.locationId;
            if (commanderAddressObject.smallDistrict != null)
                returnid = commanderAddressObject.smallDistrict.locationId;
            if (commanderAddressObject.street != null)
                returnid = commanderAddressObject.street.locationId;
            if (commanderAddressObject.estate != null)
                returnid = commanderAddressObject.estate.locationId;
            if (commanderAddressObject.phase != null)
                returnid = commanderAddressObject.phase.locationId;
            if (commanderAddressObject.block != null)
                returnid = commanderAddressObject.block.locationId;
            if (commanderAddressObject.unit != null)
                returnid = commanderAddressObject.unit.locationId;
        }
        return returnid;
    }
}
