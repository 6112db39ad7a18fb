package org.andengine.extension.tmx;

/** Stand-in for the AndEngine TMX extension's TMXObjectGroupProperty: a property of an object group. */
public class TMXObjectGroupProperty extends TMXProperty {
    public TMXObjectGroupProperty(final String pName, final String pValue) {
        super(pName, pValue);
    }
}
