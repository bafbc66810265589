/*
 * pending also serves as the switch: while it is non-null, published events are queued instead of
 * delivered. The handler map is concurrent and each list is copy-on-write, so subscribe can run
 * while publish is iterating.
 */
package unnamed;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Delivers each published event, on the executor, to every handler subscribed to the event's type.
 * Events published before enablePublishing are held, and that call delivers them in order.
 */
public final class EventBus implements Subscriber, Publisher {
    private final Executor executor;
    private final Map<Class<?>, List<Consumer<Object>>> handlers = new ConcurrentHashMap<>();
    /**
     * Non-null until enablePublishing swaps it out, null afterwards; it is read and written only
     * under the lock.
     */
    private Queue<Object> pending = new ArrayDeque<>();

    public EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void subscribe(Class<T> type, Consumer<? super T> handler) {
        handlers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) handler);
    }

    @Override
    public void publish(Object event) {
        synchronized (this) {
            if (pending != null) {
                pending.add(event);
                return;
            }
        }
        // The lookup uses the event's exact class, so a handler subscribed to a supertype does not
        // get subclass events.
        List<Consumer<Object>> subscribed = handlers.get(event.getClass());
        if (subscribed != null) {
            for (Consumer<Object> handler : subscribed) {
                // Each handler runs as its own executor task, so the order of delivery depends on
                // the executor.
                executor.execute(() -> handler.accept(event));
            }
        }
    }

    public void enablePublishing() {
        Queue<Object> held;
        synchronized (this) {
            // The swap is done under the lock but the replay outside it; pending is null by then,
            // so the replayed publish calls deliver directly, and a second call finds null and
            // does nothing.
            held = pending;
            pending = null;
        }
        if (held != null) {
            for (Object event : held) {
                publish(event);
            }
        }
    }
}
