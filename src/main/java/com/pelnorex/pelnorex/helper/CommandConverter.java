/*
 * Edits the search command behind a property search: it turns values returned for a command into
 * display labels, removes the criteria behind one tag, merges a newly parsed command into the
 * current one, and clears or rebuilds parts of it. One shared instance holds the Context used for
 * string resources, enum labels and the search-type setter. Most methods change the CommandObject
 * passed in and return that same reference, so callers see the edits in their own object. Only the
 * two reset methods build a fresh CommandObject. The search type decides which range group may
 * hold values: transaction searches keep the time range, post searches keep the bedroom group, and
 * other types clear both.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PostTagEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.enums.SearchFilterBedroomEnum;
import com.pelnorex.pelnorex.enums.SearchFilterTimeRangeEnum;
import com.pelnorex.pelnorex.ui.editText.RcEditText.TagType;

public class CommandConverter
{
	/**
	 * Lazily created shared instance; it keeps the Context from the first call for its whole
	 * lifetime.
	 */
	private static CommandConverter commandConverter;
	
	/**
	 * Used to resolve enum labels and string resources and passed to setSearchType, so the labels
	 * follow this context's resources.
	 */
	Context _context;
	
	
	/**
	 * Creates the instance on first use only; the context given on any later call is ignored. No
	 * synchronisation is done, so first use is expected from a single thread.
	 */
	public static CommandConverter getCommandConverter(Context context)
	{
		if (null == commandConverter)
		{
			commandConverter = new CommandConverter(context);
		}

		return commandConverter;
	}
	
	private CommandConverter(Context context)
	{
		_context = context;
	}
	
	/**
	 * Rewrites raw values in a returned command into display form in place. Transaction searches
	 * get a time-range label and lose their bedroom values; other searches get a bedroom label
	 * with numeric bounds and lose their time range.
	 */
	public CommandObject UpdateCommandDescriptionByReturnedCommandObject(CommandObject commandObject)
	{
		CommandObject updatedObject = commandObject;
		String displayText = "";
		
		if (updatedObject.searchType==CommanderSearchTypeEnum.TRANSACTION)
		{
			if (updatedObject.timeRangeFrom!=null)
			{
				if (!updatedObject.timeRangeFrom.equals(""))
				{
					DateComparator dateComparator = DateComparator.getDateComparator();
					
					// The start date is classified against the current date by DateComparator.
					// Only the 7-day, 30-day and 6-month results set a label; any other result
					// leaves timeRange as it was.
					SearchFilterTimeRangeEnum dateCompareResult = dateComparator.calulateDateDiff(dateComparator.toDate(updatedObject.timeRangeFrom));
					
					if (dateCompareResult==SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_7DAY)
					{
						displayText = SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_7DAY.getTimeRangeState(_context);
						updatedObject.timeRange = displayText;
					}
					else if (dateCompareResult==SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_30DAY)
					{
						displayText = SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_30DAY.getTimeRangeState(_context);
						updatedObject.timeRange = displayText;
					}
					else if (dateCompareResult==SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_6MONTH)
					{
						displayText = SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_6MONTH.getTimeRangeState(_context);
						updatedObject.timeRange = displayText;
					}
				}
				else
				{
					// An empty start date also blanks the end date, so the pair never holds a
					// half-set range.
					updatedObject.timeRangeFrom = "";
					updatedObject.timeRangeTo = "";
					
				}
				
			}
			updatedObject.bedroom = "";
			updatedObject.bedroomTo = "";
			updatedObject.bedroomFrom = "";
		}
		else
		{
			// A null bedroom is left null. Only a non-empty numeric string is mapped, by comparing
			// it with each enum's bedroom number written as text.
			if (updatedObject.bedroom!=null)
			{
				if (!updatedObject.bedroom.equals(""))
				{
					try
					{
						// On a match, bedroom becomes the localised label and both bounds become
						// that number, so a single room count is stored as an equal from and to.
						if (updatedObject.bedroom.equals(Integer.toString(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_ONE.getBedroomNumber())))
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_ONE.getLayoutState(_context);
							updatedObject.bedroomTo = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_ONE.getBedroomNumber());
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_ONE.getBedroomNumber());
						}
						else if (updatedObject.bedroom.equals(Integer.toString(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_TWO.getBedroomNumber())))
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_TWO.getLayoutState(_context);
							updatedObject.bedroomTo = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_TWO.getBedroomNumber());
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_TWO.getBedroomNumber());
						}
						else if (updatedObject.bedroom.equals(Integer.toString(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_THREE.getBedroomNumber())))
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_THREE.getLayoutState(_context);
							updatedObject.bedroomTo = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_THREE.getBedroomNumber());
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_THREE.getBedroomNumber());
						}
						else if (updatedObject.bedroom.equals(Integer.toString(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FOUR.getBedroomNumber())))
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FOUR.getLayoutState(_context);
							updatedObject.bedroomTo = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FOUR.getBedroomNumber());
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FOUR.getBedroomNumber());
						}
						else if (updatedObject.bedroom.equals(Integer.toString(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getBedroomNumber())))
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getLayoutState(_context);
							// Five-or-more is open ended: bedroomTo stays empty and only the lower
							// bound is set.
							updatedObject.bedroomTo = "";
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getBedroomNumber());
						}
						else if ( Integer.parseInt(updatedObject.bedroom) >= SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getBedroomNumber())
						{
							updatedObject.bedroom = SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getLayoutState(_context);
							updatedObject.bedroomTo = "";
							updatedObject.bedroomFrom = String.valueOf(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE.getBedroomNumber());
						}
						else
						{
							// A number below every listed value that matched nothing, such as zero
							// or a negative, clears the whole bedroom group.
							updatedObject.bedroom = "";
							updatedObject.bedroomTo = "";
							updatedObject.bedroomFrom = "";
						}
					}
					catch (Exception e)
					{
						// ignore a bedroom value that is not a number
					}
				}
				else
				{
					updatedObject.bedroom = "";
					updatedObject.bedroomTo = "";
					updatedObject.bedroomFrom = "";
				}
			}
			
			// Every non-transaction search type drops its time range, including its parameters.
			updatedObject.timeRange = "";
			updatedObject.timeRangeFrom = "";
			updatedObject.timeRangeTo = "";
		}
		return updatedObject;
	}
	

	/**
	 * Removes the criterion behind one deleted tag, identified by its type and display text, from
	 * the given command in place. A null text or command returns the input untouched. The checks
	 * are separate ifs rather than else-ifs, so one call can pass through several blocks, as an
	 * address tag does.
	 */
	public CommandObject removeCommand(CommandObject oldCommandObject, TagType type, String inputString)
	{
		CommandObject newCommandObject = oldCommandObject;
		if (inputString!=null && newCommandObject!=null)
		{
			if (type == TagType.COMMAND_SEARCHTEXT)
			{
				if (newCommandObject.searchText!=null)
				{
					newCommandObject.searchText = null;
					// remove search text => remove address object
					newCommandObject.addressObject = null;
					// Clearing the search text also drops the address it resolved to, and the
					// address id goes back to "0".
					newCommandObject.id = "0";
				}
			}
			
			if (type == TagType.POST_NO_TAG)
			{
				// Matched by substring, so the post number is cleared whenever the tag text
				// contains it.
				if (newCommandObject.postNo!=null && inputString.contains(newCommandObject.postNo))
				{
					newCommandObject.postNo = null;
				}
			}
			
			if (type == TagType.COMMAND_LOCATION)
			{
				newCommandObject.selectedLocation = null;
			}
			
			if (type == TagType.TAG_PRESET)
			{
				if (newCommandObject.selectedPresetTagType!=null && 
						newCommandObject.selectedPresetTagType == PresetPostTagEnum.getTypeByName(inputString, _context))
				{
					newCommandObject.selectedPresetTagType = null;
				}
			}
			
			// MTR and school-net tags are removed only from a non-empty tag list, keyed by the tag
			// text and its category.
			if (newCommandObject.selectedTags!=null && !newCommandObject.selectedTags.isEmpty())
			{
				if (type == TagType.TAG_MTR)
				{

					newCommandObject.removeTagsByKey(inputString, PostTagEnum.MTR);
				}
				
				if (type == TagType.TAG_SCHOOL_NET)
				{
					newCommandObject.removeTagsByKey(inputString, PostTagEnum.SCHOOLNET);
				}
			}
			
			// Address
			if (type == TagType.COMMAND_ADDRESS)
			{
				// Only the first element of the address array is inspected. Each address level
				// whose value equals the tag text is nulled, so every level holding that text is
				// removed.
				if (newCommandObject.addressObject!=null)
				{
					if (newCommandObject.addressObject[0].region!=null && 
							newCommandObject.addressObject[0].region.value.equals(inputString))
					{
						newCommandObject.addressObject[0].region = null;
					}
					
					if (newCommandObject.addressObject[0].scope!=null && 
							newCommandObject.addressObject[0].scope.value.equals(inputString))
					{
						newCommandObject.addressObject[0].scope = null;
					}
					
					if (newCommandObject.addressObject[0].district!=null && 
							newCommandObject.addressObject[0].district.value.equals(inputString))
					{
						newCommandObject.addressObject[0].district = null;
					}

					if (newCommandObject.addressObject[0].smallDistrict!=null && 
							newCommandObject.addressObject[0].smallDistrict.value.equals(inputString))
					{
						newCommandObject.addressObject[0].smallDistrict = null;
					}
					
					if (newCommandObject.addressObject[0].street!=null && 
							newCommandObject.addressObject[0].street.value.equals(inputString))
					{
						newCommandObject.addressObject[0].street = null;
					}
					
					if (newCommandObject.addressObject[0].estate!=null && 
							newCommandObject.addressObject[0].estate.value.equals(inputString))
					{
						newCommandObject.addressObject[0].estate = null;
					}
					
					if (newCommandObject.addressObject[0].phase!=null && 
							newCommandObject.addressObject[0].phase.value.equals(inputString))
					{
						newCommandObject.addressObject[0].phase = null;
					}
					
					if (newCommandObject.addressObject[0].block!=null && 
							newCommandObject.addressObject[0].block.value.equals(inputString))
					{
						newCommandObject.addressObject[0].block = null;
					}
					
					if (newCommandObject.addressObject[0].unit!=null && 
							newCommandObject.addressObject[0].unit.value.equals(inputString))
					{
						newCommandObject.addressObject[0].unit = null;
					}
					
					// rebuild the address id from the remaining address fields
					CommanderConverter commanderConverter = CommanderConverter.getCommanderConverter(_context);
					// The id is recomputed from the remaining levels; an empty result falls back
					// to "0", the same value used for no address.
					newCommandObject.id = commanderConverter.ConvertCommanderAddress(newCommandObject.addressObject[0]);
					if (newCommandObject.id.equals(""))
					{
						newCommandObject.id = "0";
					}
				}
			}
			
			if (type == TagType.COMMAND_POST_TYPE)
			{
				// Removing the rent tag turns the post type into sales and clears every price
				// field. Removing any other post-type name changes nothing.
				if (PostTypeEnum.RENT.getName(_context).equals(inputString))
				{
					newCommandObject.setPostType(PostTypeEnum.SALES);
					
					// reset all price value
					newCommandObject.price = "";
					newCommandObject.priceTo = "";
					newCommandObject.priceFrom = "";
					newCommandObject.priceFromParameter = "";
					newCommandObject.priceToParameter = "";
				}
			}
			
			if (type == TagType.COMMAND_PRICE)
			{
				// For price, area, time and bedroom, the display string must be non-null and match
				// the tag text exactly; then all five fields of that group are cleared together.
				if (newCommandObject.price.equals(inputString))
				{
					newCommandObject.price = "";
					newCommandObject.priceTo = "";
					newCommandObject.priceFrom = "";
					newCommandObject.priceFromParameter = "";
					newCommandObject.priceToParameter = "";
				}
			}
			
			// Area
			if (type == TagType.COMMAND_AREA)
			{
				if (newCommandObject.area.equals(inputString))
				{
					newCommandObject.area = "";
					newCommandObject.areaTo = "";
					newCommandObject.areaFrom = "";
					newCommandObject.areaFromParameter = "";
					newCommandObject.areaToParameter = "";
				}
			}
			
			// Time
			if (type == TagType.COMMAND_TIME)
			{
				if (newCommandObject.timeRange.equals(inputString))
				{
					newCommandObject.timeRange = "";
					newCommandObject.timeRangeTo = "";
					newCommandObject.timeRangeFrom = "";
					newCommandObject.timeRangeFromParameter = "";
					newCommandObject.timeRangeToParameter = "";
				}
			}
			
			// Bedroom
			if (type == TagType.COMMAND_BEDROOM)
			{
				if (newCommandObject.bedroom.equals(inputString))
				{
					newCommandObject.bedroom = "";
					newCommandObject.bedroomTo = "";
					newCommandObject.bedroomFrom = "";
					newCommandObject.bedroomFromParameter = "";
					newCommandObject.bedroomToParameter = "";
				}
			}
			
			// the detect address information is the default address, then set the address id as "0" and address object to null
			if (type == TagType.COMMAND_ADDRESS || type == TagType.FIRSTHAND_ADDRESS)
			{
				// Runs after the address block, so for the default-address tag it overrides any id
				// rebuilt above by dropping the address and resetting the id to "0".
				if (inputString.trim().equals(_context.getResources().getString(R.string.default_address_tag)))
				{
					newCommandObject.addressObject = null;
					newCommandObject.id = "0";
				}
			}
		}
		
		return newCommandObject;
	}
	
	/**
	 * Copies the filled-in parts of a newly parsed command onto the old one and returns the old
	 * object. Empty or null values in the new command leave the old values in place.
	 */
	public CommandObject MergeCommand(CommandObject oldCommandObject, CommandObject newCommandObject)
	{
		CommandObject commandObject = oldCommandObject;
		
		if (newCommandObject.postNo!=null && !newCommandObject.postNo.isEmpty())
		{
			commandObject.postNo = newCommandObject.postNo;
		}
		
		if (newCommandObject.searchText!=null)
		{
			commandObject.searchText = newCommandObject.searchText;
		}
		
		// A selected location takes precedence: when the new command has one, its address is not
		// merged at all.
		if (newCommandObject.selectedLocation!=null)
		{
			commandObject.selectedLocation = newCommandObject.selectedLocation;
		}else if (newCommandObject.addressObject!=null)
		{
			// An id of "0" carries no address, so the old id is kept while the address array is
			// still replaced.
			if (!newCommandObject.id.equals("0"))
			{
				commandObject.id = newCommandObject.id;
			}
			commandObject.addressObject = newCommandObject.addressObject;
		}
		
		if (newCommandObject.interpretationObject!=null)
		{
			commandObject.interpretationObject = newCommandObject.interpretationObject;
		}
		
		// The setters run only when the type actually changes.
		if (commandObject.postType!=newCommandObject.postType)
		{
			commandObject.setPostType(newCommandObject.postType);
		}
		
		// The tag list is always taken from the new command, even when it is empty or null.
		commandObject.setSelectedTags(newCommandObject.selectedTags);
		
		if (commandObject.searchType!=newCommandObject.searchType)
		{
			commandObject.setSearchType(newCommandObject.searchType, _context);
		}
		
		// Each range group is copied whole, keyed on its display string. For example, a new price
		// of "" keeps the old price and all four of its bounds and parameters.
		if (!newCommandObject.price.equals(""))
		{
			commandObject.price = newCommandObject.price;
			commandObject.priceFrom = newCommandObject.priceFrom;
			commandObject.priceTo = newCommandObject.priceTo;
			commandObject.priceFromParameter = newCommandObject.priceFromParameter;
			commandObject.priceToParameter = newCommandObject.priceToParameter;
		}
		
		if (!newCommandObject.area.equals(""))
		{
			commandObject.area = newCommandObject.area;
			commandObject.areaTo = newCommandObject.areaTo;
			commandObject.areaFrom = newCommandObject.areaFrom;
			commandObject.areaFromParameter = newCommandObject.areaFromParameter;
			commandObject.areaToParameter = newCommandObject.areaToParameter;
		}
		
		// The new search type chooses which range group survives the merge; the other group, or
		// both for other types, is blanked even if the old command had values.
		if (newCommandObject.searchType == CommanderSearchTypeEnum.TRANSACTION)
		{
			if (!newCommandObject.timeRange.equals(""))
			{
				commandObject.timeRange = newCommandObject.timeRange;
				commandObject.timeRangeTo = newCommandObject.timeRangeTo;
				commandObject.timeRangeFrom = newCommandObject.timeRangeFrom;
				commandObject.timeRangeFromParameter = newCommandObject.timeRangeFromParameter;
				commandObject.timeRangeToParameter = newCommandObject.timeRangeToParameter;
			}
			
			commandObject.bedroom = "";
			commandObject.bedroomFrom = "";
			commandObject.bedroomTo = "";
			commandObject.bedroomFromParameter = "";
			commandObject.bedroomToParameter = "";
		}
		else if (newCommandObject.searchType == CommanderSearchTypeEnum.POST)
		{
			if (!newCommandObject.bedroom.equals(""))
			{
				commandObject.bedroom = newCommandObject.bedroom;
				commandObject.bedroomTo = newCommandObject.bedroomTo;
				commandObject.bedroomFrom = newCommandObject.bedroomFrom;
				commandObject.bedroomFromParameter = newCommandObject.bedroomFromParameter;
				commandObject.bedroomToParameter = newCommandObject.bedroomToParameter;
			}
			
			commandObject.timeRange = "";
			commandObject.timeRangeFrom = "";
			commandObject.timeRangeTo = "";
			commandObject.timeRangeFromParameter = "";
			commandObject.timeRangeToParameter = "";
			
		}
		else
		{
			commandObject.bedroom = "";
			commandObject.bedroomFrom = "";
			commandObject.bedroomTo = "";
			commandObject.bedroomFromParameter = "";
			commandObject.bedroomToParameter = "";
			
			commandObject.timeRange = "";
			commandObject.timeRangeFrom = "";
			commandObject.timeRangeTo = "";
			commandObject.timeRangeFromParameter = "";
			commandObject.timeRangeToParameter = "";
		}
		

		
		return commandObject;
	}
	
	/**
	 * Applies the same range-clearing rule as the end of MergeCommand, but keyed on the given type
	 * rather than a new command.
	 */
	public CommandObject updateCommandBedRoomAndTimeRangeValueBySearchType(CommandObject oldCommandObject, CommanderSearchTypeEnum compareType)
	{
		CommandObject commandObject = oldCommandObject;
		
		if (compareType == CommanderSearchTypeEnum.TRANSACTION)
		{
			commandObject.bedroom = "";
			commandObject.bedroomFrom = "";
			commandObject.bedroomTo = "";
			commandObject.bedroomFromParameter = "";
			commandObject.bedroomToParameter = "";
		}
		else if ( compareType == CommanderSearchTypeEnum.POST)
		{
			
			commandObject.timeRange = "";
			commandObject.timeRangeFrom = "";
			commandObject.timeRangeTo = "";
			commandObject.timeRangeFromParameter = "";
			commandObject.timeRangeToParameter = "";
			
		}
		else
		{
			commandObject.bedroom = "";
			commandObject.bedroomFrom = "";
			commandObject.bedroomTo = "";
			commandObject.bedroomFromParameter = "";
			commandObject.bedroomToParameter = "";
			
			commandObject.timeRange = "";
			commandObject.timeRangeFrom = "";
			commandObject.timeRangeTo = "";
			commandObject.timeRangeFromParameter = "";
			commandObject.timeRangeToParameter = "";
		}
		
		return commandObject;
	}
	
	/**
	 * Clears only the bedroom label and bounds; bedroomFromParameter and bedroomToParameter keep
	 * their values.
	 */
	public CommandObject resetRoomValue(CommandObject oldCommandObject)
	{
		CommandObject commandObject = oldCommandObject;
		commandObject.bedroom = "";
		commandObject.bedroomTo = "";
		commandObject.bedroomFrom = "";
		
		return commandObject;
	}
	
	public CommandObject resetPriceRangeValue(CommandObject oldCommandObject)
	{
		CommandObject commandObject = oldCommandObject;
		commandObject.price = "";
		commandObject.priceTo = "";
		commandObject.priceFrom = "";
		commandObject.priceFromParameter = "";
		commandObject.priceToParameter = "";
		
		return commandObject;
	}
	
	public CommandObject resetAreaRangeValue(CommandObject oldCommandObject)
	{
		CommandObject commandObject = oldCommandObject;
		commandObject.area = "";
		commandObject.areaTo = "";
		commandObject.areaFrom = "";
		commandObject.areaFromParameter = "";
		commandObject.areaToParameter = "";
		
		return commandObject;
	}
	
	/**
	 * Puts from and to in ascending order for area, then for price, comparing them as ints. For
	 * example, areaFrom "800" and areaTo "500" become "500" and "800". Pairs with either side
	 * empty are skipped.
	 */
	public CommandObject exchangeRangeValueByIncorrectValue(CommandObject oldCommandObject)
	{
		try
		{
			CommandObject commandObject = oldCommandObject;
			String tempFrom = "";
			String tempTo = "";

			// check area value
			if (!commandObject.areaFrom.equals("") && !commandObject.areaTo.equals(""))
			{
				if (Integer.parseInt(commandObject.areaFrom)>Integer.parseInt(commandObject.areaTo))
				{
					tempFrom = commandObject.areaFrom;
					tempTo = commandObject.areaTo;
					commandObject.areaFrom = tempTo;
					commandObject.areaTo = tempFrom;
				}
			}
			// check price value
			if (!commandObject.priceFrom.equals("") && !commandObject.priceTo.equals(""))
			{
				if (Integer.parseInt(commandObject.priceFrom)>Integer.parseInt(commandObject.priceTo))
				{
					tempFrom = commandObject.priceFrom;
					tempTo = commandObject.priceTo;
					commandObject.priceFrom = tempTo;
					commandObject.priceTo = tempFrom;
				}
			}
			
			return commandObject;
		}
		catch (Exception e)
		{
			// A non-numeric or out-of-int-range value, or a null field, lands here. The same
			// object comes back, so an area swap done before a failing price check stays applied.
			Log.d("CommandConverter", "CommandConverter.exchangeRangeValueByIncorrectValue error");
			
			return oldCommandObject;
		}
		

	}
	
	/**
	 * Builds a fresh command that keeps only the search type, the first address element and the id
	 * of the old one; all other criteria return to CommandObject defaults.
	 */
	public CommandObject resetCommandObjectForChangeType(CommandObject oldCommandObject)
	{
		CommanderSearchTypeEnum tempSearchType;
		CommanderAddressObject tempAddressObject;
		String tempId;
		CommandObject newCommand;
		
		try
		{
			// Reset the command value except search type and address information
			tempSearchType = CommanderSearchTypeEnum.POST;
			tempAddressObject = new CommanderAddressObject();
			
			CommandObject commandObject = oldCommandObject;
			
			if (commandObject.searchType!=null)
			{
				tempSearchType = commandObject.searchType;
			}
			
			if (commandObject.addressObject!=null)
			{
				tempAddressObject = commandObject.addressObject[0];
			}
			
			tempId = commandObject.id;
			
			newCommand = new CommandObject();
		}
		catch (Exception e)
		{
			// Failure while reading the old command, for example a null argument, returns it
			// unchanged.
			return oldCommandObject;
		}
		
		try
		{
			// The kept address is stored as a one-element array. It is the same instance the old
			// command holds, not a copy.
			newCommand.addressObject = new CommanderAddressObject[] {tempAddressObject};
			newCommand.id = tempId;

			newCommand.setSearchType(tempSearchType, _context);
		}
		catch (Exception e)
		{
			// keep the partly reset command
		}
		
		return newCommand;
	}
	
	/**
	 * Builds a fresh command keeping the search type, search text and, for post searches, the
	 * selected location. Other searches get an address and id instead, each either kept or reset
	 * depending on the two flags. Both flags are unboxed, so they must not be null.
	 */
	public CommandObject resetCommandObject(CommandObject oldCommandObject, Boolean isKeepAddress, Boolean isKeepId)
	{
		CommanderAddressObject tempAddressObject = new CommanderAddressObject();
		// Without isKeepId the id restarts at "0", and without a kept address an empty address
		// object is used.
		String tempId = "0";

		if (isKeepAddress && oldCommandObject.addressObject!=null)
		{
			tempAddressObject = oldCommandObject.addressObject[0];
		}

		if (isKeepId)
		{
			tempId = oldCommandObject.id;
		}
		
		// Reset the command value except address information
		CommanderSearchTypeEnum currentSearchType = oldCommandObject.searchType;
		LocationObject tempSelectedLocation = oldCommandObject.selectedLocation;
		String tempSearchText = oldCommandObject.searchText;
		
		CommandObject newCommand;
		try
		{
			newCommand = new CommandObject();
		}
		catch (Exception e)
		{
			return oldCommandObject;
		}
		
		try
		{
			newCommand.setSearchType(currentSearchType, _context);
			newCommand.setSelectedTags(newCommand.selectedTags);
			
			newCommand.searchText = tempSearchText;
			
			// handle the selected location or address information
			if (newCommand.searchType==CommanderSearchTypeEnum.POST)
			{
				newCommand.selectedLocation = tempSelectedLocation;
			}
			else
			{
				newCommand.addressObject = new CommanderAddressObject[] {tempAddressObject};
				newCommand.id = tempId;
			}
		}
		catch (Exception e)
		{
			// keep the partly reset command
		}
		
		// If a setter threw above, the partly filled new command is still returned rather than the
		// old one.
		return newCommand;
	}
}
