/*
 * Pairs a token with its refresh timestamp, which starts at zero.
 */
package com.pelnorex.pelnorex.data.system;

public class TokenRefreshRecord {
    long refreshDate = 0;
    String token;
}
