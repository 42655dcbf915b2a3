// Stand-in of the host platform's string utilities, handed on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }
}
