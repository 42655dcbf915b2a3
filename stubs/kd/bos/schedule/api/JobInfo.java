// Stand-in of the host platform's job service: the task class a background job runs, with its parameters.
package kd.bos.schedule.api;

import java.util.Map;

public class JobInfo {
    private String taskClassname;
    private Map<String, Object> params;

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
