/*
 * Declares a serializable type with no fields or methods.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class DevelopmentJsonContainer implements Serializable{
}
