/*
 * Turns a listing object into one line of share text, and wraps several small SharedPreferences
 * stores: a generated GUID, a tutorial flag, an enquiry user name and a search history list. share
 * passes a ShareContentHolder to getShareContentHolder, which fills it through shareRecommendation
 * and sets its blank parts to null; share then joins the parts that are left. The search history
 * is a Gson JSON array under "search_history" in the default preferences, kept to the five newest
 * entries with the newest first. Reads, writes and the duplicate check all go through
 * getSearchHistoryBySharePreference. One shared instance holds the Context from the first
 * getInstance call.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostImageSizeEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShareContentHelper {
    private static ShareContentHelper shareContentHelper;

    private Context _context;


    /**
     * Lazy singleton without synchronization; a Context passed on later calls is ignored, so the
     * first caller's Context serves every later read and write.
     */
    public static ShareContentHelper getInstance(Context context) {
        if (shareContentHelper == null)
            shareContentHelper = new ShareContentHelper(context);
        return shareContentHelper;
    }

    private ShareContentHelper(Context context) {
        this._context = context;
    }

    /**
     * Joins name, " #caption", " #description" and " link", leaving out any part that
     * getShareContentHolder set to null. For a sale post shown as "Sea View" with characteristic
     * "Quiet", the text is "Sea View@$" plus the two price parts, then " #: Quiet #" plus the
     * company name, then a space and the post link. Caption is never filled, so it is dropped. An
     * object that is not a PostObject gives the empty string.
     */
    public String share(Object object) {

        String name = "";
        String caption = "";
        String description = "";
        String link = "";

        ShareContentHolder shareContentHolder = new ShareContentHolder();
        getShareContentHolder(shareContentHolder, object);

        name = name + (shareContentHolder.name != null ? shareContentHolder.name : "");
        caption = caption + (shareContentHolder.caption != null ? " #"+shareContentHolder.caption : "");

        description = description + (shareContentHolder.description != null ? " #"+shareContentHolder.description : "");

        link = link + (shareContentHolder.link != null ? " " + shareContentHolder.link : "");

        return name+caption+description+link;
    }

    /**
     * Mutable bag of share fields; every field starts as "" so the trim checks in
     * getShareContentHolder never meet null.
     */
    private class ShareContentHolder {
        public String name = "";
        public String caption = "";
        public String description = "";
        public String link = "";
        public String picture = "";
    }

    /**
     * Fills the given holder in place, then turns every blank or whitespace-only field into null,
     * which is what share checks to skip a part.
     */
    private void getShareContentHolder(ShareContentHolder shareContentHolder, Object object) {

        // Matches on the exact class name, so a subclass of PostObject is not treated as a post
        // and leaves all fields blank; a null object throws here.
        Class classType = object.getClass();

        if (classType.getName().equals(PostObject.class.getName())) {
            // shareRecommendation mutates and returns the same holder, so the caller's instance
            // sees the changes even though only the local parameter is reassigned.
            shareContentHolder = shareRecommendation(shareContentHolder, (PostObject) object);
        }

        if (shareContentHolder.caption.trim().length() == 0) {
            shareContentHolder.caption = null;
        }
        if (shareContentHolder.name.trim().length() == 0) {
            shareContentHolder.name = null;
        }
        if (shareContentHolder.link.trim().length() == 0) {
            shareContentHolder.link = null;
        }
        if (shareContentHolder.description.trim().length() == 0) {
            shareContentHolder.description = null;
        }
        if (shareContentHolder.picture.trim().length() == 0) {
            shareContentHolder.picture = null;
        }

    }


    /**
     * Sets name to the trimmed display text plus an optional price. Sets description to ": " plus
     * the trimmed characteristic and a hashtag of the company name resource. Sets link to the post
     * page and picture to a thumbnail URL.
     */
    private ShareContentHolder shareRecommendation(ShareContentHolder shareContentHolder, PostObject postObject) {

        shareContentHolder.name = postObject.postDisplayText != null ? postObject.postDisplayText.trim() : "";
        shareContentHolder.description = shareContentHolder.description + ": " + (postObject.characteristic != null ? postObject.characteristic.trim() : "");

        String shareLink = "";
        String[] priceString = null;
        // Types "S" and "B" use the sale price and the d~s path; every other type uses the rent
        // price and the d~r path. A null postType throws here.
        if (postObject.postType.equals("S") || postObject.postType.equals("B")) {
            priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(postObject.salePrice, _context);
            shareLink = "http://www.estate-agency.example/property/post/d~s/" + postObject.postId;
        }
        else {
            priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(postObject.rentPrice, _context);
            shareLink = "http://www.estate-agency.example/property/post/d~r/" + postObject.postId;
        }
        // The price is added only when formatPrice returns at least two parts, which are joined
        // directly after "@$"; otherwise nothing is appended to the name.
        String price = (priceString != null && priceString.length >= 2  ? "@$" + priceString[0] + priceString[1] : "");

        shareContentHolder.name = shareContentHolder.name + price;
        shareContentHolder.description = shareContentHolder.description + " #"+_context.getResources().getString(R.string.company_name);
        shareContentHolder.link = shareLink;

        PostImageSizeEnum postImageSizeEnum = PostImageSizeEnum.SIZE_540_405;
        // Only a non-empty thumbPath yields a URL, built at the SIZE_540_405 index; otherwise
        // picture stays blank and is later set to null.
        shareContentHolder.picture = postObject.thumbPath != null && postObject.thumbPath.length() > 0  ? postObject.getThumbnailURL(postImageSizeEnum.getIndex()) : "";

        return shareContentHolder;
    }

    /**
     * Stored under "user_guid" in the default preferences; commit writes synchronously before
     * returning.
     */
    public void saveGUIDToSharePreferences(String guid)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_guid", guid);
        editor.commit();
    }

    /**
     * Gives null both when no GUID was ever saved and when an empty string was saved, so callers
     * see either a usable value or null.
     */
    public String getGUIDBySharePreferences()
    {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(_context);
        String guids = prefs.getString("user_guid", null);
        if (guids==null)
            return null;
        else if (guids.isEmpty())
            return null;
        else return guids;
    }

    /**
     * Reads a separate "Tutorial" preferences file and defaults to true, so tutorial mode stays on
     * until saveTutorialPreferences stores false.
     */
    public boolean getTutorialPreferences()
    {
        final SharedPreferences prefs = _context
                .getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
        boolean tutorial = prefs.getBoolean("tutorialMode", true);
        return tutorial;
    }

    public void saveTutorialPreferences(boolean value)
    {
        final SharedPreferences prefs = _context
                .getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tutorialMode", value);
        editor.commit();
    }

    /**
     * Kept in its own "UserName" file; returns "" rather than null when nothing was saved.
     */
    public String getEnquiryUserNamePreferences()
    {
        final SharedPreferences prefs = _context
                .getSharedPreferences("UserName", Context.MODE_PRIVATE);
        String userName = prefs.getString("EnquiryUserNameMode", "");
        return userName;
    }

    public void saveEnquiryUserNamePreferences(String value)
    {
        final SharedPreferences prefs = _context
                .getSharedPreferences("UserName", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EnquiryUserNameMode", value);
        editor.commit();
    }

    //-------------------SearchHistory--------------

    public void saveSearchHistoryBySharePreference(Context context, ArrayList<SearchHistoryObject> searchHistoryObject, Boolean isClearHistory) {

        // Replaces the stored history with the given list cut to its first five entries,
        // shortening the passed list itself. Clearing first writes an empty array, which the save
        // below then overwrites. A null isClearHistory throws on unboxing.
        ArrayList<SearchHistoryObject> alreadHasHistory = new ArrayList<SearchHistoryObject>();
        if (isClearHistory)
        {
            clearSearchHistorySharePreference(context);
        }

        // Passing null as the new item means nothing is prepended; the call only trims, or
        // supplies an empty list when the argument is null.
        alreadHasHistory = updateSearchHistoryList(searchHistoryObject, null);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(alreadHasHistory);
        editor.putString("search_history", json);
        editor.commit();

    }

    /**
     * Adds a search to the front of the history. When a matching record already exists, that
     * record moves to the front and the new object is discarded, so the stored fields stay those
     * of the old record. Example: stored [A, B, C] with a search matching B gives [B, A, C]; a new
     * D gives [D, A, B, C].
     */
    public void saveSearchHistoryBySharePreference(SearchHistoryObject addSearchHistoryObject) {
        // The index refers to the list as getSearchHistoryBySharePreference returns it, the same
        // view read on the next line, so positions line up.
        Integer indexForUpdate = alreadyHasRecord(addSearchHistoryObject);
        ArrayList<SearchHistoryObject> alreadHasHistory = getSearchHistoryBySharePreference();
        if (indexForUpdate == null)
        {
            alreadHasHistory = updateSearchHistoryList(alreadHasHistory, addSearchHistoryObject);
        }
        else
        {
            // An index is only returned when the stored list is non-null and non-empty, so get and
            // remove here work on an existing list.
            int realIndex = Integer.valueOf(indexForUpdate);
            SearchHistoryObject oldSearchObj = alreadHasHistory.get(realIndex);
            if (alreadHasHistory != null) {
                alreadHasHistory.remove(realIndex);
                alreadHasHistory.add(0, oldSearchObj);
            } else {
                alreadHasHistory = new ArrayList<SearchHistoryObject>();
                alreadHasHistory.add(oldSearchObj);
            }
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(alreadHasHistory);
        editor.putString("search_history", json);
        editor.commit();
    }

    /**
     * Returns 0 when no version was ever written; updateSearchHistoryVersionBySharePreference only
     * ever stores 2.
     */
    public int getSearchHistoryVersionBySharePreference() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        int version = prefs.getInt("search_history_version", 0);
        return version;
    }

    public void updateSearchHistoryVersionBySharePreference() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("search_history_version", 2);
        editor.commit();
    }

    /**
     * Returns null when the history key was never written. Otherwise returns the decoded list, cut
     * to its first five entries when more are stored; the stored JSON itself is not rewritten.
     */
    public ArrayList<SearchHistoryObject> getSearchHistoryBySharePreference() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        Gson gson = new Gson();
        String json = prefs.getString("search_history", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<SearchHistoryObject>>() {
            }.getType();
            ArrayList<SearchHistoryObject> list = new ArrayList<SearchHistoryObject>();
            list = gson.fromJson(json, type);
            ArrayList<SearchHistoryObject> cutHistorys = new ArrayList<>();
            if (checkSearchHistoryListLengthIsOverSize(_context, list)) {
                for (int i = 0; i < 5; i++) {
                    cutHistorys.add(list.get(i));
                }
                return cutHistorys;
            } else
                return list;
        } else
            return null;

    }

    /**
     * Writes an empty JSON array instead of removing the key, so later reads return an empty list
     * rather than null. It uses the passed Context, not the instance's.
     */
    public void clearSearchHistorySharePreference(Context context) {
        ArrayList<SearchHistoryObject> clearHistory = new ArrayList<SearchHistoryObject>();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(clearHistory);
        editor.putString("search_history", json);
        editor.commit();
    }

    /**
     * True only for more than five entries; exactly five is not over size.
     */
    public boolean checkSearchHistoryListLengthIsOverSize(Context context, ArrayList<SearchHistoryObject> alreadHasHistory) {
        if (alreadHasHistory.size() > 5)
            return true;
        else
            return false;
    }

    /**
     * Prepends the new item when one is given, then drops entries from the tail until at most five
     * remain. It modifies and returns the same list, or a new one when the argument is null.
     * Example: five stored entries plus a new one make six, so one removal drops the oldest, last
     * element.
     */
    public ArrayList<SearchHistoryObject> updateSearchHistoryList(ArrayList<SearchHistoryObject> alreadHasHistory, SearchHistoryObject searchHistoryObject) {


        if (alreadHasHistory == null) {
            alreadHasHistory = new ArrayList<SearchHistoryObject>();
        }

        if (searchHistoryObject != null)
            alreadHasHistory.add(0, searchHistoryObject);

        final int latestHistoryAmount = 5;
        if (alreadHasHistory.size() > latestHistoryAmount) {
            int removeItemSize = alreadHasHistory.size() - latestHistoryAmount;
            for (int i = 0; i < removeItemSize; i++) {
                alreadHasHistory.remove(alreadHasHistory.size() - 1);
            }
        }
        return alreadHasHistory;
    }

    /**
     * Returns the index of the first stored entry whose address, search type and condition display
     * texts, joined, equal those of the new object. Null means no match, no history, or an
     * exception while comparing.
     */
    public Integer alreadyHasRecord(SearchHistoryObject addSearchHistoryObject) {
        try {
            // Each call here decodes the stored JSON again, so the preferences are read up to
            // three times per lookup.
            if (getSearchHistoryBySharePreference() != null && getSearchHistoryBySharePreference().size() > 0)
            {
                ArrayList<SearchHistoryObject> historys = getSearchHistoryBySharePreference();
                for (int i = 0; i < historys.size(); i++) {
                    String addCompareString = "";
                    addCompareString = addSearchHistoryObject.getAddressDisplayText(_context) + addSearchHistoryObject.getSearchTypeDisplayText(_context) + addSearchHistoryObject.getSearchConditionDisplayText(_context);
                    String recordCompareString = "";
                    recordCompareString = historys.get(i).getAddressDisplayText(_context) + historys.get(i).getSearchTypeDisplayText(_context) + historys.get(i).getSearchConditionDisplayText(_context);
                    if (addCompareString.equals(recordCompareString))
                        return i;
                }
            }
            return null;
        }
        catch (Exception e)
        {
            Log.d("runtime", e.getMessage());
            return null;
        }

    }

}
