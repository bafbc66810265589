package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

/**
 * Creates its component's instance once, on the first get, by handing the container to the
 * component's factory; every later get returns that instance.
 */
public final class LazyProvider<T> implements Provider<T> {
    private final Component.Factory<T> factory;
    private final ComponentContainer container;
    private volatile T instance;

    public LazyProvider(Component.Factory<T> factory, ComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

    @Override
    public T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = factory.create(container);
                    instance = result;
                }
            }
        }
        return result;
    }
}
