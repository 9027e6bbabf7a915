package com.pelnorex.pelnorex.whatsappStickerLib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StickerEntryTest {

    private Activity open() {
        // as SaleFragment's sticker tile opens it
        return Robolectric.buildActivity(EntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class)).setup().get();
    }

    @Test
    public void stickerTileHandsOverToWhatsApp() {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the activity together with a MAIN/LAUNCHER filter lets a lookup for the
        // package's launcher activity resolve to it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        Activity entry = open();
        entry.findViewById(R.id.sticker_entry_open_btn).performClick();
        assertEquals(whatsApp, Shadows.shadowOf(entry).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutWhatsAppItsStorePageOpens() {
        // Nothing is registered here, so the package looks uninstalled and the fallback intent is
        // expected.
        Activity entry = open();
        entry.findViewById(R.id.sticker_entry_open_btn).performClick();
        assertEquals("market://details?id=com.whatsapp", Shadows.shadowOf(entry).getNextStartedActivity().getDataString());
    }
}
