/*
 * Declares a public class with no fields or methods, so it adds no behaviour.
 */
package com.pelnorex.pelnorex.filter;

public class FilterActivity {
}
