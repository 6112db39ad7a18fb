package org.andengine.extension.tmx;

import java.util.ArrayList;

/** Stand-in for the AndEngine TMX extension's TMXProperties: the properties of a layer or group, in file order. */
public class TMXProperties<T extends TMXProperty> extends ArrayList<T> {
    public boolean containsTMXProperty(final String pName, final String pValue) {
        for (final T property : this) {
            if (property.getName().equals(pName) && property.getValue().equals(pValue)) {
                return true;
            }
        }
        return false;
    }
}
