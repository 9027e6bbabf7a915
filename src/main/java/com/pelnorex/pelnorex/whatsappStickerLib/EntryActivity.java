/*
 * Shows a single button that opens WhatsApp. The first installed package in WHATSAPP_PACKAGES is
 * launched; otherwise the store page of the first package opens. If no app can show that page, a
 * short toast says WhatsApp is not installed.
 */
package com.pelnorex.pelnorex.whatsappStickerLib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;

/**
 * Entry of the WhatsApp sticker tile (SaleFragment). The sticker-pack library is not part of this
 * tree, so the screen only hands over to WhatsApp, or to its store page when it is not installed.
 */
public class EntryActivity extends RcActivity {

    /**
     * Checked in order, so the first installed package wins; the first entry also names the store
     * page.
     */
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public EntryActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.sticker_entry_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.sticker_entry_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });
    }

    private void openWhatsApp() {
        for (String pkg : WHATSAPP_PACKAGES) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                startActivity(launch);
                return;
            }
        }
        try {
            // The market: scheme opens the store listing; when no app handles it,
            // ActivityNotFoundException is thrown and the toast shows instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WHATSAPP_PACKAGES[0])));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the opening slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onSignInAnonymously() {
    }
}
