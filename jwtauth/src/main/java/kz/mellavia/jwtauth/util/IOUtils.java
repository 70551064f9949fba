package kz.mellavia.jwtauth.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String fromInputStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Closes the error stream of a failed call, so the connection can be reused; a null
     * connection or stream is skipped.
     */
    public static void closeErrorStream(HttpURLConnection connection) {
        if (connection == null) {
            return;
        }
        InputStream errorStream = connection.getErrorStream();
        if (errorStream != null) {
            try {
                errorStream.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

}
