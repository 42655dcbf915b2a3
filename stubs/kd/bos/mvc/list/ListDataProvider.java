// Stand-in of the host platform's list engine: reads a list's rows, as copies, from the store.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.list.BillList;

public class ListDataProvider {
    private BillList billList;

    public void setBillList(BillList billList) {
        this.billList = billList;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        billList.query().stream().skip(start).limit(limit).map(DynamicObject::copy).forEach(rows::add);
        return rows;
    }
}
