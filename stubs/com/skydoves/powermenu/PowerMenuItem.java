// Stands in for com.skydoves.powermenu.PowerMenuItem (served only for AndroidX): a title and whether it is selected.
package com.skydoves.powermenu;

public class PowerMenuItem {
    public String title;
    public boolean isSelected;

    public PowerMenuItem(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }
}
