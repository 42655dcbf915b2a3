// Stand-in of the attendance base app's punctuation in the current language.
package kd.wtc.wtbs.common.util;

public class WTCSymbolMultiLanguageUtil {
    public static String getStopSymbol() {
        return "。";
    }
}
