package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.inject.Provider;

/**
 * What a component's factory is handed: it reaches the instances of the component's declared
 * dependencies through the container, and refuses any interface that the component did not declare.
 */
public final class ComponentFactory implements ComponentContainer {
    private final Component<?> component;
    private final ComponentContainer container;

    public ComponentFactory(Component<?> component, ComponentContainer container) {
        this.component = component;
        this.container = container;
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        for (Dependency dependency : component.zzb()) {
            if (dependency.zza().equals(anInterface)) {
                return container.getProvider(anInterface);
            }
        }
        throw new IllegalArgumentException(String.format("%s is not a dependency of %s", anInterface, component));
    }
}
