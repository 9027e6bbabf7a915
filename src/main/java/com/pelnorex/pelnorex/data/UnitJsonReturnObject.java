/*
 * Holds a single java.sql.Date result in the field _result.
 */
package com.pelnorex.pelnorex.data;

import java.sql.Date;

public class UnitJsonReturnObject {
    public Date _result;
}
