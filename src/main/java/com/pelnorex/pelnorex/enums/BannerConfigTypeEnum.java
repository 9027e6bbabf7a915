/*
 * Maps the string keys of banner types to constants.
 */
package com.pelnorex.pelnorex.enums;

public enum BannerConfigTypeEnum {
    ARTICLE("article")
    ,ARTICLE_CATEGORY("articleCategory")
    ,WEB_URL("webUrl")
    ;

    String key;

    BannerConfigTypeEnum(String key){
        this.key = key;

    }

    /**
     * Uses exact, case-sensitive matching, so "webUrl" gives WEB_URL while "WebUrl" gives null. A
     * null key also yields null, since equals(null) is false.
     */
    public static BannerConfigTypeEnum getTypeByKey(String key){
        for(BannerConfigTypeEnum bcte: BannerConfigTypeEnum.values()) {
            if (bcte.key.equals(key)){
                    return bcte;
            }

        }
        return null;

    }
}
