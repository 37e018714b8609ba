package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved PaperDB key-value store: one book, a folder with one file per key.
 * A write replaces the entry's file in one step; lastModified is the time of the entry's last
 * write.
 */
public class Book {

    private static final String SUFFIX = ".pt";

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            throw new PaperDbException("Paper doesn't support writing null root values");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new PaperDbException("Couldn't create book folder " + dir);
        }
        File file = entryFile(key);
        File temp = new File(dir, file.getName() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            PaperSerializer.write(out, value);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            throw new PaperDbException("Couldn't write " + key + " to book " + dir.getName(), e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new PaperDbException("Couldn't save " + key + " in book " + dir.getName());
        }
        return this;
    }

    /**
     * Returns the stored value, or null when the key has no entry.
     */
    public synchronized <T> T read(String key) {
        return read(key, null);
    }

    /**
     * Returns the stored value, or the default when the key has no entry.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = entryFile(key);
        if (!file.isFile()) {
            return defaultValue;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return (T) PaperSerializer.read(in);
        } catch (IOException | RuntimeException e) {
            throw new PaperDbException("Couldn't read " + key + " from book " + dir.getName(), e);
        }
    }

    public synchronized boolean contains(String key) {
        return entryFile(key).isFile();
    }

    public synchronized boolean exist(String key) {
        return contains(key);
    }

    /**
     * Milliseconds of the entry's last write, or -1 when the key has no entry.
     */
    public synchronized long lastModified(String key) {
        File file = entryFile(key);
        return file.isFile() ? file.lastModified() : -1;
    }

    public synchronized void delete(String key) {
        File file = entryFile(key);
        if (file.exists() && !file.delete()) {
            throw new PaperDbException("Couldn't delete " + key + " from book " + dir.getName());
        }
    }

    /**
     * Deletes every entry of the book.
     */
    public synchronized void destroy() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    throw new PaperDbException("Couldn't destroy book " + dir.getName());
                }
            }
        }
        dir.delete();
    }

    public synchronized List<String> getAllKeys() {
        List<String> keys = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(SUFFIX)) {
                    keys.add(decodeName(name.substring(0, name.length() - SUFFIX.length())));
                }
            }
        }
        return keys;
    }

    private File entryFile(String key) {
        if (key == null || key.isEmpty()) {
            throw new PaperDbException("Key must not be empty");
        }
        return new File(dir, encodeName(key) + SUFFIX);
    }

    /**
     * Keys and book names become file names with every character other than letters, digits and
     * ". - _ *" escaped, so any key maps to one file in the book's folder.
     */
    static String encodeName(String name) {
        try {
            String encoded = URLEncoder.encode(name, "UTF-8");
            // "." and ".." are no file names of their own.
            return encoded.replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decodeName(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
