/*
 * Fills a home-screen widget with one property post from a listings service each time this
 * provider receives a broadcast that carries extras. onReceive builds the query URL and hands it,
 * with the app's device ID, to WidgetAsyncTask. Its finish callback fills a RemoteViews with the
 * image, address, area, price figures and two launch intents, then pushes it to the widgets the
 * broadcast names. The overridden lifecycle callbacks are empty, so all work starts in onReceive.
 */
package com.pelnorex.pelnorex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.asynctask.WidgetAsyncTask;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.mainPage.MainActivityV2;
import com.squareup.picasso.Picasso;

/**
 * Implementation of App Widget functionality.
 */
public class BaphometAppWidget extends AppWidgetProvider {

    /**
     * Set on each broadcast that has extras; it holds INVALID_APPWIDGET_ID when the broadcast
     * names no single widget, and it is the one-element fallback target list.
     */
    public int widgetId;

    /**
     * Replaces AppWidgetProvider's own dispatch, since super is not called, so every broadcast
     * with extras (update, enable, delete or custom) triggers a fresh fetch and redraw.
     */
    @Override
    public void onReceive(final Context currentContext, Intent intent) {

        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored entirely and the widget keeps its last content.
        if (bundle != null) {
            // A broadcast for one widget names it here; the system's update names the placed
            // widgets in EXTRA_APPWIDGET_IDS instead, read below.
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            ComponentName thisWidget = new ComponentName(currentContext.getApplicationContext(),
                    BaphometAppWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(currentContext);
            // These are all instances of this provider, so the Picasso loads below reach every
            // instance, while the text and click handlers go only to the widgets the broadcast names.
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // For example, a broadcast carrying only EXTRA_APPWIDGET_ID 7 gives {7}, and one
            // carrying neither extra gives {INVALID_APPWIDGET_ID}.
            final int[] namedWidgetIds = bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                    ? bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) : new int[]{widgetId};

            // The cast requires the application class to be MainApplication; the device ID travels
            // with the request.
            String deviceID = ((MainApplication) currentContext.getApplicationContext()).getDeviceID();

            // The %s is filled with 0, so the query asks for up to 15 posts at locationId 0 along
            // with their map point, image, development and team data.
            String query = String.format("query?locationId=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true",
                    Integer.valueOf(0));

            String url = String.format("https://api.property-listings.example/res/rcdata/v41/posts/%s", query);
            // Appended after the formatted query so it joins the same query string with &.
            String treeGroupIdParameter = "&treeGroupId=1";
            url += treeGroupIdParameter;
            // The callback receives a single PostObject; when it is null the widget is left
            // unchanged.
            new WidgetAsyncTask(url, deviceID, new WidgetAsyncTask.OnFinishListener() {

                @Override
                public void onProcessFinish(final PostObject post) {
                    if (post != null) {

                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(currentContext);
                        // A fresh RemoteViews is built on each callback, so views not set below
                        // fall back to the layout's defaults.
                        RemoteViews remoteViews = new RemoteViews(currentContext.getPackageName(), R.layout.baphomet_app_widget);

                        // Picasso fetches asynchronously and applies the bitmap to all placed
                        // instances when it arrives, independent of the update at the end of this
                        // callback.
                        if (post.thumbPath != null && post.thumbPath.equals("") == false) {
                            Picasso.get().load(post.thumbPath)
                                    .resize(1024, 1024)
                                    .onlyScaleDown()
                                    .into(remoteViews, R.id.bg_holder_iv, appWidgetIds);
                        }

                        // Without a 360 image the thumbnail is requested with a width=600
                        // parameter; with one, the plain thumbnail is loaded again.
                        if (post.property360Image == null) {
                            if (post.thumbPath != null && post.thumbPath.length() > 0) {
                                String imageURL = post.thumbPath + "?width=600";
                                Picasso.get().load(imageURL)
                                        .resize(1024, 1024)
                                        .onlyScaleDown()
                                        .into(remoteViews, R.id.bg_holder_iv, appWidgetIds);
                            } else {
                                // The app logo fills the background when there is neither a 360
                                // image nor a thumbnail.
                                remoteViews.setImageViewResource(R.id.bg_holder_iv, R.mipmap.logo);
                            }
                        } else {
                            if (post.thumbPath != null && post.thumbPath.length() > 0) {
                                Picasso.get().load(post.thumbPath)
                                        .resize(1024, 1024)
                                        .onlyScaleDown()
                                        .into(remoteViews, R.id.bg_holder_iv, appWidgetIds);
                            }
                        }

                        // The display text wins over address1; when both are null the field is
                        // cleared to an empty string.
                        String address = post.postDisplayText != null ? post.postDisplayText : post.address1;
                        remoteViews.setTextViewText(R.id.address_tv, address != null ? address.trim() : "");

                        // All price fields depend on a positive area, because the per-area
                        // averages divide by it; with area 0 or less only the address and image
                        // are shown.
                        if (post.saleableArea > 0) {
                            remoteViews.setTextViewText(R.id.sales_area_tv, NumericFormatEnum.UseGroupingSeparators.formatNumber(post.saleableArea));
                            // show both sale price and rent price
                            if (post.salePrice > 0 && post.rentPrice > 0) {
                                if (post.salePrice > 0) {
                                    remoteViews.setViewVisibility(R.id.average_sales_price, View.VISIBLE);
                                    // Per-area sale figure, for example a sale price of 1000000
                                    // over an area of 500 gives 2000 before formatting.
                                    remoteViews.setTextViewText(R.id.average_sales_price, "$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(post.salePrice / post.saleableArea));
                                    String[] salesPrice = NumericFormatEnum.UseGroupingSeparators.formatPrice(post.salePrice, currentContext);
                                    // formatPrice returns two parts shown in two text views; a
                                    // null or "0" first part leaves both views at their layout
                                    // text.
                                    if (salesPrice[0] != null && !salesPrice[0].trim().equals("0")) {
                                        remoteViews.setTextViewText(R.id.sale_price_1_tv, salesPrice[0]);
                                        remoteViews.setTextViewText(R.id.sale_price_2_tv, salesPrice[1]);
                                    }
                                }
                                if (post.rentPrice > 0) {
                                    remoteViews.setViewVisibility(R.id.average_rent_price, View.VISIBLE);
                                    remoteViews.setTextViewText(R.id.rent_price_tv, NumericFormatEnum.UseGroupingSeparators.formatNumber(post.rentPrice));
                                    // When both prices exist, the rent average uses the post's
                                    // rentSUnitPrice field rather than dividing by the area.
                                    remoteViews.setTextViewText(R.id.average_price_tv, "$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(post.rentSUnitPrice));
                                }
                            } else {
                                if (post.salePrice > 0) {
                                    remoteViews.setViewVisibility(R.id.sales_price_section, View.VISIBLE);

                                    // With a single price, the first average section is hidden and
                                    // the second one shown.
                                    remoteViews.setViewVisibility(R.id.average_price_section1, View.GONE);
                                    remoteViews.setViewVisibility(R.id.average_price_section2, View.VISIBLE);

                                    remoteViews.setTextViewText(R.id.average_sales_price, "$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(post.salePrice / post.saleableArea));
                                    String[] salesPrice = NumericFormatEnum.UseGroupingSeparators.formatPrice(post.salePrice, currentContext);
                                    if (salesPrice[0] != null && !salesPrice[0].trim().equals("0")) {
                                        remoteViews.setTextViewText(R.id.sale_price_1_tv, salesPrice[0]);
                                        remoteViews.setTextViewText(R.id.sale_price_2_tv, salesPrice[1]);
                                    }
                                } else if (post.rentPrice > 0) {
                                    remoteViews.setViewVisibility(R.id.rent_price_section, View.VISIBLE);

                                    remoteViews.setViewVisibility(R.id.average_price_section1, View.GONE);
                                    remoteViews.setViewVisibility(R.id.average_price_section2, View.VISIBLE);

                                    // Rent-only average is rent over area, for example 25000 over
                                    // 500 gives 50, shown as "@ $" and the formatted number.
                                    remoteViews.setTextViewText(R.id.average_price_tv, "@ $" + NumericFormatEnum.UseGroupingSeparators.formatNumber(post.rentPrice / post.saleableArea));
                                    remoteViews.setTextViewText(R.id.rent_price_tv, NumericFormatEnum.UseGroupingSeparators.formatNumber(post.rentPrice));
                                }
                            }
                        }

                        // Tapping the post-search area opens MainActivityV2 with WIDGET_POST set
                        // and the POST search type.
                        Intent postSearchIntent = new Intent(currentContext, MainActivityV2.class);
                        postSearchIntent.putExtra(IntentExtraEnum.WIDGET_POST.toString(), true);
                        postSearchIntent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);

                        // The two intents target the same activity, so distinct request codes 0
                        // and 1 keep their PendingIntents apart; FLAG_UPDATE_CURRENT refreshes the
                        // extras of an existing one.
                        PendingIntent postSearchPendingIntent = PendingIntent.getActivity(currentContext, 0, postSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.widget_post_search, postSearchPendingIntent);

                        Intent voiceSearchIntent = new Intent(currentContext, MainActivityV2.class);
                        // Voice-search launch carries only the WIDGET_VOICE flag.
                        voiceSearchIntent.putExtra(IntentExtraEnum.WIDGET_VOICE.toString(), true);

                        PendingIntent voiceSearchPendingIntent = PendingIntent.getActivity(currentContext, 1, voiceSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.widget_voice_search, voiceSearchPendingIntent);

                        // Text, visibility and click handlers reach only namedWidgetIds; when that
                        // list holds INVALID_APPWIDGET_ID no placed widget receives them.
                        appWidgetManager.updateAppWidget(namedWidgetIds, remoteViews);
                    }
                }
            }).execute();
        }
    }

    /**
     * Left empty; because onReceive does not call super, this is not reached through the base
     * class's dispatch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    /**
     * Left empty, as are the disable and delete callbacks below; no per-widget state is kept
     * beyond the widgetId field.
     */
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
}
