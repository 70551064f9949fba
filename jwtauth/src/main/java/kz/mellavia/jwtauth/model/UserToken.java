/*
 * Read-only triple of a user name, its token string and the client User model, fixed at
 * construction because there are no setters.
 */
package kz.mellavia.jwtauth.model;

import kz.mellavia.jwtauth.client.model.User;

public class UserToken {

    private String userName;
    private String token;
    private User user;

    public UserToken(String userName, String token, User user) {
        this.userName = userName;
        this.token = token;
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

}
