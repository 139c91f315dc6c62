/*
 * Copies a collection of Long ids into a Long array of the same size.
 */
package com.cymetro.common.util;

import java.util.Collection;

public class CollectionUtils {

    public static Long[] toLongArray(Collection<Long> ids){
        return ids.toArray(new Long[ids.size()]);
    }
}
