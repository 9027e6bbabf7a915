/*
 * Carries one enquiry about a post: post id, name, phone, email and message.
 */
package com.pelnorex.pelnorex.data;

public class EnquiryObject {
    public String PostID;
    public String Name;
    public String Phone;
    public String Email;
    public String Message;
}
