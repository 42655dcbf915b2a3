// Stand-in of the host platform's list engine: a list column showing a field, by dotted path.
package kd.bos.list;

public class ListColumn implements IListColumn {
    private final String key;
    private boolean fixed;
    private String foreColor;

    public ListColumn(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getListFieldKey() {
        return key;
    }

    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getForeColor() {
        return foreColor;
    }

    @Override
    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }
}
