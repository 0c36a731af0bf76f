/*
 * Fluent builder that fills one Bundle and picks the typed putter from each value's runtime class.
 */
package com.lormevio.common.bundle;

import android.os.Bundle;

import java.io.Serializable;

public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder put(String key, Object value) {
        // Integer, Boolean and String are checked before Serializable because all three are also
        // Serializable. A null or non-serializable value stores nothing.
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else if (value instanceof String) bundle.putString(key, (String) value);
        else if (value instanceof Serializable) bundle.putSerializable(key, (Serializable) value);
        return this;
    }

    public Bundle build() {
        // Returns the same Bundle it keeps filling, not a copy.
        return bundle;
    }
}
