// Stand-in of the HR base platform's string utilities, handed on to commons-lang3.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
