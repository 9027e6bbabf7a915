/*
 * Turns ranged beacons into a local notification that opens RelatedPostV3Activity for the matching
 * location. newBeaconManager and newRegion configure scanning, and didRangeBeaconsInRegion then
 * walks the detected beacons one by one, fetching the beacon location list once and caching it in
 * the instance. For each beacon's second identifier, a remote config flag decides whether every
 * known location may be shown or only those whose location ID appears in the signed-in user's
 * search history. The first location containing that identifier supplies the displayed name, the
 * location ID and the recommended post tags, which are passed as intent extras.
 */
package com.pelnorex.pelnorex.helper;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.FirebaseUserObject;
import com.pelnorex.pelnorex.data.beacon.BeaconLocation;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.model.v3.FirebaseBeaconModel;
import com.pelnorex.pelnorex.model.v3.FirebaseUserModel;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconHelper {

    /**
     * Keys for the map built by getDisplayLocationFromBeaconLocationListByMajor and read back in
     * showNotificationByBeaconMajor.
     */
    private static final String DISPLAY_LOCATION = "location";
    private static final String LOCATION_ID = "locationId";
    /**
     * Shared across instances and used as the PendingIntent request code, incremented after each
     * notification so that successive intents get different codes.
     */
    private static int id = 0;
    /**
     * Null until the first successful fetch, then reused for later beacons and later ranging
     * callbacks.
     */
    private List<BeaconLocation> beaconLocationList;
    private FirebaseUserModel firebaseUserModel;
    private MainApplication mainApplication;

    public BeaconHelper(MainApplication mainApplication) {
        this.mainApplication = mainApplication;
    }

    /**
     * Replaces any parsers already registered on the shared application manager with a single
     * layout (three identifiers and a power byte). It then sets background scanning to 5000 ms
     * periods with no pause between them, with scheduled scan jobs disabled.
     */
    public static BeaconManager newBeaconManager(Application application) {
        BeaconManager instance = BeaconManager.getInstanceForApplication(application);
        instance.getBeaconParsers().clear();
        instance.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        BeaconManager.setDebug(true);
        instance.setEnableScheduledScanJobs(false);
        instance.setBackgroundBetweenScanPeriod(0);
        instance.setBackgroundScanPeriod(5000);
        Log.d("ci-runtime", "newBeaconManager");
        return instance;
    }

    /**
     * Matches beacons with the fixed first identifier. In developer or debug mode the second
     * identifier is also pinned; otherwise it is null and any value matches. The third identifier
     * is always unconstrained.
     */
    public static Region newRegion() {
        Identifier id1 = Identifier.parse("bc58b411-23af-4c18-a24b-e8d048ffd03d");
        Identifier id2 = null;
        if (MainApplication.isDeveloperModeOrDebug()) {
            id2 = Identifier.parse("10012");
        }
        return new Region("Baphomet", id1, id2, null);
    }

    /**
     * Copies the collection so beacons can be visited by index; an empty collection does nothing.
     */
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Context context) {
        List<Beacon> beaconList = new ArrayList<>(beacons);
        if (beaconList.size() > 0) {
            getBeaconLocationListBeforeShowingNotification(context, beaconList, 0);
        }
    }

    /**
     * Processes beacons recursively. With a cached location list, each beacon is handled and the
     * next one follows synchronously; otherwise the list is fetched first and the walk resumes
     * from the callback. If the fetch fails, the remaining beacons are not processed and the cache
     * stays null, so the next ranging callback fetches again. Example: three beacons and no cache
     * give one fetch, and then indices 0, 1 and 2 all use the cached list.
     */
    private void getBeaconLocationListBeforeShowingNotification(Context context, List<Beacon> beaconList, int currentIndex) {
        if (currentIndex < beaconList.size()) {
            // The second identifier is treated as the major and later matched through each
            // location's containsMajor.
            final String majorId = beaconList.get(currentIndex).getId2().toString();
            if (beaconLocationList != null) {
                getRemoteConfigShouldDetectAllBeacon(majorId, beaconLocationList, context);
                getBeaconLocationListBeforeShowingNotification(context, beaconList, currentIndex + 1);
            } else {
                new FirebaseBeaconModel(context).getBeaconLocationList(new FirebaseBeaconModel.OnBeaconHelperCallback() {
                    @Override
                    public void onLocationResponse(List<BeaconLocation> beaconLocationList) {
                        Log.d("test-runtime", "model is called");

                        BeaconHelper.this.beaconLocationList = beaconLocationList;
                        getRemoteConfigShouldDetectAllBeacon(majorId, beaconLocationList, context);
                        getBeaconLocationListBeforeShowingNotification(context, beaconList, currentIndex + 1);
                    }

                    @Override
                    public void onCallbackFail() {
                        Log.d("test-runtime", "onCallbackFail");
                    }
                });
            }
        }
    }

    /**
     * Remote config is fetched once per beacon; the flag chooses between the full location list
     * and one filtered by the user's search history.
     */
    private void getRemoteConfigShouldDetectAllBeacon(final String majorId, final List<BeaconLocation> beaconLocationList, final Context context) {
        mainApplication.getFetchRemoteConfig(null, new MainApplication.onRemoteConfigResponse() {
            @Override
            public void onResponse(FirebaseRemoteConfig remoteConfig) {
                if (Boolean.valueOf(remoteConfig.getBoolean("shouldDetectAllBeacon"))) {
                    showNotificationByBeaconMajor(majorId, beaconLocationList, context);
                } else {
                    removeUnrelatedBeaconLocationsBeforeShowingNotification(majorId, beaconLocationList, context);
                }
            }
        });
    }

    /**
     * Does nothing when no user is signed in or when the user's search history is null or empty,
     * so no notification appears in those cases.
     */
    private void removeUnrelatedBeaconLocationsBeforeShowingNotification(final String majorId, final List<BeaconLocation> beaconLocationList, final Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Created on first use and reused for later beacons.
            if (firebaseUserModel == null) {
                firebaseUserModel = new FirebaseUserModel();
            }
            firebaseUserModel.getSingleUser(userId, new FirebaseUserModel.RequestDataCallBack() {
                @Override
                public void onDataChange(FirebaseUserObject firebaseUserObject) {
                    HashMap<String, ?> searchHistories = firebaseUserObject.getSearchHistory();
                    if (searchHistories != null) {
                        if (searchHistories.size() > 0) {
                            // Only the keys of the search history are used, and they serve as
                            // location IDs.
                            List<String> locationIdList = new ArrayList<>(searchHistories.keySet());
                            List<BeaconLocation> filterBeaconLocationList = filterBeaconLocationListByLocationIdList(beaconLocationList, locationIdList);
                            showNotificationByBeaconMajor(majorId, filterBeaconLocationList, context);
                        }
                    }
                }

                @Override
                public void onCancelled() {
                    Log.d("runtime", "BeaconHelper getRemoteConfigShouldDetectAllBeacon onCancelled");
                }
            });
        }
    }

    /**
     * Keeps the locations whose ID equals any of the given IDs, in the order of the location list.
     * With the unique map keys passed from
     * removeUnrelatedBeaconLocationsBeforeShowingNotification, each location is added at most
     * once. A null or empty location list gives an empty result.
     */
    private List<BeaconLocation> filterBeaconLocationListByLocationIdList(List<BeaconLocation> beaconLocationList, List<String> locationIdList) {
        List<BeaconLocation> result = new ArrayList<>();
        if (beaconLocationList != null) {
            if (beaconLocationList.size() > 0) {
                for (BeaconLocation beaconLocation : beaconLocationList) {
                    for (String id : locationIdList) {
                        if (beaconLocation.getLocationId().equals(id)) {
                            result.add(beaconLocation);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Nothing is shown when no location contains the major, because the display location then
     * stays at its empty default.
     */
    private void showNotificationByBeaconMajor(String majorId, List<BeaconLocation> beaconLocationList, Context context) {
        HashMap<String, String> mapLocation = getDisplayLocationFromBeaconLocationListByMajor(beaconLocationList, majorId);
        String locationId = mapLocation.get(LOCATION_ID);
        String displayLocation = mapLocation.get(DISPLAY_LOCATION);
        List<String> postTags = getPostTagsFromBeaconLocationListByMajor(beaconLocationList, majorId);
        if (displayLocation != null && !displayLocation.isEmpty()) {
            // Splits on a literal backslash and shows only the last segment, so "Mall\Floor
            // 2\Shop" shows "Shop". A path with no backslash is shown whole.
            String[] p = displayLocation.split("\\\\");
            showNotification(context, locationId, p[p.length - 1], postTags);
        }
    }

    /**
     * Only the first location containing the major is used. The English path is chosen when the
     * device language is English and that path exists; otherwise the default path is used. Both
     * map values start as empty strings, so missing fields come back empty rather than null.
     */
    private HashMap<String, String> getDisplayLocationFromBeaconLocationListByMajor(List<BeaconLocation> beaconLocationList, String major) {
        HashMap<String, String> result = new HashMap<>();
        result.put(DISPLAY_LOCATION, "");
        result.put(LOCATION_ID, "");
        for (BeaconLocation bl : beaconLocationList) {
            if (bl.containsMajor(major)) {
                if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && bl.getFullNamePathEn() != null) {
                    result.put(DISPLAY_LOCATION, bl.getFullNamePathEn());
                } else if (bl.getFullNamePath() != null) {
                    result.put(DISPLAY_LOCATION, bl.getFullNamePath());
                }
                if (bl.getLocationId() != null) {
                    result.put(LOCATION_ID, bl.getLocationId());
                }
                break;
            }
        }
        return result;
    }

    /**
     * As with the display lookup, only the first matching location counts. Its recommendations are
     * copied, and a missing match or missing recommendations give an empty list.
     */
    private List<String> getPostTagsFromBeaconLocationListByMajor(List<BeaconLocation> beaconLocationList, String major) {
        List<String> postTags = new ArrayList<>();
        for (BeaconLocation bl : beaconLocationList) {
            if (bl.containsMajor(major)) {
                if (bl.getRecommends() != null) {
                    if (bl.getRecommends().size() > 0) {
                        postTags.addAll(bl.getRecommends());
                    }
                }
                break;
            }
        }
        return postTags;
    }

    /**
     * Builds a notification that is dismissed on tap, and the tap opens RelatedPostV3Activity with
     * the location ID, the display name and any post tags.
     */
    private static void showNotification(Context context, String locationId, String displayLocation, List<String> postTags) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channelId")
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentText(context.getString(R.string.beacon_notification_content))
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.beacon_notification_title));
        Intent intent = new Intent(context, RelatedPostV3Activity.class);
        intent.putExtra(IntentExtraEnum.LOCATION_ID.name(), locationId);
        intent.putExtra(IntentExtraEnum.LOCATION.name(), displayLocation);
        if (postTags != null) {
            if (!postTags.isEmpty()) {
                // Copied into an ArrayList because putStringArrayListExtra requires that type.
                ArrayList<String> arrayList = new ArrayList<>(postTags);
                intent.putStringArrayListExtra(IntentExtraEnum.BEACON_POST_RECOMMENDATION.name(), arrayList);
            }
        }
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(context.getString(R.string.beacon_notification_title));
        style.setSummaryText(context.getString(R.string.beacon_notification_summary_text));
        builder.setStyle(style);

        // From Android O a channel is required. Creating a channel with an existing ID again is
        // permitted, so this runs before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channelId", context.getText(R.string.beacon_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder.setChannelId("channelId");
        }
        id = id + 1;
        if (notificationManager != null) {
            // The notification ID is the constant 0, so each notification posted here replaces the
            // previous one.
            notificationManager.notify(0, builder.build());
        }
    }
}
