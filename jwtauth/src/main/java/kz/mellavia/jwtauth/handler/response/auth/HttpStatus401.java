package kz.mellavia.jwtauth.handler.response.auth;

import javax.servlet.http.HttpServletResponse;

/**
 * Обработчим, возвращающий код {@link HttpServletResponse#SC_UNAUTHORIZED} при ошибке аутентификации
 */
public class HttpStatus401 extends HttpStatusFailureHandler {

    /**
     * Failure handler fixed to 401 Unauthorized.
     */
    public HttpStatus401() {
        super(HttpServletResponse.SC_UNAUTHORIZED);
    }

}
