/*
 * Holds the access token and the authenticated user per thread in two ThreadLocals, so each
 * request thread reads only the values it set itself. Callers set them on a thread and read them
 * later on that same thread. getLoggedUserOrFail turns a missing user into an authorization error.
 */
package kz.mellavia.security;

import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.model.AppEnum;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.rest.exception.NedbPortalBusinessException;

public class SecurityContextHolder {
    private static ThreadLocal<String> accessTokens = new ThreadLocal<>();
    private static ThreadLocal<User> loggedUser = new ThreadLocal<>();


    public static String getAccessToken() {
        return accessTokens != null ? accessTokens.get() : null;
    }

    public static void setAccessToken(String accessToken) {
        accessTokens.set(accessToken);
    }

    public static User getLoggedUser() {
        return loggedUser.get();
    }

    public static void setLoggedUser(User loggedUser) {
        SecurityContextHolder.loggedUser.set(loggedUser);
    }

    /**
     * Returns the user set on this thread, or throws a business exception with code 403 and type
     * AUTHORIZATION when none was set.
     */
    public static User getLoggedUserOrFail() {
        final User currentUser = getLoggedUser();
        if (currentUser != null) {
            return currentUser;
        }
        throw new NedbPortalBusinessException.Builder(AppEnum.ENTITLEMENTS)
                .error("403", "There is no authenticated user", ErrorType.AUTHORIZATION)
                .message("There is no authenticated user").build();
    }
}
