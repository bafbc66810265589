package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import unnamed.ComponentFactory;
import unnamed.DependencySorter;
import unnamed.EventBus;
import unnamed.LazyProvider;

/**
 * Builds every provider once, at construction, and then rejects any required dependency that
 * nothing provides.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class zzd implements ComponentContainer {
  private final EventBus c;
  private final Map<Class<?>, LazyProvider<?>> b;
  private final List<Component<?>> a;

  public zzd(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArray) {
    b = new HashMap<>();
    c = new EventBus(executor);
    ArrayList arrayList = new ArrayList();
    // The container's own EventBus goes in first, under EventBus, Subscriber and Publisher, so
    // components can depend on it like any other.
    arrayList.add(Component.of(c, EventBus.class, Subscriber.class, Publisher.class));
    for (ComponentRegistrar componentRegistrar : iterable) {
      arrayList.addAll(componentRegistrar.getComponents());
    }
    Collections.addAll(arrayList, componentArray);
    // The sorted, unmodifiable list fixes the order in which providers are registered and in which
    // zza(boolean) initializes components.
    this.a = Collections.unmodifiableList(DependencySorter.sort(arrayList));
    for (Component<?> component : this.a) {
      a(component);
    }
    // Runs only after every component is registered, so a dependency on a component later in the
    // list still counts as satisfied.
    a();
  }

  @Override // com.google.firebase.components.ComponentContainer
  public final <T> Provider<T> getProvider(Class<T> cls) {
    Preconditions.checkNotNull(cls, "Null interface requested.");
    // HashMap.get gives null for an interface that no component lists.
    return (Provider) this.b.get(cls);
  }

  // Initializes components that are always eager, and the flagged ones as well when requested.
  public final void zza(boolean initFlaggedEager) {
    for (Component<?> component : this.a) {
      if (component.zze() || (component.zzf() && initFlaggedEager)) {
        get((Class) component.zza().iterator().next());
      }
    }
    // Publishing is switched on only after the initialization loop.
    this.c.enablePublishing();
  }

  private <T> void a(Component<T> component) {
    LazyProvider<T> lazyProvider = new LazyProvider<>(component.zzc(), new ComponentFactory(component, this));
    for (Class<? super T> cls : component.zza()) {
      // All interfaces of one component map to the same LazyProvider. If two components list the
      // same interface, the later one replaces the earlier mapping.
      this.b.put(cls, lazyProvider);
    }
  }

  private void a() {
    for (Component<?> component : this.a) {
      for (Dependency dependency : component.zzb()) {
        // Dependencies whose zzb() is false are never checked here. The first unmatched one
        // throws.
        if (dependency.zzb() && !this.b.containsKey(dependency.zza())) {
          throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.zza()));
        }
      }
    }
  }
}
