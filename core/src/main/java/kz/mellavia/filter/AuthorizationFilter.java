/*
 * JAX-RS request filter that enforces @SecurityItem rules on resource calls. It requires a Bearer
 * token in the Authorization header, reads the user's items from that token through
 * JwtAuthenticationHelper, and compares their names with the item names on the matched resource
 * method and class. The method rule is checked first, then the class rule; a request passes when
 * each non-empty rule shares at least one name with the user. A token that fails to parse gives
 * 401, and a missing or non-Bearer header raises NotAuthorizedException.
 */
package kz.mellavia.filter;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;

import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Priority;
import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import kz.mellavia.aspect.SecurityItem;
import kz.mellavia.helper.JwtAuthenticationHelper;

/**
 * Runs at the authorization priority, 2000. Lower values run first, so authentication filters
 * precede this one.
 */
@Provider
@Priority(value = Priorities.AUTHORIZATION)
public class AuthorizationFilter implements ContainerRequestFilter {

    /**
     * Injected by the JAX-RS runtime with the resource class and method matched for the current
     * request.
     */
    @Context
    private ResourceInfo resourceInfo;

    @Override
    public void filter(ContainerRequestContext requestContext) {

        String authorizationHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);

        // The prefix check is case-sensitive and needs the trailing space, so "bearer abc" or a
        // bare "Bearer" goes to the else branch.
        if (authorizationHeader != null && authorizationHeader.startsWith("Bearer ")) {

            // Cuts the six-letter word and trims, so "Bearer  abc " yields "abc".
            String token = authorizationHeader.substring("Bearer".length()).trim();

            try {

                // The token is parsed before any rule is looked at, so an invalid token gets 401
                // even on resources without @SecurityItem.
                List<Map<String, String>> userItems = JwtAuthenticationHelper.parseItemsFromAccessToken(token);

                List<String> classItems = extractItems(resourceInfo.getResourceClass());
                List<String> methodItems = extractItems(resourceInfo.getResourceMethod());

                List<String> userItemNames = new ArrayList<>();

                for(Map<String, String> userItem : userItems) {
                    // An item without a "name" entry adds null, which never equals a configured
                    // name.
                    userItemNames.add(userItem.get("name"));
                }

                // @SecurityItem is defined, so check access rules
                // check for method security items
                if(!methodItems.isEmpty() && Collections.disjoint(methodItems, userItemNames)) {
                    // Example: method items [A, B] with user names [C] give 403 here, while user
                    // names [B, C] go on to the class check.
                    requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
                    // Stops at the first 403, so the class rule is not evaluated.
                    return;
                }
                // check for class security items
                if(!classItems.isEmpty() && Collections.disjoint(classItems, userItemNames)) {
                    // Both rules must pass: a user allowed by the method rule is still refused
                    // here if the class lists items and none of them match.
                    requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
                }
            }
            catch (ExpiredJwtException |
                    UnsupportedJwtException |
                    MalformedJwtException |
                    SignatureException |
                    IllegalArgumentException e) {

                // isn't authorized (401)
                requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
            }
        }
        else {
            // This is thrown rather than passed to abortWith, so the JAX-RS runtime's exception
            // handling produces the 401 response.
            throw new NotAuthorizedException("Authorization header must be provided");
        }
    }

    private List<String> extractItems(AnnotatedElement annotatedElement) {

        List<String> items = new ArrayList<>();

        // A null element yields an empty list, which the filter treats as no rule.
        if(annotatedElement == null) {
            return items;
        }

        SecurityItem secured = annotatedElement.getAnnotation(SecurityItem.class);

        if(secured == null) {
            return items;
        }

        String[] allowedItems = secured.value();

        // An annotation with an empty array also yields an empty list, so @SecurityItem({})
        // imposes no rule.
        return Arrays.asList(allowedItems);
    }

}
