// Stand-in of the host platform's data model of a form: its data entity; a reference field set by id loads that row.
package kd.bos.entity.datamodel;

import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AbstractFormDataModel {
    private final Map<String, Object> references;
    private DynamicObject dataEntity;

    public AbstractFormDataModel(String formId, Map<String, Object> references) {
        this.references = references;
        this.dataEntity = new DynamicObject(formId);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * Returns the same entity whatever includeEntry is; the platform's model uses the flag to
     * decide whether entry rows are loaded.
     */
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setValue(String key, Object value) {
        Object entity = references.get(key);
        dataEntity.set(key, entity == null ? value : new HRBaseServiceHelper((String) entity).queryOne(value));
    }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        for (Map<String, Object> values : setter.getRows()) {
            DynamicObject row = new DynamicObject(entryKey);
            values.forEach(row::set);
            dataEntity.getDynamicObjectCollection(entryKey).add(row);
        }
    }
}
