// Stand-in for Cloud Firestore: what a snapshot listener is told; error is always null here.
package com.google.firebase.firestore;

public interface EventListener<T> {
    /**
     * Error is an Exception here, a FirebaseFirestoreException in Firestore.
     */
    void onEvent(T value, Exception error);
}
