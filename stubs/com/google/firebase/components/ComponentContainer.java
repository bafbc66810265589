// Stand-in for Firebase's component container interface: the members that zzd and the project's
// own classes call.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public interface ComponentContainer {

    /** The provider of an interface, or null when no component provides it. */
    <T> Provider<T> getProvider(Class<T> anInterface);

    /** The instance of an interface, or null when no component provides it. */
    default <T> T get(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        return provider == null ? null : provider.get();
    }
}
