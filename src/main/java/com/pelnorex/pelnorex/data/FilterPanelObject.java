/*
 * Bundles a search command with its sorting for a filter panel. The constructor passes the given
 * command as both arguments to CommandConverter.MergeCommand and stores the result.
 * setCommandObject substitutes a new CommandObject for null, so that setter never stores null.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.helper.CommandConverter;

import java.io.Serializable;

public class FilterPanelObject implements Serializable {
    public CommandObject commandObject;
    public SortingObject sortingObject;

    public FilterPanelObject(Context context, CommandObject filterObject, SortingObject sortingObject) {
        this.commandObject = CommandConverter.getCommandConverter(context).MergeCommand(filterObject, filterObject);
        this.sortingObject = sortingObject;
    }

    public void setSortingObject(SortingObject sortingObject) {
        this.sortingObject = sortingObject;
    }

    public void setCommandObject(CommandObject commandObject) {
        this.commandObject = commandObject == null ? new CommandObject(): commandObject;
    }
}
