/*
 * Shows one development, found from the launch or notification intent. onCreate and onNewIntent
 * both go through loadDevelopment, which works out the id, clears the notification fields held by
 * the application, and asks FirstHandModel for the development. The reply arrives as a broadcast
 * at MyBroadcastReceiver, which passes it to showDevelopment. _isLoading and _firsthandId tie each
 * reply to the request still pending, and _firstHand keeps the development on screen for the click
 * handlers built in showDevelopment. Both receivers are registered in onCreate and removed in
 * onDestroy.
 */
package com.pelnorex.pelnorex.firstHand;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.MessageObject;
import com.pelnorex.pelnorex.enums.CatagoryIconEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.attachment.list.AttachmentListActivity;
import com.pelnorex.pelnorex.firstHand.message.MessageListActivity;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.model.FirstHandModel;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One development, loaded by FirstHandModel.getSingleFirsthand and received as an
 * UPDATE_SINGLE_FIRSTHAND broadcast. The id is the FIRSTHAND_ID extra (String), else the ID extra
 * (Integer, notification), else MainApplication.mFirsthandIdByNotification. Links lead to its fact
 * sheet, documents, news and message categories.
 */
public class FirstHandDetailActivity extends RcActivity {

    /** Labels of CatagoryIconEnum, by ordinal. */
    private static final int[] CATEGORY_NAMES = {R.string.firsthand_category_sales_brochure, R.string.firsthand_category_car_park,
            R.string.firsthand_category_price_list, R.string.firsthand_category_sales_arrangements,
            R.string.firsthand_category_register_of_transactions, R.string.firsthand_category_deed_of_mutual_covenant,
            R.string.firsthand_category_aerial_photographs, R.string.detail_url, R.string.post_news, R.string.firsthand_category_discounts,
            R.string.firsthand_category_consumer_information, R.string.firsthand_category_commission, R.string.firsthand_category_forms,
            R.string.firsthand_category_documents, R.string.firsthand_category_images, R.string.firsthand_category_ballot,
            R.string.firsthand_category_comparison, R.string.detail_developer};

    private MainApplication _application;
    private FirstHandModel _firstHandModel;
    private MyBroadcastReceiver _receiver;
    private String _firsthandId;
    /**
     * News link from the intent or from the application's pending notification. When it is null or
     * empty, the news button stays hidden.
     */
    private String _newsUrl;
    /**
     * Set only by showDevelopment. The click handlers and pageTitle read it, and those handlers
     * are attached only once it is non-null.
     */
    private FirstHandObject _firstHand;
    /**
     * True from the request in loadDevelopment until a matching reply is shown. The receiver
     * ignores every reply while it is false.
     */
    private boolean _isLoading = false;

    public FirstHandDetailActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the page in from the right. onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.firsthand_detail_page);
        _application = (MainApplication) getApplication();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        _receiver = new MyBroadcastReceiver();
        // Registered before loadDevelopment sends its first request, so the reply always has a
        // listener.
        RcBroadcastReceiver.registerNotExported(this, _receiver, new IntentFilter(RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_FIRSTHAND.getAction()));
        _firstHandModel = new FirstHandModel(_application);
        // The model's own receiver; onDestroy removes it from the application with
        // _firstHandModel.Receiver.
        _firstHandModel.registerReceiver();
        // Runs last, after both receivers exist, because it may send the request right away.
        loadDevelopment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A notification tap reaches a running screen here (CLEAR_TOP | SINGLE_TOP).
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns the notification that just
        // arrived.
        setIntent(intent);
        loadDevelopment(intent);
    }

    private void loadDevelopment(Intent intent) {
        Serializable id = intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND_ID.toString());
        if (id == null)
            id = intent.getSerializableExtra(IntentExtraEnum.ID.toString());
        if (id == null)
            id = _application.mFirsthandIdByNotification;
        // Same fallback as the id: the intent extra first, then the application's pending
        // notification value.
        _newsUrl = intent.getStringExtra(IntentExtraEnum.FIRSTHAND_NEWS_NOTIFICATION_URL.toString());
        if (_newsUrl == null)
            _newsUrl = _application.mFirsthandNewsUrlByNotification;
        // This screen consumes a pending notification, so the main page does not reopen it.
        _application.mFirsthandIdByNotification = null;
        _application.mFirsthandNewsUrlByNotification = null;

        // toString accepts both the String and the Integer forms of the extra. For example,
        // Integer 1234 and " 1234 " both become "1234".
        _firsthandId = id == null ? null : id.toString().trim();
        // A missing or blank id sends no request and goes straight to the nodata state.
        if (_firsthandId == null || _firsthandId.length() == 0) {
            showDevelopment(null);
            return;
        }
        // Hides the previous development and any nodata image while the new request is out, so old
        // content does not show under the new id.
        findViewById(R.id.firsthand_detail_content).setVisibility(View.GONE);
        findViewById(R.id.firsthand_detail_nodata).setVisibility(View.GONE);
        findViewById(R.id.firsthand_detail_loading).setVisibility(View.VISIBLE);
        // Set before the request, so the receiver accepts the reply even if it arrives quickly.
        _isLoading = true;
        _firstHandModel.getSingleFirsthand(_firsthandId);
    }

    /** Fills the page from the development; null shows the nodata image. */
    private void showDevelopment(FirstHandObject firstHand) {
        // Stored before any view work, so the click listeners created below read this development
        // and not an earlier one.
        _firstHand = firstHand;
        findViewById(R.id.firsthand_detail_loading).setVisibility(View.GONE);
        findViewById(R.id.firsthand_detail_nodata).setVisibility(firstHand == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.firsthand_detail_content).setVisibility(firstHand == null ? View.GONE : View.VISIBLE);
        if (firstHand == null)
            return;

        // Fallback order is displayName, chiName, engName, then "-". pageTitle uses the same order
        // but falls back to an empty string.
        String name = firstOf(firstHand.displayName, firstHand.chiName, firstHand.engName, "-");
        ((TextView) findViewById(R.id.page_title_tv)).setText(name);
        ((TextView) findViewById(R.id.firsthand_detail_name)).setText(name);

        // Only present values become lines. For example, an address and a vendor with no district
        // give two lines joined by one newline.
        StringBuilder summary = new StringBuilder();
        appendLine(summary, "", firstOf(firstHand.displayAddress, firstHand.chiAddress, firstHand.engAddress, null));
        appendLine(summary, "", firstOf(firstHand.districtName, firstHand.areaName, null, null));
        appendLine(summary, getString(R.string.detail_developer) + ": ", firstHand.vendor);
        appendLine(summary, getString(R.string.detail_estimatedMaterialDateText) + ": ", firstHand.estimatedMaterialDateText);
        ((TextView) findViewById(R.id.firsthand_detail_summary)).setText(summary.toString());

        RcImageView icon = (RcImageView) findViewById(R.id.firsthand_detail_icon);
        // A non-empty iconPath is loaded from its URL with a loading placeholder. Without one, the
        // developer placeholder image is shown.
        if (firstHand.iconPath != null && firstHand.iconPath.length() > 0)
            icon.loadImageFromUrl(1280, firstHand.iconPath, R.mipmap.placeholder);
        else
            icon.setImageResource(R.mipmap.developer_placeholder);

        // Passes the whole development to the info screen as a Serializable extra.
        findViewById(R.id.firsthand_detail_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstHandDetailActivity.this, FirstHandInfoActivity.class);
                intent.putExtra(IntentExtraEnum.FIRSTHAND.toString(), _firstHand);
                startActivity(intent);
            }
        });
        findViewById(R.id.firsthand_detail_attachment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty category lists every attachment of the development.
                Intent intent = new Intent(FirstHandDetailActivity.this, AttachmentListActivity.class);
                // developmentId is turned into a string by concatenation, so the extra matches the
                // String form that loadDevelopment also accepts.
                intent.putExtra(IntentExtraEnum.FIRSTHAND_ID.toString(), "" + _firstHand.developmentId);
                intent.putExtra(IntentExtraEnum.CATEGORY_ID.toString(), "");
                intent.putExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString(), pageTitle());
                startActivity(intent);
            }
        });
        View newsBtn = findViewById(R.id.firsthand_detail_news_btn);
        // The listener is set either way, but the button can only be tapped when a non-empty news
        // URL makes it visible.
        newsBtn.setVisibility(_newsUrl != null && _newsUrl.length() > 0 ? View.VISIBLE : View.GONE);
        newsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstHandDetailActivity.this, WebBrowserActivity.class);
                intent.putExtra(IntentExtraEnum.URL_TYPE.toString(), WebBrowserActivity.URLType.POST_NEWS_VIEW);
                intent.putExtra(IntentExtraEnum.POST_NEWS_URL.toString(), _newsUrl);
                startActivity(intent);
            }
        });
        // Rebuilt on every showDevelopment call, for example after onNewIntent loads another
        // development.
        fillCategories((ViewGroup) findViewById(R.id.firsthand_detail_categories));
    }

    /** One row per message category; a tap opens that category's messages of this development. */
    private void fillCategories(ViewGroup container) {
        // Cleared first so repeated calls do not stack a second set of rows under the first.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        BitmapHelper bitmapHelper = BitmapHelper.getDrawBitmapHelper(getApplicationContext());
        // CATEGORY_NAMES must have an entry for every ordinal of the enum; otherwise the label
        // lookup below throws.
        for (final CatagoryIconEnum category : CatagoryIconEnum.values()) {
            View row = inflater.inflate(R.layout.firsthand_detail_category_item, container, false);
            ((ImageView) row.findViewById(R.id.firsthand_category_icon)).setImageBitmap(bitmapHelper.drawIcon(this, category));
            ((TextView) row.findViewById(R.id.firsthand_category_name)).setText(CATEGORY_NAMES[category.ordinal()]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MessageObject serves only as a query: developmentId and categoryId are
                    // the only fields set.
                    MessageObject query = new MessageObject();
                    query.developmentId = _firstHand.developmentId;
                    query.categoryId = (short) category.getId();
                    Intent intent = new Intent(FirstHandDetailActivity.this, MessageListActivity.class);
                    intent.putExtra(IntentExtraEnum.MESSAGE.toString(), query);
                    // The title is the development name plus the category label, for example "Name
                    // - label". If there is no name, it starts with " - ".
                    intent.putExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString(), pageTitle() + " - " + getString(CATEGORY_NAMES[category.ordinal()]));
                    startActivity(intent);
                }
            });
            container.addView(row);
        }
    }

    /**
     * Reads _firstHand, so it is valid only inside handlers attached after a development has been
     * shown.
     */
    private String pageTitle() {
        return firstOf(_firstHand.displayName, _firstHand.chiName, _firstHand.engName, "");
    }

    /**
     * Returns the first argument that is not null or blank, trimmed. For example, (null, "  ", " X
     * ", "-") gives "X"; when all three are blank, fallback is returned as is.
     */
    private static String firstOf(String a, String b, String c, String fallback) {
        for (String s : new String[]{a, b, c})
            if (s != null && s.trim().length() > 0)
                return s.trim();
        return fallback;
    }

    /**
     * Adds a newline only between lines, never before the first. For example, ("", "A") followed
     * by ("Dev: ", "B") gives "A\nDev: B".
     */
    private static void appendLine(StringBuilder sb, String label, String value) {
        if (value == null || value.trim().length() == 0)
            return;
        if (sb.length() > 0)
            sb.append('\n');
        sb.append(label).append(value.trim());
    }

    /**
     * Accepts only an UPDATE_SINGLE_FIRSTHAND reply, for the id pending, while a request is out.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Another FirstHandModel may answer the same request; only the first reply is used.
            if (getBroadCastType() != BroadCastType.UPDATE_SINGLE_FIRSTHAND || !_isLoading)
                return;
            // The list holds the development, or a single false when nothing was found.
            Serializable extra = intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
            // Takes the first element only when the extra is a non-empty ArrayList. Any other
            // shape counts as not found.
            Object first = extra instanceof ArrayList && !((ArrayList<?>) extra).isEmpty() ? ((ArrayList<?>) extra).get(0) : null;
            // A late reply to an earlier request (another development) is not this screen's.
            if (first instanceof FirstHandObject && !String.valueOf(((FirstHandObject) first).developmentId).equals(_firsthandId))
                return;
            // Cleared before the page is filled, so any duplicate reply that arrives later is
            // dropped.
            _isLoading = false;
            // A first element that is not a FirstHandObject, such as the false marker, shows the
            // nodata image.
            showDevelopment(first instanceof FirstHandObject ? (FirstHandObject) first : null);
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions from unregistering, for example a receiver that is no longer registered, are
        // swallowed so destruction goes on.
        try {
            unregisterReceiver(_receiver);
            _application.unregisterReceiver(_firstHandModel.Receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the slide played in onCreate.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * This page needs no action on token refresh or on anonymous sign-in.
     */
    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onSignInAnonymously() {
    }
}
