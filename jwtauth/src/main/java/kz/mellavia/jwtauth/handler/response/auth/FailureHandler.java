/*
 * Strategy for writing the HTTP response when JWT authentication fails.
 */
package kz.mellavia.jwtauth.handler.response.auth;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtAuthenticationException;

/**
 *Обработчик, возвращающий ответ при ошибки аутентификации
 */
public interface FailureHandler {

    /**
     * Receives the request, the response and the failure exception, and may throw IOException
     * while writing.
     */
    void onAuthFailure(HttpServletRequest request, HttpServletResponse response, JwtAuthenticationException e) throws IOException;

}
