/*
 * Tests the component container zzd. It checks that each instance is built once with its declared
 * dependencies, that eager components start according to the flag passed to zza, and that missing
 * dependencies are caught when the container is built. It also checks that published events are
 * held until the container starts. Each test builds its own container through container(), with no
 * registrars and an executor that calls run on the calling thread. Because of that executor,
 * events reach subscribers before publish returns.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class zzdTest {

    /**
     * Builds a component that provides only the given type, with an empty dependency set when
     * dependency is null, so each test sets the instantiation mode and factory directly.
     */
    private static <T> Component<T> component(Class<T> type, Dependency dependency, int instantiation,
                                              Component.Factory<T> factory) {
        return new Component<>(Collections.<Class<? super T>>singleton(type),
                dependency == null ? Collections.<Dependency>emptySet() : Collections.singleton(dependency),
                instantiation, factory);
    }

    private static zzd container(Component<?>... components) {
        return new zzd(Runnable::run, Collections.<ComponentRegistrar>emptyList(), components);
    }

    @Test
    public void givesEachComponentBuiltOnceWithItsDependency() {
        // Counts factory calls. The final assertion expects 1 after two gets and one provider get,
        // which shows the instance is built once and then reused.
        AtomicInteger built = new AtomicInteger();
        // The dependent component comes first: the container sorts it after its provider.
        zzd container = container(
                component(StringBuilder.class, new Dependency(String.class, true), Component.LAZY,
                        c -> {
                            built.incrementAndGet();
                            return new StringBuilder("movies at ").append(c.get(String.class));
                        }),
                Component.of("localhost", String.class));

        assertEquals("movies at localhost", container.get(StringBuilder.class).toString());
        // get and the provider's get must hand back the very same object, not two equal ones.
        assertSame(container.get(StringBuilder.class), container.getProvider(StringBuilder.class).get());
        assertEquals(1, built.get());
    }

    @Test
    public void initialisesTheAlwaysEagerAndOnRequestTheDefaultAppEager() {
        List<String> built = new ArrayList<>();
        Component<?>[] components = {
                component(String.class, null, Component.ALWAYS_EAGER, c -> { built.add("always"); return ""; }),
                component(Integer.class, null, Component.EAGER_IN_DEFAULT_APP, c -> { built.add("default app"); return 1; }),
                component(Long.class, null, Component.LAZY, c -> { built.add("lazy"); return 1L; })};
        // With false, only the ALWAYS_EAGER component is built. With true, the
        // EAGER_IN_DEFAULT_APP one is built as well. The LAZY one is built in neither case, since
        // nothing asks for it.
        container(components).zza(false);
        assertEquals(Collections.singletonList("always"), built);

        built.clear();
        // A fresh container is used so that instances from the first start can't hide a second
        // build.
        container(components).zza(true);
        assertEquals(Arrays.asList("always", "default app"), built);
    }

    @Test
    public void refusesAMissingRequiredDependencyAndAcceptsAMissingOptionalOne() {
        // A required dependency with no provider makes the constructor itself throw, before any
        // get is made.
        assertThrows(MissingDependencyException.class, () -> container(
                component(String.class, new Dependency(Integer.class, true), Component.LAZY, c -> "")));

        zzd container = container(component(String.class, new Dependency(Integer.class, false), Component.LAZY,
                c -> String.valueOf(c.getProvider(Integer.class))));
        // A missing optional dependency yields a null provider, which String.valueOf turns into
        // the text "null".
        assertEquals("null", container.get(String.class));
        assertNull(container.getProvider(Integer.class));
    }

    @Test
    public void aFactoryReachesOnlyTheDependenciesItDeclared() {
        // The Integer is registered, but the String factory declared no dependency on it. So its
        // c.get(Integer.class) fails when the String is first requested.
        zzd container = container(Component.of(7, Integer.class),
                component(String.class, null, Component.LAZY, c -> "seen " + c.get(Integer.class)));
        assertThrows(IllegalArgumentException.class, () -> container.get(String.class));
    }

    @Test
    public void eventsPublishedBeforeStartArriveOnceItStarts() {
        // Even an empty container offers a Subscriber and a Publisher.
        zzd container = container();
        List<String> received = new ArrayList<>();
        container.get(Subscriber.class).subscribe(String.class, received::add);
        container.get(Publisher.class).publish("held");
        // 42 is an Integer, so the String subscriber never receives it, before or after start.
        container.get(Publisher.class).publish(42);
        assertEquals(Collections.emptyList(), received);

        // Starting releases the held "held" event; after that, "live" is delivered at once. This
        // gives the expected order.
        container.zza(false);
        container.get(Publisher.class).publish("live");
        assertEquals(Arrays.asList("held", "live"), received);
    }
}
