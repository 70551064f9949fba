/*
 * Extends the JWT context listener through two overridden hooks. configure passes it every
 * application property whose key starts with "jwt.". createJwtFilter builds a JwtFilter whose
 * callback stores both the user parsed from the token and the token itself in
 * SecurityContextHolder. ClearAuthenticationRequestListener clears both values again when the
 * request ends.
 */
package kz.mellavia.listener;

import java.util.Map;
import java.util.Properties;

import kz.mellavia.helper.JwtAuthenticationHelper;
import kz.mellavia.jwtauth.JwtContextListener;
import kz.mellavia.jwtauth.JwtFilter;
import kz.mellavia.jwtauth.model.JwtConfigBuilder;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.security.SecurityContextHolder;
import kz.mellavia.util.PropertyConfigurer;

/**
 * {@link JwtContextListener} which parses the logged user from a valid
 * token and sets it, with the token, to {@link SecurityContextHolder}
 */
public class UserPopulatingJwtContextListener extends JwtContextListener {

  @Override
  protected JwtFilter createJwtFilter(JwtContext context) {
    return new JwtFilter(context, (token, jwtResponse) -> {
      // The user is parsed from the raw token before the token is stored, so a parse failure
      // leaves both unset for this call.
      SecurityContextHolder.setLoggedUser(JwtAuthenticationHelper.parseUserFromToken(token));
      SecurityContextHolder.setAccessToken(token);
    });
  }

  /**
   * Copies matching entries into a new Properties object with keys and values turned into strings;
   * for example, jwt.secret is kept and db.url is dropped.
   */
  private Properties getJwtProperties() {
    Properties props = new Properties();

    PropertyConfigurer.getAllProperties().entrySet()
        .forEach(entry -> {
          if (((Map.Entry) entry).getKey().toString().startsWith("jwt.")) {
            props.put(((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue().toString());
          }
        });

    return props;
  }

  @Override
  protected void configure(JwtConfigBuilder config) {
    config.properties(this.getJwtProperties());
  }
}
