// Part of the Realm stand-in (the in-memory store): what Realm's annotation processor would know of
// a model class. Its database name comes from @RealmClass(name) or the class name, each field's
// from @RealmField(name) or the field name; @PrimaryKey marks the key.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModelClass {
    private static final Map<Class<?>, ModelClass> CLASSES = new ConcurrentHashMap<>();

    final Class<?> type;
    final String name;
    final Map<String, Field> fields;
    final Field primaryKey;

    static ModelClass of(Class<?> type) {
        return CLASSES.computeIfAbsent(type, ModelClass::new);
    }

    private ModelClass(Class<?> type) {
        this.type = type;
        RealmClass realmClass = type.getAnnotation(RealmClass.class);
        name = realmClass != null && !realmClass.name().isEmpty() ? realmClass.name() : type.getSimpleName();
        Map<String, Field> byName = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, transient and synthetic fields are skipped, so fields marked
                // @Ignore are kept here, where Realm leaves them out.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                RealmField realmField = field.getAnnotation(RealmField.class);
                byName.putIfAbsent(realmField != null ? realmField.name() : field.getName(), field);
                // A second @PrimaryKey replaces the first here; Realm's annotation processor
                // rejects a class with more than one.
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
            }
        }
        fields = Collections.unmodifiableMap(byName);
        primaryKey = key;
    }

    Object newInstance() {
        try {
            // Any no-argument constructor works here, even a private one; Realm's annotation
            // processor requires a public one.
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an object of " + name, e);
        }
    }

    Field field(String fieldName) {
        Field field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field not found: '" + fieldName + "' in class '" + name + "'");
        }
        return field;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        Class<?> target = field.getType();
        if (value == null && target.isPrimitive()) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == int.class || target == Integer.class) value = number.intValue();
            else if (target == long.class || target == Long.class) value = number.longValue();
            else if (target == float.class || target == Float.class) value = number.floatValue();
            else if (target == double.class || target == Double.class) value = number.doubleValue();
            else if (target == short.class || target == Short.class) value = number.shortValue();
            else if (target == byte.class || target == Byte.class) value = number.byteValue();
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The element class of a RealmList field, from its type argument. */
    static Class<?> elementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }
}
