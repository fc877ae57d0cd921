/*
 * A text-editing panel made of a tab bar with four icon tabs and a container. Five child panels
 * (style, background, adjust, tools and opacity) are added to the activity's fragment manager in
 * that container, and one is shown at a time. Tab events call selectTab, which hides the previous
 * panel, shows the chosen one and records it in selectedTab. The expand button hides the current
 * panel. Callbacks from the panels are forwarded to the TextEditorListener when one is set, and
 * public setters push progress values back into the panels. setItems has to run before the view is
 * created if a background panel is wanted.
 */
package com.ralviria.foldergallery.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralviria.foldergallery.fragment.BackgroundFragment;
import com.ralviria.foldergallery.fragment.BaseSeekFragment;
import com.ralviria.foldergallery.fragment.DiscreteOpacityFragment;
import com.ralviria.foldergallery.fragment.EditToolsFragment;
import com.ralviria.foldergallery.fragment.StyleFragment;
import com.ralviria.foldergallery.fragment.TextAdjustFragment;
import com.ralviria.foldergallery.listener.TextEditorListener;
import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class TextEditorFragment extends BaseFragment implements
        TabLayout.OnTabSelectedListener, View.OnClickListener,
        DiscreteOpacityFragment.DiscreteOpacityListener, TextAdjustFragment.TextAdjustListener,
        BackgroundFragment.BackgroundListener, EditToolsFragment.EditToolListener, StyleFragment.StyleListener {

    private static final String TAG = TextEditorFragment.class.getSimpleName();
    private ImageView expandButton;
    private TabLayout tabLayout;

    /**
     * These are held as BaseSeekFragment and cast back to their concrete types where a
     * panel-specific setter is called. All are null until setupFragments runs, and
     * backgroundFragment stays null when itemList is null.
     */
    private BaseSeekFragment styleFragment, backgroundFragment, adjustFragment, toolsFragment, opacityFragment;
    private FragmentManager fragmentManager;
    /**
     * initTabs adds one tab per icon, so four tabs exist and tab positions run from 0 to 3.
     */
    private int[] tabIcons = {
            R.drawable.ic_font_text,
            R.drawable.ic_background,
            R.drawable.ic_adjust,
            R.drawable.ic_settings
    };

    /**
     * These indices are shared by tab positions and showFragmentAt. TAB_FIFTH has no tab; it is
     * selected only through onOpacitySelected.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH = 4;

    /**
     * -1 means no panel has been shown since setupFragments ran. In that case selectTab hides
     * every panel instead of only the previous one.
     */
    private int selectedTab = -1;
    /**
     * Set to false by the expand button; onTabReselected acts only while this is false.
     */
    private boolean expanded = true;
    private TextEditorListener listener = null;
    private ArrayList<String> itemList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mode is kept by the base fragment; this editor sets it to MODE_TEXT_EDITOR each time its
        // view is created.
        mode = MODE_TEXT_EDITOR;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_text_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, since initTabs uses expandButton and tabLayout.
        bindViews(view);
        initTabs();
        setupFragments();
    }

    private void initTabs() {

        expandButton.setOnClickListener(this);

        for (int i = 0; i < tabIcons.length; i++) {
            // Only the icon view from the inflated custom_tab layout becomes the tab's custom
            // view.
            View v = activity.getLayoutInflater().inflate(R.layout.custom_tab, null);
            View img = v.findViewById(R.id.icon_tab);
            img.setBackgroundResource(tabIcons[i]);
            //you can set custom width and height for each view if you wish
            tabLayout.addTab(tabLayout.newTab().setCustomView(img));
        }
        // The listener is registered after the tabs are added, so no selection made while adding
        // them reaches onTabSelected. setupFragments shows tab 0 directly instead.
        tabLayout.addOnTabSelectedListener(this);
    }

    private void bindViews(View view) {
        expandButton = view.findViewById(R.id.btn_expand_text_editor);
        tabLayout = view.findViewById(R.id.tablayout_text_editor);
        View layoutContainer = view.findViewById(R.id.layout_text_editor_parent);
        // consumes clicks on the editor area so they don't reach views underneath
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_expand_text_editor:
                // The current panel is hidden but selectedTab is kept, so reselecting that tab or
                // picking another shows a panel again.
                expanded = false;
                showFragmentAt(selectedTab, false);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        boolean validTab = false;
        // Positions outside TAB_FIRST to TAB_FOURTH leave validTab false and are ignored.
        int index = tab.getPosition();// valid: 0 - 3
        switch (index) {
            case TAB_FIRST:
                validTab = true;
                break;
            case TAB_SECOND:
                validTab = true;
                break;
            case TAB_THIRD:
                validTab = true;
                break;
            case TAB_FOURTH:
                validTab = true;
                break;
        }

        if (validTab) {// valid
            LogUtils.log(TAG, "MORE index=" + index);
            // Selecting any valid tab re-expands the editor, even after the expand button
            // collapsed it.
            expanded = true;
            selectTab(index);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // While the editor is expanded, reselecting does nothing. While it is collapsed, selectTab
        // hides the already hidden current panel and then shows it again.
        if (!expanded) {
            boolean validTab = false;
            int index = tab.getPosition();// valid: 0 - 3
            switch (index) {
                case TAB_FIRST:
                    validTab = true;
                    break;
                case TAB_SECOND:
                    validTab = true;
                    break;
                case TAB_THIRD:
                    validTab = true;
                    break;
                case TAB_FOURTH:
                    validTab = true;
                    break;
            }

            if (validTab) {// valid
                LogUtils.log(TAG, "MORE index=" + index);
                selectTab(index);
            }
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TextEditorFragment setListener(TextEditorListener textEditorListener) {
        listener = textEditorListener;
        return this;
    }

    /**
     * The list is read only in setupFragments, so a list given after that takes effect the next
     * time the view is created.
     */
    public void setItems(ArrayList<String> items) {
        itemList = items;
    }

    /**
     * Removes the tab panels of any text editor from the activity's fragment manager.
     */
    static void removePanels(FragmentManager fm) {
        // All matching panels are removed in a single transaction.
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Fragments are matched by the container id they were added to, so every panel added
            // by addFragment qualifies, including panels from an earlier editor view.
            if (f != null && f.getId() == R.id.layout_text_editor_container) {
                ft.remove(f);
            }
        }
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state; in exchange, the removal is lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds the child fragments and adds them in tab order to the activity's fragment manager,
     * then shows tab 0. Those of an earlier view of this editor are removed first.
     */
    public void setupFragments() {
        // The panels belong to the activity's manager rather than to this fragment's children,
        // which is why earlier panels have to be cleared here.
        fragmentManager = activity.getSupportFragmentManager();
        removePanels(fragmentManager);
        // Reset so that selectTab(0) below hides every new panel before it shows the first one.
        selectedTab = -1;
        // create fragments
        styleFragment = new StyleFragment().setListener(this);
        adjustFragment = new TextAdjustFragment().setListener(this);
        toolsFragment = new EditToolsFragment().setListener(this);
        opacityFragment = new DiscreteOpacityFragment().setListener(this);
        if(getBackStackCount(fragmentManager) > 0){
            popBackStack(fragmentManager);
        }
        // The background panel exists only when setItems supplied a list; without it, TAB_SECOND
        // shows nothing.
        if (itemList != null) {
            backgroundFragment = new BackgroundFragment().setListener(this);
            ((BackgroundFragment) backgroundFragment).setBackgrounds(itemList);
            addFragment(fragmentManager, backgroundFragment);
        }
        addFragment(fragmentManager, styleFragment);// Text Style
        addFragment(fragmentManager, adjustFragment);// Text Adjust
        addFragment(fragmentManager, toolsFragment);// Text Edit Tools
        addFragment(fragmentManager, opacityFragment); // Discrete Opacity
        // Commits run in call order, so the adds above take effect before these hides and shows.
        // Because selectedTab is -1, every panel is hidden and then the style panel is shown.
        selectTab(0);
    }

    /**
     * Example: moving from tab 2 to tab 0 hides the adjust panel, shows the style panel and
     * records 0.
     */
    private void selectTab(int index) {
        if (selectedTab == -1) {
            hideAllFragments();
        } else {
            showFragmentAt(selectedTab, false);
        }
        showFragmentAt(index, true);
        selectedTab = index;
    }

    /**
     * Any index other than 0 to 4 does nothing.
     */
    private void showFragmentAt(int tab, boolean show) {
        switch (tab) {
            case TAB_FIRST:// Text STyle
                showFragment(styleFragment, show);
                break;
            case TAB_SECOND:// Background
                showFragment(backgroundFragment, show);
                break;
            case TAB_THIRD:// Text Adjust
                showFragment(adjustFragment, show);
                break;
            case TAB_FOURTH:// Text Edit Tools
                showFragment(toolsFragment, show);
                break;
            case TAB_FIFTH:// Discrete Opacity
                showFragment(opacityFragment, show);
                break;
        }
    }

    private void showFragment(Fragment fragment, boolean show) {
        if (show) {
            showFragmentTx(fragmentManager, fragment);
        } else {
            hideFragmentTx(fragmentManager, fragment);
        }
    }

    /**
     * Each hide is committed separately; backgroundFragment is null when no item list was given,
     * and showFragmentTx and hideFragmentTx then do nothing.
     */
    private void hideAllFragments() {
        hideFragmentTx(fragmentManager, styleFragment);
        hideFragmentTx(fragmentManager, backgroundFragment);
        hideFragmentTx(fragmentManager, adjustFragment);
        hideFragmentTx(fragmentManager, toolsFragment);
        hideFragmentTx(fragmentManager, opacityFragment);
    }

    private void addFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.layout_text_editor_container, fragment);
        // Each add is its own asynchronous transaction, and the transactions are executed in the
        // order they were committed.
        ft.commit();
    }

    private void showFragmentTx(FragmentManager fm, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commit();
    }

    private void hideFragmentTx(FragmentManager fm, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        ft.commit();
    }

    private Fragment findContainerFragment(FragmentManager fm) {
        return fm.findFragmentById(R.id.layout_text_editor_container);
    }

    // The number of entries in the back stack
    private int getBackStackCount(FragmentManager fm) {
        return fm.getBackStackEntryCount();
    }

    private void popBackStack(FragmentManager fm) {
        // The container view id is passed as the back stack entry id. With
        // POP_BACK_STACK_INCLUSIVE, the matching entry and every entry above it are popped.
        fm.popBackStack(R.id.layout_text_editor_container,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        // Like the callbacks below, this passes the event through to listener when one is set;
        // without a listener the event is dropped.
        if (listener != null) {
            listener.onTypefaceChanged(typeface);
        }
    }

    @Override
    public void onAlignLeft() {
        if (listener != null) {
            listener.onAlignLeft();
        }
    }

    @Override
    public void onAlignCenter() {
        if (listener != null) {
            listener.onAlignCenter();
        }
    }

    @Override
    public void onAlignRight() {
        if (listener != null) {
            listener.onAlignRight();
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (listener != null) {
            listener.onPaddingChanged(progress);
        }
    }

    @Override
    public void onSizeChanged(int progress) {
        if (listener != null) {
            listener.onSizeChanged(progress);
        }
    }

    @Override
    public void onOpacitySelected(int progress) {
        // This does not forward anything; it only switches to the opacity panel, and the progress
        // value is not passed on.
        selectTab(TAB_FIFTH);
    }

    @Override
    public void onRotateLeftSelected(int position) {
        if (listener != null) {
            listener.onRotateLeftSelected(position);
        }
    }

    @Override
    public void onRotateRightSelected(int position) {
        if (listener != null) {
            listener.onRotateRightSelected(position);
        }
    }

    @Override
    public void onArrowUpSelected(int progress) {
        if (listener != null) {
            listener.onArrowUpSelected(progress);
        }
    }

    @Override
    public void onArrowDownSelected(int progress) {
        if (listener != null) {
            listener.onArrowDownSelected(progress);
        }
    }

    @Override
    public void onArrowLeftSelected(int progress) {
        if (listener != null) {
            listener.onArrowLeftSelected(progress);
        }
    }

    @Override
    public void onArrowRightSelected(int progress) {
        if (listener != null) {
            listener.onArrowRightSelected(progress);
        }
    }

    @Override
    public void onZoomInSelected(int progress) {
        if (listener != null) {
            listener.onZoomInSelected(progress);
        }
    }

    @Override
    public void onZoomOutSelected(int progress) {
        if (listener != null) {
            listener.onZoomOutSelected(progress);
        }
    }

    @Override
    public void onBackgroundSelected(String data) {
        if (listener != null) {
            listener.onBackgroundSelected(data);
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    /**
     * Has no effect before setupFragments has run, since adjustFragment is still null then.
     */
    public void setFontSizeProgress(int progress) {
        if (adjustFragment != null) {
            ((TextAdjustFragment) adjustFragment).setSizeProgress(progress);
        }
    }

    public void setFontSpacingProgress(int progress) {
        // Spacing maps to the adjust panel's padding progress; this does nothing before
        // setupFragments runs.
        if (adjustFragment != null) {
            ((TextAdjustFragment) adjustFragment).setPaddingProgress(progress);
        }
    }

    @Override
    public void onOpacityChanged(int progress) {
        // The value is logged before it is forwarded to the listener.
        LogUtils.log(TAG, "progress33="+progress);
        if (listener != null) {
            listener.onOpacityChanged(progress);
        }
    }

    public boolean isOpacityTabSelected() {
        // True only after onOpacitySelected, since no tab position maps to TAB_FIFTH.
        return selectedTab == TAB_FIFTH;
    }

    public void selectToolsTab() {
        // Selects the edit-tools fragment (TAB_FOURTH), not the TAB_FIFTH one that
        // isOpacityTabSelected checks for.
        selectTab(TAB_FOURTH);
    }

    public void setOpacityProgress(int progress) {
        // opacityFragment exists only after setupFragments, so until then this call does nothing.
        if (opacityFragment != null) {
            ((DiscreteOpacityFragment) opacityFragment).setProgress(progress);
        }
    }

}
