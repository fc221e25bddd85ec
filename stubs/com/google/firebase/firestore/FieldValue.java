// Stand-in for Cloud Firestore: the marker that removes a field in a merge or an update.
package com.google.firebase.firestore;

/**
 * Only delete() exists here, whereas Firestore also has serverTimestamp and increment.
 */
public final class FieldValue {

    private static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
