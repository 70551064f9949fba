package kz.mellavia.jwtauth.model;

/**
 * Whether the login page shows its footer (jwt.loginPage.footer.enabled).
 */
public class LoginPageFooter {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
