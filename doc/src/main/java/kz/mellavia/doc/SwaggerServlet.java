/*
 * Sets up Swagger at servlet start-up and serves GET requests by forwarding them to the generated
 * swagger.json. The init parameters api-path and resource-package give the scanned package and the
 * base path written into the API description. doGet reads api-path again to build its forward
 * target.
 */
package kz.mellavia.doc;

import io.swagger.jaxrs.config.BeanConfig;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwaggerServlet extends HttpServlet {

    private final static String API_PATH_PARAM="api-path";
    private final static String RESOURCE_PACKAGE_PARAM="resource-package";

    private final static Logger LOG = LoggerFactory.getLogger(SwaggerServlet.class);

    @Override
    public void init(ServletConfig config) throws ServletException{
        // Stores the config so that getServletConfig() in doGet can read the init parameters.
        super.init(config);

        BeanConfig beanConfig = new BeanConfig();
        // The base path joins the context path and api-path, so context "/app" with api-path
        // "/api" gives "/app/api".
        beanConfig.setBasePath(getBasePath(config));
        beanConfig.setResourcePackage(getPackage(config));
        // enabling scan makes swagger read the resource package and build the API description
        beanConfig.setScan(true);
    }



    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException,ServletException {

        // Errors are logged and answered with 500; doGet never rethrows them to the container.
        try{
            // Dispatcher paths starting with "/" are resolved inside this context, so no context
            // path is added here: api-path "/api" forwards to "/api/swagger.json".
            req.getRequestDispatcher(getServletConfig().getInitParameter(API_PATH_PARAM) + "/swagger.json")
                    .forward(req, resp);
        } catch (IOException e) {
            LOG.error("Swagger servlet IO error occured:", e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } catch (ServletException e) {
            LOG.error("Swagger servlet general exception occured:",e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }



    private String getBasePath(ServletConfig config) {
        return config.getServletContext().getContextPath() + config.getInitParameter(API_PATH_PARAM);
    }

    private String getPackage(ServletConfig config) {

        return config.getInitParameter(RESOURCE_PACKAGE_PARAM);
    }
}
