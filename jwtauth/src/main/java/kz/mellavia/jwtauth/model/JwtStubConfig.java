package kz.mellavia.jwtauth.model;

import java.util.Collections;
import java.util.List;

import kz.mellavia.jwtauth.client.model.User;

/**
 * Stub mode settings, read from the JSON at jwt.stub.config.classPath: the users the stub signs
 * in, the password they share (none: any password), the user a signature login signs in, and the
 * base64 key its tokens are signed with (HS512, the key the application verifies tokens with).
 */
public class JwtStubConfig {

    private List<User> users = Collections.emptyList();
    private String password;
    private String signatureUser;
    private String signingKey;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignatureUser() {
        return signatureUser;
    }

    public void setSignatureUser(String signatureUser) {
        this.signatureUser = signatureUser;
    }

    public String getSigningKey() {
        return signingKey;
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    /**
     * The listed user of that name, ignoring case; null when there is none.
     */
    public User findUser(String username) {
        return users.stream()
                .filter(user -> user.getUsername() != null && user.getUsername().equalsIgnoreCase(username))
                .findFirst()
                .orElse(null);
    }

}
