/*
 * Holds one row for ApplyProcessNodeDialog: the name becomes the row text, and the checked flag
 * decides whether that row's check image is visible.
 */
package com.velmemex.fishbone.ui.dialog;

/**
 * 审批步骤中的一人: 名字和是否已处理.
 */
public class ApplyNodeItem {
    final ApplyProcessNodeDialog dialog;
    private String name;
    private boolean checked;

    public ApplyNodeItem(ApplyProcessNodeDialog dialog) {
        this.dialog = dialog;
    }

    public void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    boolean isChecked() {
        return checked;
    }
}
