/*
 * Plain article record made only of public fields, with no behaviour. Boxed types such as Long and
 * Boolean, and the lists, can be null when a value is absent. Dates are kept as Long values, and
 * categories and tags are stored as parallel name and id lists.
 */
package com.pelnorex.pelnorex.data.v3.postNews;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.util.ArrayList;

public class ArticleObject extends RcEntity {

    public String format;
    public String referenceId;
    public String comment_status;
    public String id;
    public String status;
    public String title;
    public String excerpt;
    public Long dateCreated;
    public Long dateModified;
    public ArrayList<String> categoryNames;
    public ArrayList<String> categoryIds;
    public String link;
    public String content;
    public String mediaLarge;
    public String mediaMedium;
    public String mediaThumbnail;
    public String post;
    public ArrayList<String> tagNames;
    public ArrayList<String> tagIds;
    public String articleId;
    public String author;
    public Long date;
    public String ping_status;
    public Boolean sticky;

}
