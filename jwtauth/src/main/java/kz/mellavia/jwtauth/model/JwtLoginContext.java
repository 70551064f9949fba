/*
 * Groups what the login page uses: an optional stub config, footer settings and message texts.
 */
package kz.mellavia.jwtauth.model;

public class JwtLoginContext {

    private JwtStubConfig stubConfig;
    private LoginPageFooter loginPageFooter;
    private MessageResources messageResources;

    /**
     * Footer and messages are created eagerly so callers can use
     * getLoginPageFooter().setEnabled(...) without a null check; stubConfig stays null unless the
     * stub provider sets it.
     */
    public JwtLoginContext() {
        loginPageFooter = new LoginPageFooter();
        messageResources = new MessageResources();
    }

    public JwtStubConfig getStubConfig() {
        return stubConfig;
    }

    public void setStubConfig(JwtStubConfig stubConfig) {
        this.stubConfig = stubConfig;
    }

    public LoginPageFooter getLoginPageFooter() {
        return loginPageFooter;
    }

    public void setLoginPageFooter(LoginPageFooter loginPageFooter) {
        this.loginPageFooter = loginPageFooter;
    }

    public MessageResources getMessageResources() {
        return messageResources;
    }

    public void setMessageResources(MessageResources messageResources) {
        this.messageResources = messageResources;
    }

}
