package kz.mellavia.rest;

import java.util.Date;

/**
 * Interface marker for REST models that hold last modified date.
 */
public interface ContainsLastModified {

    /**
     * Returns &lt;emphasis&gt;at least&lt;/emphasis&gt; modification date of object.
     * If object made several changes, only the timestamp of the recent one must be returned.
     *
     * @return modification timestamp of object.
     */
    Date getLastModified();
}
