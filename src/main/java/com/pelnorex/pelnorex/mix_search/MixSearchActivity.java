/*
 * Declares an empty class with no fields or methods.
 */
package com.pelnorex.pelnorex.mix_search;

public class MixSearchActivity {
}
