/*
 * A plain holder for one banner image URL string, with no behaviour.
 */
package com.pelnorex.pelnorex.data;

public class AdvertisementObject {
    public String BannerURL;
}
