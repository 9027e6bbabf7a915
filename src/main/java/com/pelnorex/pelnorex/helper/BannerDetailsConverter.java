/*
 * Builds banner objects from remote configuration values: getInstance hands out one shared
 * converter, and getBannersByRemoteConfig reads up to five numbered banner slots, keeping only
 * those whose BannerObject reports itself valid.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.enums.BannerConfigValueTypeEnum;

import java.util.ArrayList;

public class BannerDetailsConverter {
    private static BannerDetailsConverter bannerDetailsConverter;
    private Context mContext;

    /**
     * Lazily creates the shared instance; the context passed on the first call is kept, and
     * contexts passed in later calls are ignored.
     */
    public static BannerDetailsConverter getInstance(Context context){
        if(bannerDetailsConverter == null){
            bannerDetailsConverter = new BannerDetailsConverter(context);
        }
        return bannerDetailsConverter;
    }

    public BannerDetailsConverter(Context context){
        mContext = context;
    }

    public ArrayList<BannerObject> getBannersByRemoteConfig(FirebaseRemoteConfig remoteConfig){
        ArrayList<BannerObject> bannerObjects = new ArrayList<>();
        if(remoteConfig != null) {
            String bannerType, bannerContent, bannerImageURL;
            // Slots 0 through 4 are read, three keys each. A null config yields an empty list, and
            // invalid slots are skipped, so five configured banners with slot 2 invalid give a
            // list of four.
            for (int i = 0; i < 5; i++) {
                bannerType = remoteConfig.getString(BannerConfigValueTypeEnum.TYPE.getRemoteConfigKey(i));
                bannerContent = remoteConfig.getString(BannerConfigValueTypeEnum.CONTENT.getRemoteConfigKey(i));
                bannerImageURL = remoteConfig.getString(BannerConfigValueTypeEnum.IMAGE_URL.getRemoteConfigKey(i));
                BannerObject bannerObject = new BannerObject(bannerType, bannerContent, bannerImageURL);
                if(bannerObject.isValid())
                    bannerObjects.add(bannerObject);

            }
        }
        return bannerObjects;
    }
}
