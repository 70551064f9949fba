/*
 * Variant of JwtContextProviderImpl for stubbed authentication. Its constructor loads a JSON stub
 * config named by jwt.stub.config.classPath. It wraps the real auth service and an AuthServiceStub
 * in an AuthServiceStubProxy, and it attaches the stub config to the login context. The base
 * constructor only stores fields and authService() runs only from createContext(), so stubConfig
 * is already set when the override uses it.
 */
package kz.mellavia.jwtauth.provider.context;

import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.JwtConfig;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.model.JwtStubConfig;
import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.service.AuthService;
import kz.mellavia.jwtauth.service.AuthServiceStub;
import kz.mellavia.jwtauth.service.AuthServiceStubProxy;
import kz.mellavia.jwtauth.util.JsonUtils;
import kz.mellavia.jwtauth.util.ResourceUtils;

public class JwtContextProviderStub extends JwtContextProviderImpl {

    private static final JwtLogger LOG = JwtLogger.getLogger(JwtContextProviderStub.class.getName());

    private JwtStubConfig stubConfig;

    public JwtContextProviderStub(PropertiesProvider properties, JwtConfig config) {
        super(properties, config);
        String stubConfigClassPath = properties.getProperty("jwt.stub.config.classPath");
        this.stubConfig = loadStubConfig(stubConfigClassPath);
    }

    @Override
    public JwtContext createContext() {
        JwtContext context = super.createContext();
        context.getJwtLoginContext().setStubConfig(stubConfig);
        return context;
    }

    @Override
    protected AuthService authService() {
        AuthService authService = super.authService();
        AuthService authServiceStub = new AuthServiceStub(stubConfig);
        return new AuthServiceStubProxy(authService, authServiceStub, stubConfig);
    }

    private JwtStubConfig loadStubConfig(String stubConfigClassPath) {
        try {
            String config = ResourceUtils.getClassResourceAsString(stubConfigClassPath);
            return JsonUtils.getJsonMapper().fromString(config, JwtStubConfig.class);
        } catch (Exception e) {
            LOG.info("Cannot load jwt-auth stub config file: " + stubConfigClassPath);
        }
        return null;
    }

}
