/*
 * Builds a component container: the constructor gathers an entry for its own EventBus, each
 * registrar's components and the extra arguments, sorts them with DependencySorter, and maps each
 * class from a component's zza() to that component's LazyProvider. Dependencies are checked only
 * after every component is registered. getProvider reads that map, and zza walks the sorted list,
 * calls get for selected components and then enables publishing on the bus.
 */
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

@SuppressWarnings({"unchecked", "rawtypes"})
public final class zzd implements ComponentContainer {
  private final EventBus eventBus;
  // Several keys can share one provider; when two components list the same class, HashMap.put
  // keeps the one registered later.
  private final Map<Class<?>, LazyProvider<?>> providers;
  private final List<Component<?>> components;

  public zzd(Executor executor, Iterable<ComponentRegistrar> registrars, Component<?>... extraComponents) {
    providers = new HashMap<>();
    eventBus = new EventBus(executor);
    ArrayList allComponents = new ArrayList();
    // Registered like any other component, so other components can depend on EventBus, Subscriber
    // or Publisher.
    allComponents.add(Component.of(eventBus, EventBus.class, Subscriber.class, Publisher.class));
    for (ComponentRegistrar registrar : registrars) {
      allComponents.addAll(registrar.getComponents());
    }
    Collections.addAll(allComponents, extraComponents);
    this.components = Collections.unmodifiableList(DependencySorter.sort(allComponents));
    for (Component<?> component : this.components) {
      register(component);
    }
    // Runs after the registration loop, so a dependency is found wherever its component sits in
    // the sorted order.
    checkDependencies();
  }

  @Override
  public final <T> Provider<T> getProvider(Class<T> cls) {
    Preconditions.checkNotNull(cls, "Null interface requested.");
    // Null when no component listed the class.
    return (Provider) this.providers.get(cls);
  }

  // Initializes components that are always eager, and the flagged ones as well when requested.
  public final void zza(boolean initFlaggedEager) {
    for (Component<?> component : this.components) {
      if (component.zze() || (component.zzf() && initFlaggedEager)) {
        get(component.zza().iterator().next());
      }
    }
    // Reached only after the loop, so publishing starts once the selected components have been
    // created.
    this.eventBus.enablePublishing();
  }

  private <T> void register(Component<T> component) {
    LazyProvider<T> lazyProvider = new LazyProvider<>(component.zzc(), new ComponentFactory(component, this));
    for (Class<? super T> cls : component.zza()) {
      this.providers.put(cls, lazyProvider);
    }
  }

  private void checkDependencies() {
    for (Component<?> component : this.components) {
      for (Dependency dependency : component.zzb()) {
        if (dependency.zzb() && !this.providers.containsKey(dependency.zza())) {
          throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.zza()));
        }
      }
    }
  }
}
