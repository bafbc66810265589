// Stand-in for Firebase's event publisher: an event goes to the handlers of its type.
package com.google.firebase.events;

public interface Publisher {

    void publish(Object event);
}
