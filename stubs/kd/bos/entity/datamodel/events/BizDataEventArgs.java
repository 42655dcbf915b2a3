// Stand-in of the host platform's data model: the data entity a plug-in may give a new form.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

public class BizDataEventArgs {
    private DynamicObject dataEntity;

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }
}
