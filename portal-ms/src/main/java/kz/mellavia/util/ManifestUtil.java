/*
 * Reads build metadata from the web application's META-INF/MANIFEST.MF through the ServletContext
 * and returns selected main attributes in a map keyed by display labels. A missing manifest gives
 * an empty map, and attributes absent from the manifest map to null values. A parse failure is
 * logged and gives an empty map.
 */
package kz.mellavia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

import org.slf4j.LoggerFactory;

/**
 * Класс для получения информации из META-INF
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ManifestUtil {

    // These are the manifest attribute names that getManifestInfo reads; some of the map keys it
    // returns differ from these names.
    private static final String BUILD_NUMBER = "Build-Number";
    private static final String BUILD_ID = "Build-Id";
    private static final String JOB_NAME = "Build-Job";
    private static final String SVN_REVISION = "Build-Repository-Rev";
    private static final String JOB_URL = "Build-Job-Url";
    private static final String BUILD_TIME = "Build-Time";


    private ManifestUtil() {
    }

    public static Map<String, Object> getManifestInfo(ServletContext servletContext) {
        Map<String, Object> result = new HashMap<>();
        // The resource path is resolved relative to the web application root.
        InputStream inputStream = servletContext.getResourceAsStream("/META-INF/MANIFEST.MF");
        try {
            if (inputStream == null) {
                return new HashMap<>();
            }
            Manifest manifest = new Manifest(inputStream);
            Attributes attr = manifest.getMainAttributes();
            // getValue returns null for an absent attribute, and the HashMap stores that null
            // under its label.
            result.put("Jenkins Job Url", attr.getValue(JOB_URL));
            result.put("Jenkins Build Number", attr.getValue(BUILD_NUMBER));
            result.put("Build-Id", attr.getValue(BUILD_ID));
            result.put("Build-Job", attr.getValue(JOB_NAME));
            result.put("Build-Time", attr.getValue(BUILD_TIME));
            result.put("Svn Revision", attr.getValue(SVN_REVISION));
            return result;
        } catch (Exception e) {
            LoggerFactory.getLogger(ManifestUtil.class).error(e.getMessage(), e);
        } finally {
            // The stream is closed on every path, including the early return of an empty map.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerFactory.getLogger(ManifestUtil.class).error(e.getMessage(), e);
            }
        }
        return result;
    }
}
