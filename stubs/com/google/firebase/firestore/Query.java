// Stand-in for Cloud Firestore queries: documents of one collection in id order, optionally
// ordered by fields. orderBy leaves out documents without the field and puts numbers (compared as
// numbers) before strings (compared as strings).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<String> fields = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = new Query(db, path);
        query.fields.addAll(fields);
        query.directions.addAll(directions);
        query.fields.add(field);
        query.directions.add(direction);
        return query;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    /** The listener hears the current result and then every result that differs from the last. */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Runnable check = new Runnable() {
            private List<List<Object>> last;

            @Override
            public void run() {
                QuerySnapshot snapshot = Query.this.run();
                List<List<Object>> now = new ArrayList<>();
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    now.add(Arrays.<Object>asList(document.getId(), document.data));
                }
                if (!now.equals(last)) {
                    last = now;
                    listener.onEvent(snapshot, null);
                }
            }
        };
        db.listeners.add(check);
        db.changed();
        return new ListenerRegistration() {
            @Override
            public void remove() {
                db.listeners.remove(check);
            }
        };
    }

    QuerySnapshot run() {
        String prefix = path + "/";
        TreeMap<String, Map<String, Object>> byId = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : db.documents.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0) {
                byId.put(key.substring(prefix.length()), entry.getValue());
            }
        }
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : byId.entrySet()) {
            if (entry.getValue().keySet().containsAll(fields)) {
                result.add(new QueryDocumentSnapshot(entry.getKey(), new HashMap<>(entry.getValue())));
            }
        }
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (int i = 0; i < fields.size(); i++) {
                    int c = compareValues(a.data.get(fields.get(i)), b.data.get(fields.get(i)));
                    if (c != 0) {
                        return directions.get(i) == Direction.DESCENDING ? -c : c;
                    }
                }
                // Because the sort is stable, ties keep byId's ascending id order, even under a
                // descending field; Firestore breaks ties by id in the direction of the last
                // orderBy.
                return 0;
            }
        });
        return new QuerySnapshot(result);
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Every non-number, including booleans and null, sorts after all numbers and is compared
        // by its text; Firestore orders null first, then booleans, then numbers, then strings.
        if (a instanceof Number || b instanceof Number) {
            return a instanceof Number ? -1 : 1;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
