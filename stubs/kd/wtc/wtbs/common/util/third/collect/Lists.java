// Stand-in of the attendance base app's repackaged collection helpers, handed on to Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

public class Lists {
    public static <E> ArrayList<E> newArrayListWithExpectedSize(int size) {
        return com.google.common.collect.Lists.newArrayListWithExpectedSize(size);
    }
}
