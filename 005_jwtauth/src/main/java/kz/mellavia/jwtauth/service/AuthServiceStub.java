package kz.mellavia.jwtauth.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.jwtauth.model.JwtStubConfig;

/**
 * In-memory sign-in for the users of the stub config (jwt.stub.enabled). Its tokens are
 * JWT-shaped, with the user name as "sub", and live until logout or refresh drops them.
 */
public class AuthServiceStub implements AuthService {

    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();

    private JwtStubConfig stubConfig;
    private Map<String, User> accessTokens = new ConcurrentHashMap<>();
    private Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private Set<String> signatureAuthTokens = ConcurrentHashMap.newKeySet();

    public AuthServiceStub(JwtStubConfig stubConfig) {
        this.stubConfig = stubConfig;
    }

    @Override
    public JwtTokenResult authenticate(String username, String password, String appName) {
        User user = stubConfig.findUser(username);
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
        String authToken = signatureAuthTokens.stream().filter(signature::contains).findFirst().orElse(null);
        if (user == null || authToken == null) {
            return JwtTokenResult.badSignature();
        }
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
        return accessTokens.remove(accessToken) == null ? invalidToken() : new JwtTokenResult().setStatus(RestStatus.SUCCESS);
    }

    private JwtTokenResult issueTokens(User user) {
        String accessToken = createToken(user.getUsername());
        String refreshToken = createToken(user.getUsername());
        accessTokens.put(accessToken, user);
        refreshTokens.put(refreshToken, user);
        return new JwtTokenResult().setStatus(RestStatus.SUCCESS)
                .setUser(user)
                .setAccessToken(accessToken)
                .setRefreshToken(refreshToken);
    }

    private static String createToken(String username) {
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":\"" + username.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"jti\":\"" + UUID.randomUUID() + "\"}";
        return encode(header) + "." + encode(payload) + "." + encode(UUID.randomUUID().toString());
    }

    private static String encode(String value) {
        return ENCODER.encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static JwtTokenResult invalidToken() {
        return new JwtTokenResult().setStatus(RestStatus.INVALID_TOKEN);
    }

}
