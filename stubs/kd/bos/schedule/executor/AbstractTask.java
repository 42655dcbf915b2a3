// Stand-in of the host platform's job service: a task a background job runs; it feeds back its result.
package kd.bos.schedule.executor;

import java.util.Map;
import kd.bos.context.RequestContext;

public abstract class AbstractTask {
    private Map<String, Object> customData;

    public abstract void execute(RequestContext requestContext, Map<String, Object> params);

    public void feedbackCustomdata(Map<String, Object> customData) {
        this.customData = customData;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
