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

/**
 * Factories for the app's popup menus; each is tied to the given lifecycle owner so it follows
 * that owner's lifecycle.
 */
public class PopupMenus {
    public static PowerMenu createTopLeftMenu(Context context, LifecycleOwner lifecycleOwner,
                                              OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener,
                                              OnDismissedListener onDismissListener) {
        // Only "Novel" is created with the selected flag set, so it starts highlighted.
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Novel", true))
                .addItem(new PowerMenuItem("Poetry", false))
                .addItem(new PowerMenuItem("Art", false))
                .addItem(new PowerMenuItem("Journals", false))
                .addItem(new PowerMenuItem("Travel", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .a(10.0F)
                .b(10.0F)
                .f(Color.BLACK)
                .h(Color.WHITE)
                .g(Color.WHITE)
                .i(context.getResources().getColor(R.color.colorPrimary))
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .a(onDismissListener)
                .a();
    }

    /**
     * This menu takes no dismiss listener, unlike the top-left menu.
     */
    public static PowerMenu createTopRightMenu(Context context, LifecycleOwner lifecycleOwner,
                                               OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Profile", false))
                .addItem(new PowerMenuItem("Board", false))
                .addItem(new PowerMenuItem("Logout", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .a(10.0F)
                .b(10.0F)
                .f(Color.BLACK)
                .g(Color.WHITE)
                .b(false)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .a();
    }

    /**
     * The labels are passed to TitleMenuAdapter in this order, so click positions 0 to 3 map to
     * 1080, 720, 480 and 360 in that order. Reordering the labels changes what each position
     * means.
     */
    public static CustomPowerMenu createResolutionMenu(Context context, LifecycleOwner lifecycleOwner,
                                                       OnMenuItemClickListener onMenuItemClickListener) {
        // The black drawable serves as the menu background.
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.BLACK);
        return new CustomPowerMenu.Builder<>(context, new TitleMenuAdapter())
                .b("1080(FHD)")
                .b("720p(HD)")
                .b("480p(SD)")
                .b("360p")
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.FADE)
                .a(10.0F)
                .b(10.0F)
                .a(backgroundDrawable)
                .f(1)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .a();
    }

    /**
     * A single-item menu whose click listener does nothing.
     */
    public static CustomPowerMenu createLoginMenu(Context context, LifecycleOwner lifecycleOwner,
                                                  OnMenuItemClickListener onMenuItemClickListener) {
        return new CustomPowerMenu.Builder<>(context, new TitleMenuAdapter())
                .b("You need to login!")
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.ELASTIC_CENTER)
                .a(10.0F)
                .b(10.0F)
                .b(true)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .a(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .a();
    }
}
