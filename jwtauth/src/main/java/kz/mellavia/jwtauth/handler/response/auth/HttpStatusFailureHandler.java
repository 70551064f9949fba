/*
 * Holds one int status fixed at construction; HttpStatus401 builds it with 401.
 */
package kz.mellavia.jwtauth.handler.response.auth;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtAuthenticationException;

/**
 * Обработчик, возвращающий заданный код статуса при ошибке аутентификации
 */
public class HttpStatusFailureHandler implements FailureHandler {

    private int status;

    public HttpStatusFailureHandler(int status) {
        this.status = status;
    }

    @Override
    public void onAuthFailure(HttpServletRequest request, HttpServletResponse response, JwtAuthenticationException e)
            throws IOException {
        // Only the status is set: no body or headers are written and the request and exception are
        // ignored, so every failure gets the same code.
        response.setStatus(status);
    }

}
