package com.pelnorex.pelnorex.data;

import java.io.Serializable;

/** Element of UnitModel.UnitHolder lists; no caller reads a member. */
public class BuildingObject implements Serializable {
}
