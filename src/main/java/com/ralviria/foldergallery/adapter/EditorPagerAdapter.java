/*
 * Serves four editor pages to a view pager backed by FragmentStatePagerAdapter. getItem maps each
 * INDEX_ constant to a fragment, and getPageTitle maps the same indexes to string resources.
 * getCount takes its size from tabNames. The edit, time and frame pages reuse fragment instances
 * created along with the adapter, while the theme page gets a new ThemeFragment on each getItem
 * call.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralviria.foldergallery.fragment.EditFragment;
import com.ralviria.foldergallery.fragment.FrameFragment;
import com.ralviria.foldergallery.fragment.MusicFragment;
import com.ralviria.foldergallery.fragment.ThemeFragment;
import com.ralviria.foldergallery.fragment.TimeFragment;
import com.videomaker.photovideos.pro.R;

public class EditorPagerAdapter extends FragmentStatePagerAdapter{
    public static final String TAB_THEME = "THEME";
    public static final String TAB_EDIT = "EDIT";
    public static final String TAB_TIME = "TIME";
    public static final String TAB_FRAME = "FRAME";
    public static final String TAB_MUSIC = "MUSIC";

    public static final int INDEX_THEME = 0;
    public static final int INDEX_EDIT = 1;
    public static final int INDEX_TIME = 2;
    public static final int INDEX_FRAME = 3;

    /**
     * Only the length of this array is read: its four entries make getCount return 4, so pager
     * positions run 0 to 3 and match the INDEX_ constants.
     */
    private String[] tabNames = { TAB_THEME, TAB_EDIT, TAB_TIME, TAB_FRAME };

    private Context context;

    /**
     * Public so the hosting screen can reach the same edit fragment instance that the pager shows.
     */
    public EditFragment editFragment = new EditFragment();
    private TimeFragment timeFragment = new TimeFragment();
    private MusicFragment musicFragment = new MusicFragment();
    private FrameFragment frameFragment = new FrameFragment();

    public EditorPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 3 falls through the switch and returns null, and getCount keeps
        // the pager inside that range.
        Fragment fragment = null;
        switch (position) {
            case INDEX_THEME:
                // This page is built fresh on each call, unlike the other pages, which return one
                // kept instance.
                fragment = new ThemeFragment();
                break;
            case INDEX_EDIT:
                fragment = editFragment;
                break;
            case INDEX_TIME:
                fragment = timeFragment;
                break;
            case INDEX_FRAME:
                fragment = frameFragment;
                break;
        }
        return fragment;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle (int position) {
        // As in getItem, an unknown position leaves the title null, which the @Nullable return
        // allows.
        String title = null;
        switch (position) {
            case INDEX_THEME:
                title = context.getString(R.string.theme);
                break;
            case INDEX_EDIT:
                title = context.getString(R.string.edit);
                break;
            case INDEX_TIME:
                title = context.getString(R.string.time);
                break;
            case INDEX_FRAME:
                title = context.getString(R.string.frame);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }
}
