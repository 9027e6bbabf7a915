/*
 * Unit plan data: units is a list of lists of UnitObject, alongside floor and flat label lists.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitPlanObject implements Serializable {
    public ArrayList<ArrayList<UnitObject>> units;
    public ArrayList<String> floorList;
    public ArrayList<String> flatList;
}
