/*
 * When each servlet request ends, clears the access token and logged user held in
 * SecurityContextHolder so they are not left over after the request.
 */
package kz.mellavia.listener;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.annotation.WebListener;

import kz.mellavia.security.SecurityContextHolder;

@WebListener
public class ClearAuthenticationRequestListener implements ServletRequestListener {

    @Override
    public void requestDestroyed(ServletRequestEvent servletRequestEvent) {
      // Clearing happens only in requestDestroyed; requestInitialized is empty, so nothing is
      // reset before a request starts.
      SecurityContextHolder.setAccessToken(null);
      SecurityContextHolder.setLoggedUser(null);
    }

    @Override
    public void requestInitialized(ServletRequestEvent servletRequestEvent) {

    }
}
