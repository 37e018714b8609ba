/*
 * Book's write and read pass their UTF-8 streams to write and read here, which wrap them in
 * lenient Gson JsonWriter and JsonReader and recurse through writeValue and readValue, one [tag,
 * payload] pair per value. writeValue keeps the objects on the current path in an identity map,
 * adding each container before its children and removing it after. So an object reached along two
 * separate branches is written twice and read back as two copies, while one that contains itself
 * throws. readValue picks the class from the tag and builds it with newCollection, newMap or
 * newInstance, matching stored fields through fields and fieldKey. In this stub entries are stored
 * as JSON text, unlike PaperDB, which stores them in Kryo's binary format.
 */
package io.paperdb;

import android.util.Base64;

import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the unserved PaperDB key-value store: turns an object graph into JSON and back.
 * Every value is written as [tag, payload], the tag naming its kind and class, so values read
 * back as the classes they were written as (also inside lists, maps and fields of declared type
 * Object). Objects are written field by field (all but static, transient and synthetic fields),
 * lists, sets and maps element by element, JDK value classes such as Date by Java serialization.
 * Reading creates objects with their no-argument constructor, or without one, and then sets the
 * stored fields. Cyclic graphs are refused.
 */
final class PaperSerializer {

    private static final UnsafeAllocator ALLOCATOR = UnsafeAllocator.create();

    private PaperSerializer() {
    }

    static void write(Writer out, Object value) throws IOException {
        JsonWriter writer = new JsonWriter(out);
        writer.setLenient(true);
        writeValue(writer, value, new IdentityHashMap<>());
        writer.flush();
    }

    static Object read(Reader in) throws IOException {
        JsonReader reader = new JsonReader(in);
        reader.setLenient(true);
        return readValue(reader);
    }

    private static void writeValue(JsonWriter out, Object value, IdentityHashMap<Object, Boolean> path) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        Class<?> type = value.getClass();
        out.beginArray();
        if (value instanceof String) {
            out.value("s").value((String) value);
        } else if (value instanceof Boolean) {
            out.value("z").value((Boolean) value);
        } else if (value instanceof Integer) {
            out.value("i").value((Integer) value);
        } else if (value instanceof Long) {
            out.value("j").value((Long) value);
        } else if (value instanceof Double) {
            out.value("d").value((Double) value);
        } else if (value instanceof Float) {
            out.value("f").value(((Float) value).doubleValue());
        } else if (value instanceof Short) {
            out.value("h").value((Short) value);
        } else if (value instanceof Byte) {
            out.value("b").value((Byte) value);
        } else if (value instanceof Character) {
            out.value("c").value(String.valueOf(value));
        } else if (value instanceof Enum) {
            out.value("e:" + ((Enum<?>) value).getDeclaringClass().getName()).value(((Enum<?>) value).name());
        } else {
            if (path.put(value, Boolean.TRUE) != null) {
                throw new PaperDbException("Cyclic reference to " + type.getName());
            }
            if (type.isArray()) {
                out.value("a:" + type.getName());
                out.beginArray();
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    writeValue(out, Array.get(value, i), path);
                }
                out.endArray();
            } else if (value instanceof Collection) {
                out.value("l:" + type.getName());
                out.beginArray();
                for (Object element : (Collection<?>) value) {
                    writeValue(out, element, path);
                }
                out.endArray();
            } else if (value instanceof Map) {
                out.value("m:" + type.getName());
                out.beginArray();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    writeValue(out, entry.getKey(), path);
                    writeValue(out, entry.getValue(), path);
                }
                out.endArray();
            } else if (isPlatformValue(type)) {
                out.value("J").value(Base64.encodeToString(javaSerialize(value), Base64.NO_WRAP));
            } else {
                out.value("o:" + type.getName());
                out.beginObject();
                for (Field field : fields(type)) {
                    try {
                        Object fieldValue = field.get(value);
                        out.name(fieldKey(field));
                        writeValue(out, fieldValue, path);
                    } catch (IllegalAccessException e) {
                        throw new PaperDbException("Can't read field " + field, e);
                    }
                }
                out.endObject();
            }
            path.remove(value);
        }
        out.endArray();
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        in.beginArray();
        String tag = in.nextString();
        Object value;
        switch (tag) {
            case "s":
                value = in.nextString();
                break;
            case "z":
                value = in.nextBoolean();
                break;
            case "i":
                value = in.nextInt();
                break;
            case "j":
                value = in.nextLong();
                break;
            case "d":
                value = in.nextDouble();
                break;
            case "f":
                value = (float) in.nextDouble();
                break;
            case "h":
                value = (short) in.nextInt();
                break;
            case "b":
                value = (byte) in.nextInt();
                break;
            case "c":
                value = in.nextString().charAt(0);
                break;
            case "J":
                value = javaDeserialize(Base64.decode(in.nextString(), Base64.NO_WRAP));
                break;
            default:
                Class<?> type = classFor(tag.substring(2));
                switch (tag.charAt(0)) {
                    case 'e':
                        value = Enum.valueOf((Class<Enum>) type, in.nextString());
                        break;
                    case 'a': {
                        List<Object> elements = new ArrayList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            elements.add(readValue(in));
                        }
                        in.endArray();
                        value = Array.newInstance(type.getComponentType(), elements.size());
                        for (int i = 0; i < elements.size(); i++) {
                            Array.set(value, i, elements.get(i));
                        }
                        break;
                    }
                    case 'l': {
                        Collection<Object> collection = newCollection(type);
                        in.beginArray();
                        while (in.hasNext()) {
                            collection.add(readValue(in));
                        }
                        in.endArray();
                        value = collection;
                        break;
                    }
                    case 'm': {
                        Map<Object, Object> map = newMap(type);
                        in.beginArray();
                        while (in.hasNext()) {
                            Object key = readValue(in);
                            map.put(key, readValue(in));
                        }
                        in.endArray();
                        value = map;
                        break;
                    }
                    case 'o': {
                        value = newInstance(type);
                        Map<String, Field> fields = new LinkedHashMap<>();
                        for (Field field : fields(type)) {
                            fields.put(fieldKey(field), field);
                        }
                        in.beginObject();
                        while (in.hasNext()) {
                            Field field = fields.get(in.nextName());
                            Object fieldValue = readValue(in);
                            // Fields the class no longer has are skipped.
                            if (field != null) {
                                try {
                                    field.set(value, fieldValue);
                                } catch (IllegalAccessException | IllegalArgumentException e) {
                                    throw new PaperDbException("Can't set field " + field, e);
                                }
                            }
                        }
                        in.endObject();
                        break;
                    }
                    default:
                        throw new PaperDbException("Unknown entry tag " + tag);
                }
        }
        in.endArray();
        return value;
    }

    /**
     * JDK and javax classes are written by Java serialization when they allow it; their fields
     * are not open to reflection.
     */
    private static boolean isPlatformValue(Class<?> type) {
        String name = type.getName();
        return (name.startsWith("java.") || name.startsWith("javax.")) && Serializable.class.isAssignableFrom(type);
    }

    /**
     * The instance fields of the class and its superclasses, each made accessible.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    /**
     * A field is keyed by its name and declaring class, so a superclass field of the same name
     * stays apart.
     */
    private static String fieldKey(Field field) {
        return field.getDeclaringClass().getName() + "#" + field.getName();
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name, false, PaperSerializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new PaperDbException("Stored class " + name + " no longer exists", e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                return ALLOCATOR.newInstance(type);
            } catch (Exception allocationError) {
                throw new PaperDbException("Can't create " + type.getName(), allocationError);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new PaperDbException("Can't create " + type.getName(), e);
        }
    }

    /**
     * A new empty collection of the stored class, or of the nearest plain class when the stored
     * one can't be created empty (unmodifiable and fixed-size lists, for example).
     */
    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            if (Modifier.isPublic(constructor.getModifiers()) && Modifier.isPublic(type.getModifiers())) {
                return (Collection<Object>) constructor.newInstance();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // falls through to the plain classes below
        }
        if (SortedSet.class.isAssignableFrom(type)) {
            return new TreeSet<>();
        }
        if (Set.class.isAssignableFrom(type)) {
            return new LinkedHashSet<>();
        }
        if (Queue.class.isAssignableFrom(type) && !List.class.isAssignableFrom(type)) {
            return new ArrayDeque<>();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            if (Modifier.isPublic(constructor.getModifiers()) && Modifier.isPublic(type.getModifiers())) {
                return (Map<Object, Object>) constructor.newInstance();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // falls through to the plain classes below
        }
        if (SortedMap.class.isAssignableFrom(type)) {
            return new TreeMap<>();
        }
        return new LinkedHashMap<>();
    }

    private static byte[] javaSerialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    private static Object javaDeserialize(byte[] data) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new PaperDbException("Stored class no longer exists", e);
        }
    }
}
