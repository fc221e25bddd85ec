// Stand-in for Cloud Firestore documents. Writes take a copy of the data when they are called and
// apply in call order; the returned Task tells listeners on the main looper, as on a phone.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = db.documents.get(path);
        String id = path.substring(path.lastIndexOf('/') + 1);
        return Tasks.forResult(new DocumentSnapshot(id, data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> set(Object data) {
        // Only a Map is accepted here, since data is cast to one; Firestore's set also takes a
        // plain object and stores its properties.
        db.documents.put(path, merged(new HashMap<String, Object>(), (Map<?, ?>) data));
        db.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> old = db.documents.get(path);
        db.documents.put(path, merged(old == null ? new HashMap<String, Object>() : old, (Map<?, ?>) data));
        db.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> old = db.documents.get(path);
        if (old == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + path));
        }
        // Keys are stored exactly as written, so a dotted key does not reach into a nested map as
        // it does in Firestore.
        merged(old, data);
        db.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        db.changed();
        return Tasks.forResult(null);
    }

    private static Map<String, Object> merged(Map<String, Object> into, Map<?, ?> data) {
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            if (entry.getValue() == FieldValue.delete()) {
                into.remove(String.valueOf(entry.getKey()));
            } else {
                into.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return into;
    }
}
