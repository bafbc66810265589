// Stand-in for Firebase's event subscriber: registers a handler for the events of one type.
package com.google.firebase.events;

import java.util.function.Consumer;

public interface Subscriber {

    <T> void subscribe(Class<T> type, Consumer<? super T> handler);
}
