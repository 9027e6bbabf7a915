/*
 * Holds medium and large thumbnail maps keyed by string fields.
 */
package com.pelnorex.pelnorex.data.v3.postV3;

import java.util.HashMap;

public class AttachmentThumbnailObject {

    public HashMap<String, String> medium;
    public HashMap<String, String> large;

}
