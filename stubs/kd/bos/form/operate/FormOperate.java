// Stand-in of the host platform's form engine: an operation run on a form, with its option and the list's selected rows.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class FormOperate {
    private final String operateKey;
    private final OperateOption option;
    private final ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, OperateOption option, ListSelectedRowCollection listSelectedData) {
        this.operateKey = operateKey;
        this.option = option;
        this.listSelectedData = listSelectedData;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
