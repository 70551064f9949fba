/*
 * Static helpers for REST handlers: they wrap results in ViewObject envelopes with a RestStatus,
 * build a binary attachment response, and fill placeholders in path templates either by position
 * or by name.
 */
package kz.mellavia.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kz.mellavia.model.NameValueString;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.model.ViewObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestHelper {

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{.*?\\}");
    static Logger logger = LoggerFactory.getLogger(RestHelper.class);

    private RestHelper() {
    }

    public static ViewObject responseDataSetter(Object obj) {
        ViewObject viewObject = new ViewObject();
        viewObject.setResult(obj);
        viewObject.setStatus(RestStatus.SUCCESS);
        return viewObject;
    }

    public static ViewObject responseSuccess() {
        ViewObject viewObject = new ViewObject();
        viewObject.setStatus(RestStatus.SUCCESS);
        return viewObject;
    }

    public static ViewObject response(RestStatus status) {
        ViewObject viewObject = new ViewObject();
        viewObject.setStatus(status);
        return viewObject;
    }

    public static ViewObject responseDataSetter(Object obj, String status) {
        ViewObject viewObject = new ViewObject();
        viewObject.setResult(obj);

        // A null or empty status leaves the envelope's status unset instead of calling
        // RestStatus.fromValue.
        if (status != null && !"".equals(status)) {
            viewObject.setStatus(RestStatus.fromValue(status));
        }
        return viewObject;
    }

    public static Response responseAttachment(byte[] entity, String filename) {

        // The plain filename has its quotes backslash-escaped, and filename* carries the UTF-8
        // percent-encoded form. URLEncoder writes spaces as plus signs, so they become %20: for
        // example, "my file.pdf" gives filename*=UTF-8''my%20file.pdf.
        return Response
                .ok(entity, MediaType.APPLICATION_OCTET_STREAM)
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + filename.replace("\"", "\\\"")
                        + "\"; filename*=UTF-8''" + URLEncoder.encode(filename, StandardCharsets.UTF_8).replace("+", "%20"))
                .header(HttpHeaders.CONTENT_LENGTH, entity.length)
                .build();
    }

    /**
     * Replaces placeholders strictly by position, ignoring their names, and quoteReplacement keeps
     * $ and backslash in values literal. Example: "/a/{id}/b/{x}" with "5","7" gives "/a/5/b/7".
     * Extra values are ignored, and too few throw ArrayIndexOutOfBoundsException.
     */
    public static String replacePathParams(String path, String... pathParamValues) {
        final Matcher m = PLACEHOLDER_PATTERN.matcher(path);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; m.find(); i++) {
            m.appendReplacement(sb, Matcher.quoteReplacement(pathParamValues[i]));
        }
        return m.appendTail(sb).toString();
    }

    public static String replaceNamedPathParams(String path, List<NameValueString> params) {
        if (path == null || params == null) {
            return path;
        }

        String result = path;
        for (NameValueString param : params) {
            // Only the first {name} occurrence is replaced per param: for example, "/u/{id}/{id}"
            // with id 3 gives "/u/3/{id}". String.valueOf turns a null value into "null".
            String pattern = "(.*?)\\{" + Pattern.quote(param.getName()) + "\\}(.*)";
            result = result.replaceFirst(pattern, "$1" + Matcher.quoteReplacement(String.valueOf(param.getValue())) + "$2");
        }

        return result;
    }
}
