/*
 * Field holder for one transaction record, with capitalised field names. Dates, hold days and
 * return rate are kept as strings, and Consideration as an int. The areas are nullable Double
 * values, Source is an untyped map and ParentAddress is a list of strings.
 */
package com.pelnorex.pelnorex.data.transaction.old;

import java.util.ArrayList;
import java.util.HashMap;

public class OldTransactionObject {
    public String Prn;
    public String PrevMemorial;
    public String Memorial;
    public String Aen;
    public String DisplayAddress;
    public String RegistrationDate;
    public String Address;
    public String UnitCode;
    public String cBlgCode;
    public int Consideration;
    public String Flat;
    public String Usage;
    public String Floor;
    public String InstrumentDate;
    public String Nature;
    public String HoldDay;
    public Double GArea;
    public Double NArea;
    public String ReturnRate;
    public HashMap Source;
    public ArrayList<String> ParentAddress;
}
