// Stand-in of the attendance base app's collection utilities.
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.Map;

public class WTCCollections {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
