/*
 * Holds DiscoveryListener callbacks in add order and calls each with an event name.
 */
package com.lormevio.promo;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private List<DiscoveryListener> listeners = new ArrayList<>();

    public void addListener(DiscoveryListener listener) {
        // No duplicate or null check: a listener added twice is called twice and needs two
        // removals.
        listeners.add(listener);
    }

    public void removeListener(DiscoveryListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(String event) {
        // Listeners must not add or remove themselves during this loop, since changing the
        // ArrayList mid-iteration makes the iterator throw.
        for (DiscoveryListener listener : listeners) {
            listener.onDiscoveryChanged(event);
        }
    }
}
