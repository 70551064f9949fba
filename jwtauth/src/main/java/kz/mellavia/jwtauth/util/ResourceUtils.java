/*
 * Loads class path resources through the thread's context class loader, falling back to the loader
 * of this class. A missing resource becomes an exception instead of a null stream.
 */
package kz.mellavia.jwtauth.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Opens a class path resource; a missing one throws FileNotFoundException.
     */
    public static InputStream getClassResourceAsStream(String classPath) throws IOException {
        InputStream stream = classPath == null ? null : getClassLoader().getResourceAsStream(classPath);
        if (stream == null) {
            throw new FileNotFoundException("Class path resource not found: " + classPath);
        }
        return stream;
    }

    /**
     * fromInputStream closes the stream after reading it.
     */
    public static String getClassResourceAsString(String classPath) throws IOException {
        return IOUtils.fromInputStream(getClassResourceAsStream(classPath));
    }

    private static ClassLoader getClassLoader() {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        // A thread may have no context loader; then the loader that loaded this class is used.
        return contextClassLoader != null ? contextClassLoader : ResourceUtils.class.getClassLoader();
    }

}
