/*
 * Builds preconfigured popups with the PowerMenu library and ties each one to the caller's
 * LifecycleOwner. Callers supply the click listeners and call show on the returned menu
 * themselves; nothing is shown here. The two plain menus use PowerMenuItem entries with a selected
 * flag. The two custom menus add plain strings that TitleMenuAdapter renders, so their listeners
 * receive those strings as items.
 */
package com.ralviria.foldergallery.util;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralviria.foldergallery.adapter.TitleMenuAdapter;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.videomaker.photovideos.pro.R;

public class PopupMenus {
    /**
     * Novel starts selected because its second PowerMenuItem argument is true, so it is drawn
     * white on the primary colour while the others are black on white. This is the only builder
     * here that also takes a dismiss listener.
     */
    public static PowerMenu createTopLeftMenu(Context context, LifecycleOwner lifecycleOwner,
                                              OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener,
                                              OnDismissedListener onDismissListener) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Novel", true))
                .addItem(new PowerMenuItem("Poetry", false))
                .addItem(new PowerMenuItem("Art", false))
                .addItem(new PowerMenuItem("Journals", false))
                .addItem(new PowerMenuItem("Travel", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(10.0F)
                .setMenuShadow(10.0F)
                .setTextColor(Color.BLACK)
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .setOnDismissListener(onDismissListener)
                .build();
    }

    /**
     * It has three items, none preselected. The background behind the popup is off, and no dismiss
     * listener is set, so the caller learns only of item clicks.
     */
    public static PowerMenu createTopRightMenu(Context context, LifecycleOwner lifecycleOwner,
                                               OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Profile", false))
                .addItem(new PowerMenuItem("Board", false))
                .addItem(new PowerMenuItem("Logout", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10.0F)
                .setMenuShadow(10.0F)
                .setTextColor(Color.BLACK)
                .setMenuColor(Color.WHITE)
                .setShowBackground(false)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .build();
    }

    /**
     * The listener is raw-typed because the items are Strings, not PowerMenuItems. For example,
     * tapping the second row delivers position 1 and the item "720p(HD)".
     */
    public static CustomPowerMenu createResolutionMenu(Context context, LifecycleOwner lifecycleOwner,
                                                       OnMenuItemClickListener onMenuItemClickListener) {
        // A black divider, one pixel high, lies between the items.
        return new CustomPowerMenu.Builder<>(context, new TitleMenuAdapter())
                .addItem("1080(FHD)")
                .addItem("720p(HD)")
                .addItem("480p(SD)")
                .addItem("360p")
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(10.0F)
                .setMenuShadow(10.0F)
                .setDivider(new ColorDrawable(Color.BLACK))
                .setDividerHeight(1)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .build();
    }

    /**
     * The popup holds a single message row, animates out from the centre and shows a background
     * behind it.
     */
    public static CustomPowerMenu createLoginMenu(Context context, LifecycleOwner lifecycleOwner,
                                                  OnMenuItemClickListener onMenuItemClickListener) {
        return new CustomPowerMenu.Builder<>(context, new TitleMenuAdapter())
                .addItem("You need to login!")
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.ELASTIC_CENTER)
                .setMenuRadius(10.0F)
                .setMenuShadow(10.0F)
                .setShowBackground(true)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .setOnBackgroundClickListener(new View.OnClickListener() {
                    // The body is empty, so a tap on the background runs no code of this menu's
                    // own.
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();
    }
}
