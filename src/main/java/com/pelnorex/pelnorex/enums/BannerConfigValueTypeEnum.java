/*
 * Builds remote config key names for banner settings.
 */
package com.pelnorex.pelnorex.enums;

public enum BannerConfigValueTypeEnum {
    CONTENT("Content")
    ,IMAGE_URL("ImageUrl")
    ,TYPE("Type")
    ;

    String configKey;

    BannerConfigValueTypeEnum(String configKey){
        this.configKey = configKey;
    }

    /**
     * Joins "banner", the index and the suffix, so IMAGE_URL with index 2 gives "banner2ImageUrl".
     */
    public String getRemoteConfigKey(int index){
        return "banner"+index+configKey;
    }
}
