// Stand-in for AltBeacon's BeaconManager. There is no Bluetooth scanning (so the scan settings have no
// effect): it keeps the parsers, the ranged regions and the range notifiers, and reportBeaconsInRange(...)
// (called by a test or any other beacon source) tells every notifier which of the given beacons match each ranged region.
package org.altbeacon.beacon;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

    private static BeaconManager sInstance;
    private static boolean sDebug;

    private final List<BeaconParser> mParsers = new CopyOnWriteArrayList<>();
    private final List<RangeNotifier> mRangeNotifiers = new CopyOnWriteArrayList<>();
    private final List<Region> mRangedRegions = new CopyOnWriteArrayList<>();

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (sInstance == null) {
            sInstance = new BeaconManager();
        }
        return sInstance;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public List<BeaconParser> getBeaconParsers() {
        return mParsers;
    }

    public void setEnableScheduledScanJobs(boolean enabled) {
    }

    public void setBackgroundBetweenScanPeriod(long millis) {
    }

    public void setBackgroundScanPeriod(long millis) {
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (!mRangeNotifiers.contains(notifier)) {
            mRangeNotifiers.add(notifier);
        }
    }

    public void startRangingBeacons(Region region) {
        if (!mRangedRegions.contains(region)) {
            mRangedRegions.add(region);
        }
    }

    public void stopRangingBeacons(Region region) {
        mRangedRegions.remove(region);
    }

    /** Reports beacons now in range: the notifiers get, per ranged region, the beacons that match it. */
    public void reportBeaconsInRange(Collection<Beacon> beacons) {
        if (mParsers.isEmpty()) {
            return; // without a parser no advertisement is recognised as a beacon
        }
        for (Region region : mRangedRegions) {
            List<Beacon> matching = new ArrayList<>();
            for (Beacon beacon : beacons) {
                if (region.matchesBeacon(beacon)) {
                    matching.add(beacon);
                }
            }
            if (sDebug) {
                Log.d("BeaconManager", matching.size() + " beacon(s) in range of " + region);
            }
            for (RangeNotifier notifier : mRangeNotifiers) {
                notifier.didRangeBeaconsInRegion(matching, region);
            }
        }
    }
}
