// Stand-in for Firebase's component dependency: the interface a component needs, and whether it
// must be there.
package com.google.firebase.components;

public final class Dependency {
    private final Class<?> anInterface;
    private final boolean required;

    public Dependency(Class<?> anInterface, boolean required) {
        this.anInterface = anInterface;
        this.required = required;
    }

    public Class<?> zza() {
        return anInterface;
    }

    public boolean zzb() {
        return required;
    }
}
