/*
 * Issues and reads HS512-signed JWTs for web and mobile clients, signing and verifying every token
 * with the single static signingKey. Each create method sets the expiry from the current time: a
 * fixed number of minutes, or one or two months when the username is in the DTO's long-living
 * owner list. It returns the compact token paired with that expiry Date. Access tokens carry id,
 * permissions, profileData, iin, bin and appName claims, while refresh tokens carry only subject
 * and expiry. The parse methods let the jjwt parser verify signature and expiry before any claim
 * is read.
 */
package kz.mellavia.helper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;

import java.security.Key;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import kz.mellavia.jwtauth.client.model.Group;
import kz.mellavia.jwtauth.client.model.Item;
import kz.mellavia.jwtauth.client.model.NameValue;
import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.model.JwtTokenDto;

import org.apache.commons.collections.CollectionUtils;

public class JwtAuthenticationHelper {
    private static final int accessTokenExpirationTime = 30;                 //минуты
    /**
     * Also minutes; web refresh tokens last as long as web access tokens, so a pair issued
     * together expires at about the same moment.
     */
    private static final int refreshTokenExpirationTime = 30;
    /**
     * Mobile lifetimes are a third of the web ones: a mobile token issued at 10:00 expires at
     * 10:10 instead of 10:30.
     */
    private static final int mobileAccessTokenExpirationTime = 10;
    private static final int mobileRefreshTokenExpirationTime = 10;
    // The Base64 key from the jwt.signingKey system property; without it, the built-in example key.
    private static final Key signingKey = new SecretKeySpec(
            DatatypeConverter.parseBase64Binary(System.getProperty("jwt.signingKey", "ExampleKey")),
            SignatureAlgorithm.HS512.getJcaName());

    /**
     * Long-living owners get one month and everyone else 30 minutes; the match is an exact
     * List.contains on the username, and a null owner list means nobody is long-living. Calendar
     * month arithmetic clamps the day, so a token issued on 31 January expires at the end of
     * February. The returned Date is the value written into the exp claim, so callers can report
     * expiry without reparsing.
     */
    public static Map.Entry<String, Date> createAccessToken(JwtTokenDto jwtTokenDto) {
        List<String> longLivingTokenOwners = jwtTokenDto.getLongLivingTokenOwners();
        String username = jwtTokenDto.getUsername();
        Calendar expired = Calendar.getInstance();
        if (longLivingTokenOwners != null && longLivingTokenOwners.contains(username)) {
            expired.add(Calendar.MONTH, 1);
        } else {
            expired.add(Calendar.MINUTE, accessTokenExpirationTime);
        }
        Date expirationDate = new Date(expired.getTimeInMillis());
        // The parse methods read these claims back by name and cast permissions and profileData to
        // List<Map<String,String>> and Map<String,String>, so a renamed key here must be renamed
        // there too.
        return new AbstractMap.SimpleEntry<>(Jwts.builder()
                .setSubject(username)
                .claim("id", jwtTokenDto.getId())
                .claim("permissions", jwtTokenDto.getItems())
                .claim("profileData", jwtTokenDto.getProfileData())
                .claim("iin", jwtTokenDto.getIin())
                .claim("bin", jwtTokenDto.getBin())
                .claim("appName", jwtTokenDto.getAppName())
                .signWith(SignatureAlgorithm.HS512, signingKey)
                .setExpiration(expirationDate)
                .compact(), expirationDate);
    }

    /**
     * Same claims and long-living rule as createAccessToken, but ordinary users get 10 minutes.
     */
    public static Map.Entry<String, Date> createAccessTokenForMobile(JwtTokenDto jwtTokenDto) {
        List<String> longLivingTokenOwners = jwtTokenDto.getLongLivingTokenOwners();
        String username = jwtTokenDto.getUsername();
        Calendar expired = Calendar.getInstance();
        if (longLivingTokenOwners != null && longLivingTokenOwners.contains(username)) {
            expired.add(Calendar.MONTH, 1);
        } else {
            expired.add(Calendar.MINUTE, mobileAccessTokenExpirationTime);
        }
        Date expirationDate = new Date(expired.getTimeInMillis());
        return new AbstractMap.SimpleEntry<>(Jwts.builder()
                .setSubject(username)
                .claim("id", jwtTokenDto.getId())
                .claim("permissions", jwtTokenDto.getItems())
                .claim("profileData", jwtTokenDto.getProfileData())
                .claim("iin", jwtTokenDto.getIin())
                .claim("bin", jwtTokenDto.getBin())
                .claim("appName", jwtTokenDto.getAppName())
                .signWith(SignatureAlgorithm.HS512, signingKey)
                .setExpiration(expirationDate)
                .compact(), expirationDate);
    }

    /**
     * Refresh tokens hold no other claims, so reading permissions, profileData or iin from one
     * yields null; long-living owners get two months, so the refresh outlives the one-month access
     * token.
     */
    public static Map.Entry<String, Date> createRefreshToken(JwtTokenDto jwtTokenDto) {
        List<String> longLivingTokenOwners = jwtTokenDto.getLongLivingTokenOwners();
        String username = jwtTokenDto.getUsername();
        Calendar expired = Calendar.getInstance();
        if (longLivingTokenOwners != null && longLivingTokenOwners.contains(username)) {
            expired.add(Calendar.MONTH, 2);
        } else {
            expired.add(Calendar.MINUTE, refreshTokenExpirationTime);
        }
        Date expirationDate = new Date(expired.getTimeInMillis());
        return new AbstractMap.SimpleEntry<>(Jwts.builder()
                .setSubject(username)
                .signWith(SignatureAlgorithm.HS512, signingKey)
                .setExpiration(expirationDate)
                .compact(), expirationDate);
    }

    /**
     * Two months for long-living owners, otherwise 10 minutes, the same span as the mobile access
     * token.
     */
    public static Map.Entry<String, Date> createRefreshTokenForMobile(JwtTokenDto jwtTokenDto) {
        List<String> longLivingTokenOwners = jwtTokenDto.getLongLivingTokenOwners();
        String username = jwtTokenDto.getUsername();
        Calendar expired = Calendar.getInstance();
        if (longLivingTokenOwners != null && longLivingTokenOwners.contains(username)) {
            expired.add(Calendar.MONTH, 2);
        } else {
            expired.add(Calendar.MINUTE, mobileRefreshTokenExpirationTime);
        }
        Date expirationDate = new Date(expired.getTimeInMillis());
        return new AbstractMap.SimpleEntry<>(Jwts.builder()
                .setSubject(username)
                .signWith(SignatureAlgorithm.HS512, signingKey)
                .setExpiration(expirationDate)
                .compact(), expirationDate);
    }

    /**
     * A token that fails the signature or expiry check throws from the first parse, before the
     * permissions claim is read; a token without that claim returns null.
     */
    public static List<Map<String, String>> parseItemsFromAccessToken(String token) throws ExpiredJwtException, UnsupportedJwtException, MalformedJwtException, SignatureException, IllegalArgumentException {
        Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
        List<Map<String, String>> items = (List<Map<String, String>>) claims.get("permissions");
        //проверка на подпись и на окончание срока действия
        Jwts.parser().requireSubject(claims.getSubject()).setSigningKey(signingKey).parseClaimsJws(token);
        return items;
    }

    /**
     * Same path as parseItemsFromAccessToken; an absent profileData claim, as in refresh tokens,
     * gives null.
     */
    public static Map<String, String> parseProfileDataFromAccessToken(String token) throws ExpiredJwtException, UnsupportedJwtException, MalformedJwtException, SignatureException, IllegalArgumentException {
        Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
        Map<String, String> items = (Map<String, String>) claims.get("profileData");
        //проверка на подпись и на окончание срока действия
        Jwts.parser().requireSubject(claims.getSubject()).setSigningKey(signingKey).parseClaimsJws(token);
        return items;
    }

    public static String parseIinFromAccessToken(String token) throws ExpiredJwtException, UnsupportedJwtException, MalformedJwtException, SignatureException, IllegalArgumentException {
        Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
        return (String) claims.get("iin");
    }

    /**
     * Works on access and refresh tokens alike, since both set the subject.
     */
    public static String getUsernameFromToken(String token) throws ExpiredJwtException, UnsupportedJwtException, MalformedJwtException, SignatureException, IllegalArgumentException {
        return Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody().getSubject();
    }

    /**
     * Rebuilds a User from an access token: the subject becomes the username and all permissions
     * go into one group named root, each map's appName and name copied into an Item. With no
     * permissions the group's items are left as a new Group has them. profileData entries become
     * NameValue pairs in the map's iteration order. Parse failures propagate as jjwt's runtime
     * exceptions.
     */
    public static User parseUserFromToken(String token) {
        Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
        String sub = (String) claims.get("sub");
        String iin = (String) claims.get("iin");
        List<Map<String, String>> permissions = (List<Map<String, String>>) claims.get("permissions");
        Map<String, String> profileData = (Map<String, String>) claims.get("profileData");
        User user = new User();
        user.setUsername(sub);
        user.setIin(iin);
        // The singleton list cannot be resized, but its one Group is still mutable, which the
        // following setters rely on.
        user.setGroups(Collections.singletonList(new Group()));
        user.getGroups().get(0).setName("root");
        if (CollectionUtils.isNotEmpty(permissions)) {
            user.getGroups().get(0).setItems(permissions.stream().map(permission -> {
                Item item = new Item();
                item.setAppName(permission.get("appName"));
                item.setName(permission.get("name"));
                return item;
            }).collect(Collectors.toList()));
        }
        if (profileData != null) {
            user.setProfileData(profileData.entrySet().stream().map(profileItem ->
                    new NameValue(profileItem.getKey(), profileItem.getValue()))
                    .collect(Collectors.toList()));
        }
        return user;
    }

    /**
     * Only an expired token gives false; a bad signature or malformed input still throws, so
     * callers must handle those separately.
     */
    public static boolean tokenIsAlive(String token) throws ExpiredJwtException, UnsupportedJwtException, MalformedJwtException, SignatureException, IllegalArgumentException {
        try {
            Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
            //проверка на подпись и на окончание срока действия
            Jwts.parser().requireSubject(claims.getSubject()).setSigningKey(signingKey).parseClaimsJws(token);
        } catch(ExpiredJwtException e) {
            return false;
        }
        return true;
    }
}
