/*
 * Declares an empty platform Fragment subclass with no state or overridden behavior.
 */
package com.pelnorex.pelnorex.map;

import android.app.Fragment;

public class MapFragment extends Fragment {
}
