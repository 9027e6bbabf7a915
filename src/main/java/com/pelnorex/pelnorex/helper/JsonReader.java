/*
 * Loads bundled JSON assets for school nets, MTR lines and addresses, choosing English or default
 * files by the device language. Each parsed result is kept in a static field so later calls reuse
 * it. The public getters read assets only while their field is still null, and every loader turns
 * any exception into a null result. Address data is built only for English, merged from three
 * files.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnorex.pelnorex.data.AddressHolderEn;
import com.pelnorex.pelnorex.data.v3.jsonContainer.MtrLinesJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SchoolNetJsonContainer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class JsonReader {

    /**
     * These caches last for the process and are filled on the first successful load, so a later
     * change of device language does not reload them.
     */
    private static SchoolNetJsonContainer mSchoolNetJson;
    private static MtrLinesJsonContainer mMtrLinesJson;
    private static ArrayList<AddressHolderEn> mAddressList;

    public static SchoolNetJsonContainer getSchoolNet(Context context) {
        // A null result is not remembered, so a failed load is retried on every call.
        if (mSchoolNetJson == null) {
            mSchoolNetJson = getSchoolNetJson(context);
        }
        return mSchoolNetJson;
    }

    public static MtrLinesJsonContainer getMtrLines(Context context) {
        if (mMtrLinesJson == null) {
            mMtrLinesJson = getMtrLinesJson(context);
        }
        return mMtrLinesJson;
    }

    public static ArrayList<AddressHolderEn> getAddress(Context context) {
        if (mAddressList == null) {
            mAddressList = getAddressJson(context);
        }
        return mAddressList;
    }

    private static SchoolNetJsonContainer getSchoolNetJson(Context c) {
        SchoolNetJsonContainer temp;
        try {
            // Locale.ENGLISH.toString() is "en", so en_GB or en_US picks the -EN file and any
            // other language the default one.
            if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                temp = JsonReader.getAssetJson(c, "SchoolNetsJson-EN.json", SchoolNetJsonContainer.class);
            }else{
                temp = JsonReader.getAssetJson(c, "SchoolNetsJson.json", SchoolNetJsonContainer.class);
            }

        } catch (Exception ex) {
            temp = null;
        }
        return temp;
    }

    private static ArrayList<AddressHolderEn> getAddressJson(Context c) {
        ArrayList<AddressHolderEn> temp;
        try {
            // Only English has address files; for other languages, or if building the list throws,
            // null is returned and getAddress tries again next time.
            if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                ArrayList<AddressHolderEn> hkIsland = getPartialAddressJson(c, "HKAddressJson.json");
                ArrayList<AddressHolderEn> kln = getPartialAddressJson(c, "KLNAddressJson.json");
                ArrayList<AddressHolderEn> nt = getPartialAddressJson(c, "NTAddressJson.json");
                // Parts are appended in the order of the HK, KLN and NT files, and a part that
                // failed to load is skipped, so the list can be partial or empty but is not null.
                temp = new ArrayList<>();
                if (hkIsland != null) {
                    temp.addAll(hkIsland);
                }
                if (kln != null) {
                    temp.addAll(kln);
                }
                if (nt != null) {
                    temp.addAll(nt);
                }
                return temp;
            }
        } catch (Exception ex) {
        }
        return null;

    }

    private static ArrayList<AddressHolderEn> getPartialAddressJson(Context c, String pfileName) {
        ArrayList<AddressHolderEn> temp;
        try {
            InputStream ims = c.getAssets().open(pfileName);
            int size = ims.available();
            byte[] buffer = new byte[size];
            ims.read(buffer);
            ims.close();
            String json = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass gives Gson the generic type
            // ArrayList<AddressHolderEn>, which a plain class literal cannot carry.
            temp = gson.fromJson(json, new TypeToken<ArrayList<AddressHolderEn>>() {
            }.getType());

        } catch (Exception ex) {
            temp = null;
        }
        return temp;
    }

    private static MtrLinesJsonContainer getMtrLinesJson(Context c) {
        MtrLinesJsonContainer temp;
        try {
            if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                temp = JsonReader.getAssetJson(c, "MTRsJson-EN.json", MtrLinesJsonContainer.class);
            }else{
                temp = JsonReader.getAssetJson(c, "MTRsJson.json", MtrLinesJsonContainer.class);
            }
        } catch (Exception ex) {
            temp = null;
        }
        return temp;
    }

    /**
     * Shared by both container loaders: pfileName includes the extension, the text is parsed with
     * default Gson settings, and any failure, such as a missing asset or malformed JSON, yields
     * null.
     */
    public static <T> T getAssetJson(Context pcontext, String pfileName, Class<T> pclass) {
        T temp;
        try {
            InputStream ims = pcontext.getAssets().open(pfileName);
            int size = ims.available();
            byte[] buffer = new byte[size];
            ims.read(buffer);
            ims.close();
            String json = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            temp = gson.fromJson(json, pclass);

        } catch (Exception ex) {
            temp = null;
        }
        return temp;
    }
}
