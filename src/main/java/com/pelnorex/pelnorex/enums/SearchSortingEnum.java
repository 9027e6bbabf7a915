/*
 * Sort directions, each carrying ready-made orderBy query fragments for post and transaction
 * fields by price, area and date, plus a lowercase direction word. Every non-empty fragment starts
 * with &, so it can be appended to an existing query string.
 */
package com.pelnorex.pelnorex.enums;

public enum SearchSortingEnum {
    ASC("&orderBy=PriceASC", "&orderBy=ConsiderationASC", "&orderBy=AreaASC", "&orderBy=SaleableAreaASC", "&orderBy=UpdateDateASC", "&orderBy=RegistrationDateASC", "asc"),
    DESC("&orderBy=PriceDESC", "&orderBy=ConsiderationDESC", "&orderBy=AreaDESC", "&orderBy=SaleableAreaDESC", "&orderBy=UpdateDateDESC", "&orderBy=RegistrationDateDESC", "desc"),
    /**
     * All fragments are empty, so appending any of them leaves a query unchanged.
     */
    NULL("", "", "", "", "", "", "");

    String postPriceState;
    String transactionPriceState;
    String postArea;
    String transactionArea;
    String postDate;
    String transactionDate;
    String sortingState;

    public static SearchSortingEnum[] getEnums() {
        return new SearchSortingEnum[]{ASC, DESC, NULL};
    }

    /**
     * Arguments map in order to post price, transaction price, post area, transaction area, post
     * date, transaction date and the direction word; the last is stored as sortingState, for
     * example "desc" for DESC.
     */
    SearchSortingEnum(String priceState, String transactionPrice, String postArea, String transactionArea, String date, String transactionDate, String ASC) {
        this.postPriceState = priceState;
        this.transactionPriceState = transactionPrice;
        this.postArea = postArea;
        this.transactionArea = transactionArea;
        this.postDate = date;
        this.transactionDate = transactionDate;
        this.sortingState = ASC;
    }

    public String getPostPriceState() {
        return postPriceState;
    }


    public String getSortingState() {
        return sortingState;
    }

    public String getTransactionPriceState() {
        return transactionPriceState;
    }

    public String getPostArea() {
        return postArea;
    }

    public String getTransactionArea() {
        return transactionArea;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getTransactionDate() {
        return transactionDate;
    }
}
