// Stand-in for AltBeacon's RangeNotifier: told which beacons of a ranged region are in range.
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
