// Stand-in of the host platform's data model: the rows of an entry or a query.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType type = new DynamicObjectType(null);

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }
}
