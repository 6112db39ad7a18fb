package org.andengine.extension.tmx;

import java.util.ArrayList;

/** Stand-in for the AndEngine TMX extension's TMXObjectGroup: a group's properties and objects, in file order. */
public class TMXObjectGroup {
    private final TMXProperties<TMXObjectGroupProperty> mProperties = new TMXProperties<TMXObjectGroupProperty>();
    private final ArrayList<TMXObject> mObjects = new ArrayList<TMXObject>();

    public TMXProperties<TMXObjectGroupProperty> getTMXObjectGroupProperties() {
        return this.mProperties;
    }

    public ArrayList<TMXObject> getTMXObjects() {
        return this.mObjects;
    }
}
