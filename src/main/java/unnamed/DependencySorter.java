/*
 * Files each component under every class its zza() lists, then repeatedly takes the first
 * remaining component whose providers are all placed, appends it and drops it from remaining. Each
 * pass scans from the start of remaining, which keeps the input order wherever the dependencies
 * allow.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders components so that each comes after the components that provide its dependencies.
 */
public final class DependencySorter {

    /**
     * Only the static sort is used, so no instance is ever created.
     */
    private DependencySorter() {
    }

    /**
     * Keeps the given order wherever the dependencies allow it, and refuses a cycle.
     */
    public static List<Component<?>> sort(List<Component<?>> components) {
        Map<Class<?>, List<Component<?>>> providers = new HashMap<>();
        for (Component<?> component : components) {
            for (Class<?> anInterface : component.zza()) {
                // Several components may be filed under one class; a component that depends on it
                // waits for all of them.
                providers.computeIfAbsent(anInterface, k -> new ArrayList<>()).add(component);
            }
        }
        List<Component<?>> sorted = new ArrayList<>();
        List<Component<?>> remaining = new ArrayList<>(components);
        while (!remaining.isEmpty()) {
            Component<?> ready = null;
            for (Component<?> component : remaining) {
                if (providersSorted(component, providers, sorted)) {
                    ready = component;
                    break;
                }
            }
            // No remaining component is ready. A component depending on a class it provides itself
            // also ends here, because it never appears in sorted.
            if (ready == null) {
                throw new IllegalStateException("Dependency cycle among components: " + remaining);
            }
            sorted.add(ready);
            remaining.remove(ready);
        }
        return sorted;
    }

    private static boolean providersSorted(Component<?> component, Map<Class<?>, List<Component<?>>> providers,
                                           List<Component<?>> sorted) {
        for (Dependency dependency : component.zzb()) {
            // A dependency that no listed component provides does not block. For example, if A
            // depends on X and X is provided by B, then [A, B] becomes [B] after the first pass
            // and [B, A] after the second.
            List<Component<?>> candidates = providers.get(dependency.zza());
            if (candidates == null) {
                continue;
            }
            for (Component<?> provider : candidates) {
                if (!sorted.contains(provider)) {
                    return false;
                }
            }
        }
        return true;
    }
}
