// Stand-in for Firebase's provider interface: hands out one instance of a component.
package com.google.firebase.inject;

public interface Provider<T> {

    T get();
}
