package io.paperdb;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the unserved PaperDB key-value store: named books of objects, each entry a file
 * under the app's files dir (io.paperdb/&lt;book&gt;/&lt;key&gt;.pt). Objects are stored as JSON that
 * names every value's class, so they read back as the same classes without being Serializable.
 */
public class Paper {

    private static final String ROOT_FOLDER = "io.paperdb";

    private static volatile File rootDir;
    private static final ConcurrentHashMap<String, Book> books = new ConcurrentHashMap<>();

    private Paper() {
    }

    /**
     * Must be called once (from Application.onCreate) before any book is used.
     */
    public static void init(Context context) {
        rootDir = new File(context.getFilesDir(), ROOT_FOLDER);
    }

    /**
     * Returns the book of the given name; books are created on the first write.
     */
    public static Book book(String name) {
        if (rootDir == null) {
            throw new PaperDbException("Paper.init is not called");
        }
        if (name == null || name.isEmpty()) {
            throw new PaperDbException("Book name must not be empty");
        }
        Book book = books.get(name);
        if (book == null) {
            Book created = new Book(new File(rootDir, Book.encodeName(name)));
            book = books.putIfAbsent(name, created);
            if (book == null) {
                book = created;
            }
        }
        return book;
    }
}
