/*
 * Saves an agent as a device contact through the Contacts provider, and decides from a stored
 * preference whether the user must be asked how to save. defineUserSaveSetting reads the
 * "add_agent_contact_method" choice, and for the Google or local-phone option it calls
 * saveContact. saveContact builds one raw contact plus name, mobile and optional email rows, all
 * in a single batch. getContactHelper returns one lazily created instance that holds no state.
 */
package com.pelnorex.pelnorex.helper;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AgentObject;

import java.util.ArrayList;

public class ContactHelper {
    private static ContactHelper contactHelper;

    public static ContactHelper getContactHelper() {
        if (contactHelper == null) {
            contactHelper = new ContactHelper();
        }
        return contactHelper;
    }

    private ContactHelper() {

    }

    /**
     * The raw contact and its data rows go into one applyBatch. Returns false when anything
     * throws; the exception is logged and the success toast never shows.
     */
    public boolean saveContact(Context context, boolean isGoogle, String name, String mobile, String email) {
        try {
            String[] accountNames = getAccountNames(context);

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // This is the position of the raw-contact insert in ops, which is 0. Each data row
            // uses a back reference to it, so the rows attach to the contact id created in the
            // same batch.
            int rawContactInsertIndex = ops.size();
            // A null account type and name create a contact tied to no sync account. The Google
            // option instead uses the first name returned by getAccountNames.
            String accountType = isGoogle ? "com.google" : null;
            String accountName = isGoogle ? accountNames[0] : null;
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                    .build());

            // Name value: a row of its own, as the name and the number share the DATA1 column
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
            // Number value
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

            // A null email adds no email row, but an empty string still adds one.
            if (email != null) {
                // Email value
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                        .build());
            }
            // applyBatch runs the operations in list order, which the back references rely on. If
            // it throws, the toast is skipped and the catch returns false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(context, context.getResources().getString(R.string.save_contact_success_msg), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            Log.d("Log", e.getMessage());
            return false;
        }
    }

    private String[] getAccountNames(Context context) {
        return new String[0];

    }

    /**
     * Returns true when the caller should ask the user how to save, meaning no stored choice, an
     * unrecognised value, or a save per the stored choice that failed. Returns false when the
     * contact was saved per the stored choice, or when anything else was thrown.
     */
    public boolean defineUserSaveSetting(Context context, AgentObject agentObject) {
        // This starts as true, so a missing or unrecognised preference value makes the caller ask
        // the user.
        boolean askIfUserLogined = true;
        try {
            SharedPreferences prefs = context.getApplicationContext()
                    .getApplicationContext()
                    .getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE);
            String savingOption = prefs.getString("add_agent_contact_method", null);
            if (savingOption != null) {
                //if already defined by user
                if (savingOption.equals("add_agent_contact_method_google")) {
                    // The save result is inverted: a successful save means there is no need to
                    // ask.
                    askIfUserLogined = !saveContact(context, true, agentObject.cName, agentObject.mobile, agentObject.email);
                } else if (savingOption.equals("add_agent_contact_method_local_phone")) {
                    askIfUserLogined = !saveContact(context, false, agentObject.cName, agentObject.mobile, agentObject.email);
                }
            }
        } catch (Throwable th) {
            // Any Throwable, for example from a null agentObject, returns false, so the caller
            // does not ask.
            return false;
        }
        return askIfUserLogined;
    }

    public boolean UserHasGoogleContactAc(Context context) {
        String[] accountNames = getAccountNames(context);
        if (accountNames != null && accountNames.length > 0) {
            if (accountNames[0].contains("@gmail.com")) {
                return true;
            }
        }
        return false;
    }
}
