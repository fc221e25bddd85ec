// Stand-in for Cloud Firestore: a copy of one document as it was when read.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }

    /**
     * Builds the object through its no-argument constructor and fills each field whose name is a
     * stored key and whose type takes the value; keys without a field, and properties marked
     * with @Exclude on the field or its getter, are left alone.
     */
    public <T> T toObject(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Object value = data.get(field.getName());
                    // Setters are bypassed, and a value of another type, such as a Long for an int
                    // field, is skipped, whereas Firestore converts it.
                    if (value != null && !Modifier.isStatic(field.getModifiers()) && !excluded(c, field)
                            && field.getType().isInstance(value)) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not make a " + type.getName() + " of " + id, e);
        }
    }

    private static boolean excluded(Class<?> c, Field field) {
        if (field.isAnnotationPresent(Exclude.class)) {
            return true;
        }
        String name = field.getName();
        try {
            return c.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                    .isAnnotationPresent(Exclude.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
