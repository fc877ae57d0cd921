// Stands in for com.skydoves.powermenu.OnMenuItemClickListener (served only for AndroidX).
package com.skydoves.powermenu;

public interface OnMenuItemClickListener<T> {
    void onItemClick(int position, T item);
}
