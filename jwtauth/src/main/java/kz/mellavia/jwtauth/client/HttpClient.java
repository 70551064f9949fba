/*
 * Makes blocking JSON GET and POST calls over HttpURLConnection. It uses the ClientMapper to
 * serialise request payloads and to deserialise response bodies into the requested class. Each
 * call opens a fresh connection and applies the configured timeouts. On any IOException it hands
 * the connection to IOUtils.closeErrorStream and then rethrows.
 */
package kz.mellavia.jwtauth.client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kz.mellavia.jwtauth.util.IOUtils;

import org.slf4j.MDC;

public class HttpClient {
    private ClientMapper mapper;
    /**
     * Both timeouts go straight to HttpURLConnection, which reads them as milliseconds, with zero
     * meaning no limit.
     */
    private int connectionTimeout;
    private int readTimeout;

    public HttpClient(ClientMapper mapper, int connectionTimeout, int readTimeout) {
        this.mapper = mapper;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    public <T> T get(String url, Class<T> returnType) throws IOException {
        return get(url, null, returnType);
    }

    public <T> T get(String url, Map<String, String> headers, Class<T> returnType) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            if (headers != null) {
                // A copy is needed because connection is reassigned in this method and so cannot
                // be captured by the lambda.
                HttpURLConnection finalConnection = connection;
                // Extra headers are set after the default Content-Type, so a Content-Type entry in
                // the map replaces it.
                headers.forEach((key, value) -> finalConnection.setRequestProperty(key, value));
            }
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);

            return readResponse(connection, returnType);
        } catch (IOException e) {
            IOUtils.closeErrorStream(connection);
            throw e;
        }
    }

    public <T> T post(String url, Object payload, Class<T> returnType) throws IOException {
        // Stays null if the URL is malformed, and the catch block still passes it on.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);

            // When the MDC holds an address under "request_address", it is sent in both proxy
            // headers, so the server sees that address rather than this host's.
            String requestAddress = MDC.get("request_address");
            if (requestAddress != null) {
                connection.setRequestProperty("X-Real-IP", requestAddress);
                connection.setRequestProperty("X-Forwarded-For", requestAddress);
            }

            writePayload(connection, mapper.toString(payload));

            return readResponse(connection, returnType);
        } catch (IOException e) {
            IOUtils.closeErrorStream(connection);
            throw e;
        }
    }

    private <T> T readResponse(HttpURLConnection connection, Class<T> returnType) throws IOException {
        // HttpURLConnection throws an IOException here for statuses of 400 and above, so error
        // responses reach the caller as exceptions, not parsed bodies.
        InputStream inputStream = connection.getInputStream();
        String jsonResult = IOUtils.fromInputStream(inputStream);
        return mapper.fromString(jsonResult, returnType);
    }

    private void writePayload(HttpURLConnection connection, String payload) throws IOException {
        // A null payload sends no body and leaves doOutput unset.
        if (payload == null)
            return;

        connection.setDoOutput(true);
        try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
            outputStream.write(payload.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        }
    }
}
