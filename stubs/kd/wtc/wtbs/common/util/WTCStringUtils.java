// Stand-in of the attendance base app's string utilities, handed on to commons-lang3.
package kd.wtc.wtbs.common.util;

import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class WTCStringUtils {
    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static String[] split(String text, String separator) {
        return StringUtils.split(text, separator);
    }

    public static String join(List<String> parts, String separator) {
        return StringUtils.join(parts, separator);
    }
}
