/*
 * Cache groups are constant holders whose cache names default to the values() collection inherited
 * from ConstantValues.
 */
package kz.mellavia.cache;

import java.util.Collection;

import kz.mellavia.util.ConstantValues;

public interface CacheGroup extends ConstantValues {

    default Collection<String> getCacheNames() {
        return values();
    }

}
