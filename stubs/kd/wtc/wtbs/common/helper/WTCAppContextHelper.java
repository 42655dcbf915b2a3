// Stand-in of the attendance base app's bean context: creates the bean of a class.
package kd.wtc.wtbs.common.helper;

public class WTCAppContextHelper {
    public static <T> T getBean(Class<T> type) {
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
