/*
 * Person record with username, names, display text, role and image URL.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class RespondentObject implements Serializable {
    public String username;
    public String firstName;
    public String lastName;
    public String otherName;
    public String displayText;
    public String role;
    public String imageUrl;
}
