/*
 * Groups parsed command data: document class and type, addresses, price, area, room and date
 * values, predictions and interpretations, each value kind held as an array.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CommanderObject implements Serializable {

    public String documentClass = "";
    public String documentType = "";
    public CommanderAddressObject[] address;
    public CommanderValueObject[] price;
    public CommanderValueObject[] area;
    public CommanderValueObject[] room;
    public CommanderValueObject[] date;
    public CommanderPredictionObject[] predictions;
    public ArrayList<CommanderInterpretation> interpretation;
}
