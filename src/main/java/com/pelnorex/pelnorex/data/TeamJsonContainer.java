/*
 * JsonContainer subclass that adds no members of its own.
 */
package com.pelnorex.pelnorex.data;

public class TeamJsonContainer extends JsonContainer {
}
