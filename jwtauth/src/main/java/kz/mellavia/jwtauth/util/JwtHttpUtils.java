package kz.mellavia.jwtauth.util;

import static kz.mellavia.jwtauth.Constants.CONTENT_TYPE_JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.model.JwtTokenBody;

public final class JwtHttpUtils {

    private JwtHttpUtils() {
    }

    /**
     * The HTTP status is the code of the result's status; the body is the result as JSON.
     */
    public static void writeResponseBody(JwtTokenResult result, JwtServletResponse response) throws IOException {
        HttpServletResponse httpResponse = response.getHttpServletResponse();
        httpResponse.setStatus(result.getStatus().getCode());
        httpResponse.setContentType(CONTENT_TYPE_JSON);
        httpResponse.setCharacterEncoding(StandardCharsets.UTF_8.name());
        httpResponse.getWriter().write(JsonUtils.getJsonMapper().toString(result));
    }

    /**
     * Reads "sub" from the token's payload without checking the signature; null when the token
     * is not JWT-shaped.
     */
    public static String getUsernameFromToken(String token) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonUtils.getJsonMapper().fromString(payload, JwtTokenBody.class).getSub();
        } catch (RuntimeException e) {
            return null;
        }
    }

}
