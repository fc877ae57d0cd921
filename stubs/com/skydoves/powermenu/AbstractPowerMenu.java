// Stands in for com.skydoves.powermenu.AbstractPowerMenu (served only for AndroidX): a popup list over an optional dimmed background.
package com.skydoves.powermenu;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPowerMenu<T> {
    final ListView list;
    final MenuBaseAdapter<T> adapter;
    final PopupWindow window;
    PopupWindow background;
    final OnMenuItemClickListener<T> clickListener;

    AbstractPowerMenu(final BaseBuilder<T, ?> builder, MenuBaseAdapter<T> adapter) {
        Context context = builder.context;
        this.adapter = adapter;
        adapter.items.addAll(builder.items);
        clickListener = builder.clickListener;
        list = new ListView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(builder.menuColor);
        shape.setCornerRadius(builder.radius);
        list.setBackground(shape);
        list.setClipToOutline(true);
        if (builder.divider != null) list.setDivider(builder.divider);
        if (builder.dividerHeight >= 0) list.setDividerHeight(builder.dividerHeight);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stub marks the tapped row as selected before it calls the listener; in the
                // PowerMenu library a tap doesn't change the selection, and the click listener
                // calls setSelectedPosition itself.
                AbstractPowerMenu.this.adapter.setSelectedPosition(position);
                if (clickListener != null) clickListener.onItemClick(position, AbstractPowerMenu.this.adapter.getItem(position));
            }
        });
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, !builder.showBackground);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(!builder.showBackground);
        window.setElevation(builder.shadow);
        window.setAnimationStyle(builder.animation.style);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (background != null) background.dismiss();
                if (builder.dismissedListener != null) builder.dismissedListener.onDismissed();
            }
        });
        if (builder.showBackground) {
            View dim = new View(context);
            dim.setBackgroundColor(0x66000000);
            dim.setOnClickListener(builder.backgroundClick != null ? builder.backgroundClick : new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            background = new PopupWindow(dim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (builder.owner != null) builder.owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) dismiss();
            }
        });
    }

    private void prepare(View anchor) {
        int width = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        window.setWidth(width + list.getPaddingLeft() + list.getPaddingRight());
        if (background != null) background.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showAsDropDown(View anchor) {
        prepare(anchor);
        window.showAsDropDown(anchor);
    }

    public void showAtCenter(View anchor) {
        prepare(anchor);
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) window.dismiss();
        else if (background != null) background.dismiss();
    }

    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<T, B extends BaseBuilder<T, B>> {
        final Context context;
        final List<T> items = new ArrayList<>();
        LifecycleOwner owner;
        MenuAnimation animation = MenuAnimation.FADE;
        float radius, shadow;
        int menuColor = Color.WHITE;
        boolean showBackground = true;
        Drawable divider;
        int dividerHeight = -1;
        View.OnClickListener backgroundClick;
        OnMenuItemClickListener<T> clickListener;
        OnDismissedListener dismissedListener;

        BaseBuilder(Context context) {
            this.context = context;
        }

        public B setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return (B) this;
        }

        public B setAnimation(MenuAnimation animation) {
            this.animation = animation;
            return (B) this;
        }

        /** Corner radius in pixels. */
        public B setMenuRadius(float radius) {
            this.radius = radius;
            return (B) this;
        }

        /** Shadow (elevation) in pixels. */
        public B setMenuShadow(float shadow) {
            this.shadow = shadow;
            return (B) this;
        }

        /** Whether a dimmed background covers the screen behind the menu; tapping it dismisses. */
        public B setShowBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return (B) this;
        }

        public B setOnMenuItemClickListener(OnMenuItemClickListener<T> listener) {
            clickListener = listener;
            return (B) this;
        }

        public B setOnDismissListener(OnDismissedListener listener) {
            dismissedListener = listener;
            return (B) this;
        }
    }
}
