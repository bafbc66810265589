// Stand-in for Firebase's exception for a required dependency that no component provides.
package com.google.firebase.components;

public class MissingDependencyException extends RuntimeException {

    public MissingDependencyException(String message) {
        super(message);
    }
}
