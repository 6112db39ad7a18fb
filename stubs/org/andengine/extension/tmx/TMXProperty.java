package org.andengine.extension.tmx;

/** Stand-in for the AndEngine TMX extension's TMXProperty: one name/value pair from a properties block. */
public class TMXProperty {
    private final String mName;
    private final String mValue;

    public TMXProperty(final String pName, final String pValue) {
        this.mName = pName;
        this.mValue = pValue;
    }

    public String getName() {
        return this.mName;
    }

    public String getValue() {
        return this.mValue;
    }
}
