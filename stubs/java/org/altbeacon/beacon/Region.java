// Stand-in for AltBeacon's Region: a named set of identifiers; a null identifier matches any value.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

/**
 * A null identifier matches any value at its position; equality and hashing use only the unique
 * id.
 */
public class Region {

    private final String mUniqueId;
    private final List<Identifier> mIdentifiers;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        mUniqueId = uniqueId;
        mIdentifiers = Arrays.asList(id1, id2, id3);
    }

    public boolean matchesBeacon(Beacon beacon) {
        List<Identifier> ids = beacon.getIdentifiers();
        for (int i = 0; i < mIdentifiers.size(); i++) {
            Identifier want = mIdentifiers.get(i);
            if (want != null && (i >= ids.size() || !want.equals(ids.get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).mUniqueId.equals(mUniqueId);
    }

    @Override
    public int hashCode() {
        return mUniqueId.hashCode();
    }

    @Override
    public String toString() {
        return mUniqueId + " " + mIdentifiers;
    }
}
