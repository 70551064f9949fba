/*
 * Answers a GET request with an HTML table of build details read from the application's manifests
 * through jcabi-manifests. readInfo maps eight display labels to manifest attributes, and
 * printInfo logs each pair and writes it as one table row. An attribute absent from the manifests
 * gives a null value, which prints as the text "null". Rows come out in HashMap iteration order,
 * not in the order the entries were put in.
 */
package kz.mellavia.servlet;

import com.jcabi.manifests.Manifests;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildInfoServlet extends HttpServlet {
    private static final Logger LOG = LoggerFactory.getLogger(BuildInfoServlet.class);

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        final Map<String, String> info = readInfo();
        try {
            // A write failure is only logged, so the client may get a partial or empty page while
            // the servlet still returns normally.
            printInfo(response, info);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private Map<String, String> readInfo() {
        final Map<String, String> info = new HashMap<>();
        info.put("Project Name", readFromManifest("Project-Name"));
        info.put("Project Version", readFromManifest("Project-Version"));        
        info.put("Git Commit", readFromManifest("Git-Commit"));
        info.put("Build Job", readFromManifest("Build-Job"));
        info.put("Build Number", readFromManifest("Build-Number"));
        info.put("Build Id", readFromManifest("Build-Id"));
        info.put("Build Job Url", readFromManifest("Build-Job-Url"));
        info.put("Build Time", readFromManifest("Build-Time"));
        return info;
    }

    private String readFromManifest(final String propertyName) {
        String result = null;
        // Checking exists first gives null for a missing attribute, where Manifests.read would
        // throw.
        if (Manifests.exists(propertyName)) {
            result = Manifests.read(propertyName);
        }
        return result;
    }

    private void printInfo(final HttpServletResponse response, final Map<String, String> info) throws IOException {
        final PrintWriter out = response.getWriter();
        out.println("<html><table>");
        info.forEach(
                (name, value) -> {
                    LOG.info("Manifest: {}: {}", name, value);
                    out.println("<tr><td><b>" + name + "</b>:</td><td>" + value + "</td> </tr>");
                }
        );
        out.println("</table></html>");
    }

}
