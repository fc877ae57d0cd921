// Stands in for com.skydoves.powermenu.PowerMenu (served only for AndroidX): a popup list of titled items.
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PowerMenu extends AbstractPowerMenu<PowerMenuItem> {
    PowerMenu(Builder builder) {
        super(builder, new ItemAdapter(builder));
    }

    static class ItemAdapter extends MenuBaseAdapter<PowerMenuItem> {
        final int textColor, selectedTextColor, selectedMenuColor;

        ItemAdapter(Builder builder) {
            textColor = builder.textColor;
            selectedTextColor = builder.selectedTextColor;
            selectedMenuColor = builder.selectedMenuColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row in this stub is a plain TextView showing only the title, whereas the
            // library builds rows from its own item layout, which can also show an item's icon.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(2 * pad, pad, 2 * pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            PowerMenuItem item = getItem(position);
            row.setText(item.title);
            row.setTextColor(item.isSelected ? selectedTextColor : textColor);
            row.setBackgroundColor(item.isSelected ? selectedMenuColor : Color.TRANSPARENT);
            return row;
        }

        @Override
        public void setSelectedPosition(int position) {
            for (int i = 0; i < items.size(); i++) items.get(i).isSelected = i == position;
            super.setSelectedPosition(position);
        }
    }

    public static class Builder extends BaseBuilder<PowerMenuItem, Builder> {
        int textColor = Color.BLACK, selectedTextColor = Color.BLACK, selectedMenuColor = Color.LTGRAY;

        public Builder(Context context) {
            super(context);
        }

        public Builder addItem(PowerMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setMenuColor(int menuColor) {
            this.menuColor = menuColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setSelectedMenuColor(int selectedMenuColor) {
            this.selectedMenuColor = selectedMenuColor;
            return this;
        }

        public PowerMenu build() {
            return new PowerMenu(this);
        }
    }
}
