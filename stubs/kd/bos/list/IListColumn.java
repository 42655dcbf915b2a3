// Stand-in of the host platform's list engine: a list column.
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    void setFixed(boolean fixed);

    void setForeColor(String foreColor);
}
