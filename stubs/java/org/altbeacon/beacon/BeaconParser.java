// Stand-in for AltBeacon's BeaconParser: checks the beacon layout string it is given (no radio here,
// so no advertisement bytes are parsed).
package org.altbeacon.beacon;

public class BeaconParser {

    public BeaconParser setBeaconLayout(String layout) {
        if (layout == null || !layout.contains("i:")) {
            throw new IllegalArgumentException("Beacon layout needs at least one identifier (i:): " + layout);
        }
        return this;
    }
}
