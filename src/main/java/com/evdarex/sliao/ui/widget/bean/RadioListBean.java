package com.evdarex.sliao.ui.widget.bean;

/**
 * One row of {@link com.evdarex.sliao.ui.widget.CommonRadioListDialog}: a dictionary entry and
 * whether it is the one the user holds.
 */
public class RadioListBean {
    private long id;
    private String name;
    private int sort;
    private int type;
    private boolean selection;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
