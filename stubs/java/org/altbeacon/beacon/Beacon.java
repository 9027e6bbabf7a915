// Stand-in for AltBeacon's Beacon: a beacon in range with its identifiers (id1 UUID, id2 major, id3
// minor). Tests build them with Beacon.Builder and hand them to BeaconManager.reportBeaconsInRange.
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {

    private final List<Identifier> mIdentifiers;

    private Beacon(List<Identifier> identifiers) {
        mIdentifiers = identifiers;
    }

    public Identifier getId2() {
        return mIdentifiers.get(1);
    }

    List<Identifier> getIdentifiers() {
        return mIdentifiers;
    }

    public static class Builder {
        private final Identifier[] mIds = new Identifier[3];

        public Builder setId1(String id) {
            mIds[0] = Identifier.parse(id);
            return this;
        }

        public Builder setId2(String id) {
            mIds[1] = Identifier.parse(id);
            return this;
        }

        public Builder setId3(String id) {
            mIds[2] = Identifier.parse(id);
            return this;
        }

        public Beacon build() {
            return new Beacon(new ArrayList<>(Arrays.asList(mIds)));
        }
    }
}
