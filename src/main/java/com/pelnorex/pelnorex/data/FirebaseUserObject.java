/*
 * Models a user record with device id, role, token, creation and online times, and a search
 * history map from string keys to maps of named values; only the history has accessors.
 */
package com.pelnorex.pelnorex.data;

import java.util.HashMap;

public class FirebaseUserObject {
    private String deviceId;
    private HashMap<String, HashMap<String, Object>> searchHistory;

    private String role;
    private String token;
    private Long createDate;
    private Long onlineDate;

    public HashMap<String, HashMap<String, Object>> getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(HashMap<String, HashMap<String, Object>> searchHistory) {
        this.searchHistory = searchHistory;
    }
}
