// Stands in for com.skydoves.powermenu.CustomPowerMenu (served only for AndroidX): a popup list drawn by the caller's adapter.
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CustomPowerMenu<T> extends AbstractPowerMenu<T> {
    CustomPowerMenu(Builder<T> builder) {
        super(builder, builder.adapter);
    }

    public static class Builder<T> extends BaseBuilder<T, Builder<T>> {
        final MenuBaseAdapter<T> adapter;

        public Builder(Context context, MenuBaseAdapter<T> adapter) {
            super(context);
            this.adapter = adapter;
        }

        public Builder<T> addItem(T item) {
            items.add(item);
            return this;
        }

        public Builder<T> setDivider(Drawable divider) {
            this.divider = divider;
            return this;
        }

        public Builder<T> setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        /** What a tap on the dimmed background does (by default: dismiss). */
        public Builder<T> setOnBackgroundClickListener(View.OnClickListener listener) {
            backgroundClick = listener;
            return this;
        }

        public CustomPowerMenu<T> build() {
            return new CustomPowerMenu<>(this);
        }
    }
}
