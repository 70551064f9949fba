package kz.mellavia.metrics.jersey;

import org.glassfish.jersey.server.ExtendedUriInfo;
import org.glassfish.jersey.server.model.Resource;

public class PathBuilder
{
    private ExtendedUriInfo uriInfo;

    public PathBuilder(ExtendedUriInfo uriInfo)
    {
        this.uriInfo = uriInfo;
    }

    public String buildPath()
    {
        return build(uriInfo.getMatchedModelResource()).replaceAll("/+", "/");
    }

    private String build(Resource resource)
    {
        if (resource == null)
        {
            return "";
        }

        // A path declared without a leading slash still starts a segment; buildPath folds the slashes.
        return build(resource.getParent()) + "/" + resource.getPath();
    }
}
