// Stand-in of the attendance base app's data permission: no rule, so every row is granted.
package kd.wtc.wtbs.business.auth;

import java.util.Map;
import kd.bos.orm.query.QFilter;

public class HRAuthService {
    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    public QFilter getDataRule(long userId, String appId, String entityNumber, String field, String permItemId, Map<String, Object> params) {
        return null;
    }
}
