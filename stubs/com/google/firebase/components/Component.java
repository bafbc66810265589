// Stand-in for the component type of Firebase's component container, which no served package
// has in this form: the members that zzd and the project's own classes call.
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One component: the interfaces it provides, its dependencies, its factory and when it is built.
 */
public final class Component<T> {
    public static final int LAZY = 0;
    public static final int ALWAYS_EAGER = 1;
    public static final int EAGER_IN_DEFAULT_APP = 2;

    /** Creates the component's instance from the container handed to it. */
    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    private final Set<Class<? super T>> interfaces;
    private final Set<Dependency> dependencies;
    private final int instantiation;
    private final Factory<T> factory;

    public Component(Set<Class<? super T>> interfaces, Set<Dependency> dependencies, int instantiation, Factory<T> factory) {
        this.interfaces = Collections.unmodifiableSet(interfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.instantiation = instantiation;
        this.factory = factory;
    }

    /** A lazy component with no dependencies that provides the given instance. */
    @SafeVarargs
    public static <T> Component<T> of(T instance, Class<T> anInterface, Class<? super T>... more) {
        Set<Class<? super T>> interfaces = new HashSet<>();
        interfaces.add(anInterface);
        interfaces.addAll(Arrays.asList(more));
        return new Component<>(interfaces, Collections.<Dependency>emptySet(), LAZY, container -> instance);
    }

    public Set<Class<? super T>> zza() {
        return interfaces;
    }

    public Set<Dependency> zzb() {
        return dependencies;
    }

    public Factory<T> zzc() {
        return factory;
    }

    public boolean zze() {
        return instantiation == ALWAYS_EAGER;
    }

    public boolean zzf() {
        return instantiation == EAGER_IN_DEFAULT_APP;
    }

    @Override
    public String toString() {
        return "Component" + interfaces;
    }
}
