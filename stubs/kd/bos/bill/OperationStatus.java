// Stand-in of the host platform's form engine: the status a form opens in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
