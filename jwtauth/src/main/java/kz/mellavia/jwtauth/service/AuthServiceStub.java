/*
 * Keeps three concurrent stores: access tokens mapped to their user, refresh tokens mapped to
 * their user, and single-use signature auth tokens. Password and signature sign-in both go through
 * issueTokens, which mints a fresh access and refresh pair and stores both. refreshToken consumes
 * the old refresh token and mints a new pair, leaving the old access token live. invalidateToken
 * removes only the access token. Tokens are looked up by their exact string, so their JWT content
 * is never parsed back here.
 */
package kz.mellavia.jwtauth.service;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.jwtauth.model.JwtStubConfig;

/**
 * In-memory sign-in for the users of the stub config (jwt.stub.enabled). Its tokens are JWTs
 * signed HS512 with the config's signing key, with the user name as "sub"; the access token also
 * carries the user's iin, permissions and profileData. They live until logout or refresh drops them.
 */
public class AuthServiceStub implements AuthService {

    private JwtStubConfig stubConfig;
    /**
     * Concurrent collections, so calls from several threads at once can add and remove tokens.
     */
    private Map<String, User> accessTokens = new ConcurrentHashMap<>();
    private Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private Set<String> signatureAuthTokens = ConcurrentHashMap.newKeySet();

    public AuthServiceStub(JwtStubConfig stubConfig) {
        this.stubConfig = stubConfig;
    }

    @Override
    public JwtTokenResult authenticate(String username, String password, String appName) {
        User user = stubConfig.findUser(username);
        // An unknown user and a wrong password give the same status. The password check is skipped
        // entirely when the config has none.
        if (user == null || (stubConfig.getPassword() != null && !stubConfig.getPassword().equals(password))) {
            return new JwtTokenResult().setStatus(RestStatus.INCORRECT_USERNAME_PASSWORD);
        }
        return issueTokens(user);
    }

    /**
     * A signature is accepted when it carries a signature auth token this stub issued; it signs
     * in the config's signature user.
     */
    @Override
    public JwtTokenResult authenticate(String signature, String appName) {
        User user = stubConfig.findUser(stubConfig.getSignatureUser());
        // A stored auth token matches if it appears anywhere in the signature text; e.g. a
        // signature containing the UUID returned by getSignatureAuthToken.
        String authToken = signatureAuthTokens.stream().filter(signature::contains).findFirst().orElse(null);
        if (user == null || authToken == null) {
            return JwtTokenResult.badSignature();
        }
        // Removing the matched token makes it single-use, so a second login with the same
        // signature gets badSignature.
        signatureAuthTokens.remove(authToken);
        return issueTokens(user);
    }

    @Override
    public JwtTokenResult getSignatureAuthToken() {
        String authToken = UUID.randomUUID().toString();
        signatureAuthTokens.add(authToken);
        return new JwtTokenResult().setStatus(RestStatus.SUCCESS).setSignatureAuthToken(authToken);
    }

    @Override
    public JwtTokenResult refreshToken(String refreshToken) {
        // remove rather than get makes each refresh token work once; a second use gives
        // INVALID_TOKEN.
        User user = refreshTokens.remove(refreshToken);
        return user == null ? invalidToken() : issueTokens(user);
    }

    @Override
    public JwtTokenResult tokenIsAlive(String token) {
        User user = accessTokens.get(token);
        return user == null ? invalidToken() : new JwtTokenResult().setStatus(RestStatus.SUCCESS).setUser(user);
    }

    @Override
    public JwtTokenResult invalidateToken(String accessToken) {
        // Only the access token is dropped; the refresh token issued with it stays usable.
        return accessTokens.remove(accessToken) == null ? invalidToken() : new JwtTokenResult().setStatus(RestStatus.SUCCESS);
    }

    private JwtTokenResult issueTokens(User user) {
        String accessToken = createToken(user, true);
        String refreshToken = createToken(user, false);
        accessTokens.put(accessToken, user);
        refreshTokens.put(refreshToken, user);
        return new JwtTokenResult().setStatus(RestStatus.SUCCESS)
                .setUser(user)
                .setAccessToken(accessToken)
                .setRefreshToken(refreshToken);
    }

    /**
     * No time claim is set, so without the random id every token of one user would be identical,
     * and each new one would overwrite the same map entry.
     */
    private String createToken(User user, boolean accessToken) {
        JwtBuilder builder = Jwts.builder()
                .setSubject(user.getUsername())
                .setId(UUID.randomUUID().toString());
        if (accessToken) {
            builder.claim("iin", user.getIin())
                    .claim("permissions", permissions(user))
                    .claim("profileData", profileData(user));
        }
        // This jjwt overload treats the string as base64-encoded key bytes.
        return builder.signWith(SignatureAlgorithm.HS512, stubConfig.getSigningKey()).compact();
    }

    /**
     * Flattens the items of every group into one list of appName/name pairs, skipping groups with
     * no items; e.g. two groups of two items give four entries.
     */
    private static List<Map<String, String>> permissions(User user) {
        if (user.getGroups() == null) {
            return Collections.emptyList();
        }
        return user.getGroups().stream()
                .filter(group -> group.getItems() != null)
                .flatMap(group -> group.getItems().stream())
                .map(item -> {
                    Map<String, String> permission = new HashMap<>();
                    permission.put("appName", item.getAppName());
                    permission.put("name", item.getName());
                    return permission;
                })
                .collect(Collectors.toList());
    }

    /**
     * LinkedHashMap keeps the profile entries in list order; a repeated name keeps its last value.
     */
    private static Map<String, String> profileData(User user) {
        Map<String, String> profileData = new LinkedHashMap<>();
        if (user.getProfileData() != null) {
            user.getProfileData().forEach(nameValue -> profileData.put(nameValue.getName(), nameValue.getValue()));
        }
        return profileData;
    }

    private static JwtTokenResult invalidToken() {
        return new JwtTokenResult().setStatus(RestStatus.INVALID_TOKEN);
    }

}
