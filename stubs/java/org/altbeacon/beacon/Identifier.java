// Stand-in for AltBeacon's Identifier: a beacon id part, parsed from a UUID or decimal string.
package org.altbeacon.beacon;

import java.util.UUID;

public class Identifier {

    private final String mValue;

    private Identifier(String value) {
        mValue = value;
    }

    public static Identifier parse(String s) {
        String v = s.trim();
        if (v.matches("[0-9]+")) {
            return new Identifier(String.valueOf(Integer.parseInt(v)));
        }
        // Hex strings such as 0x0001, which AltBeacon parses, fail here in UUID.fromString.
        return new Identifier(UUID.fromString(v).toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).mValue.equals(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
