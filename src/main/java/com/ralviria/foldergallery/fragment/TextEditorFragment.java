/*
 * Hosts the text-styling panel of the editor: a row of four icon tabs whose selection shows one of
 * five panel fragments stacked in a single container, and forwards each panel callback to one
 * TextEditorListener. onViewCreated binds views, loads background patterns, builds the tabs and
 * only then adds the panels, because the background panel is created only when patterns were
 * loaded. Visibility runs through selectTab, which hides the panel recorded in currentTab before
 * showing the new one. The fifth panel has no icon tab and is reached only through
 * onOpacitySelected, and left again through showSettingsTab or selectSettingsTab.
 */
package com.ralviria.foldergallery.fragment;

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
import android.widget.Toast;

import com.ralviria.foldergallery.fragment.editor.BaseEditorFragment;
import com.ralviria.foldergallery.listener.TextEditorListener;
import com.ralviria.foldergallery.util.GalleryConfig;
import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

/**
 * <p>Text customize menu control by this fragment</p>
 */

public class TextEditorFragment extends BaseEditorFragment implements
        TabLayout.OnTabSelectedListener, View.OnClickListener,
        DiscreteOpacityFragment.DiscreteOpacityListener, TextAdjustFragment.TextAdjustListener,
        BackgroundFragment.BackgroundListener, EditToolsFragment.EditToolListener, StyleFragment.StyleListener {

    /**
     * Tab indexes used by selectTab and setTabVisible; 0 to 3 match the positions of the four icon
     * tabs, while TAB_EXTRA has no icon and is shown only from code.
     */
    public static final int TAB_TEXT = 0;
    public static final int TAB_BACKGROUND = 1;
    public static final int TAB_ADJUST = 2;
    public static final int TAB_SETTINGS = 3;
    public static final int TAB_EXTRA = 4;
    private static final String TAG = TextEditorFragment.class.getSimpleName();
    /**
     * One icon per tab in TabLayout order; its length sets how many tabs setupTabs builds, so
     * there are four and none for TAB_EXTRA.
     */
    private int[] tabIcons = {
            R.drawable.ic_font_text,
            R.drawable.ic_background,
            R.drawable.ic_adjust,
            R.drawable.ic_settings,
    };
    private TabLayout tabLayout;
    /**
     * The five panels, all added to the same container in the activity's fragment manager;
     * backgroundFragment stays null when patterns is null.
     */
    private BaseSeekFragment fontFragment, backgroundFragment, adjustFragment, settingsFragment, extraFragment;
    private FragmentManager fragmentManager;
    private ImageView expandButton;
    /**
     * Index of the panel now shown, -1 until the first selectTab, which in that case hides every
     * panel instead of one.
     */
    private int currentTab = -1;
    /**
     * Cleared by hideEditor and set again by onTabSelected; while false, tapping the already
     * selected tab shows its panel again through onTabReselected.
     */
    private boolean tabSelectable = true;
    private TextEditorListener editorListener = null;
    private ArrayList<String> patterns = null;
    private int lastTab = 0;

    /**
     * To create an instance of this fragment; the mode is kept in the arguments, so a fragment
     * recreated by the system still has it.
     *
     * @return an instance of {@link TextEditorFragment}
     */
    public static TextEditorFragment newInstance(int editorMode) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putInt("editor_mode", editorMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mode id of the text editor
        mode = 4;
        return inflater.inflate(R.layout.fragment_text_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: bindViews must run before setupTabs, which uses expandButton and
        // tabLayout, and loadPatterns before setupFragments, which decides from patterns whether
        // to add a background panel.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPatterns();
        setupTabs();
        setupFragments();
        LogUtils.log(TAG, "onCr");
    }

    private void setupTabs() {
        expandButton.setOnClickListener(this);
        for (int i = 0; i < tabIcons.length; i++) {
            // Only the icon view from the inflated tab layout is used as the tab's custom view;
            // each icon gets the drawable at the same index.
            View customTab = activity.getLayoutInflater().inflate(R.layout.custom_tab, null);
            View imageView = customTab.findViewById(R.id.icon_tab);
            imageView.setBackgroundResource(tabIcons[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(imageView));
        }
        // The listener is added after the tabs, so the selection TabLayout gives the first added
        // tab does not reach onTabSelected; setupFragments shows the text panel itself.
        tabLayout.addOnTabSelectedListener(this);
    }

    private void bindViews(View view) {
        expandButton = view.findViewById(R.id.btn_expand_text_editor);
        tabLayout = view.findViewById(R.id.tablayout_text_editor);
        // An empty click listener makes the parent layout clickable, so taps on its empty area are
        // consumed there instead of reaching views beneath it.
        view.findViewById(R.id.layout_text_editor_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void loadPatterns() {
        patterns = GalleryConfig.getBackgroundPatterns();
        // Only a null list keeps the background panel out; an empty list still shows the toast but
        // is non-null, so setupFragments adds a background panel with no patterns.
        if(patterns == null || patterns.size() <= 0) {
            Toast.makeText(getContext(), getString(R.string.load_bg_pattern_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the current panel and pops the top entry of the fragment manager holding this
     * fragment; tabSelectable turns false so that reselecting the current tab can bring its panel
     * back.
     */
    public void hideEditor() {
        tabSelectable = false;
        setTabVisible(currentTab, false);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_expand_text_editor:
                // Looks up the editor by its tag in the manager holding this fragment and hides it
                // with slide animations; the transaction is not added to the back stack.
                Fragment editor = getFragmentManager().findFragmentByTag("ThugLifeTextEditorFragment");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);

                transaction.hide(editor);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0 to 3 are the four icon tabs; any other position leaves the shown panel as it
        // is. A handled selection also sets tabSelectable again, ending the state left by
        // hideEditor.
        boolean isUIVisible = true;
        int index = tab.getPosition();
        switch (index) {
            case TAB_TEXT:
                break;
            case TAB_BACKGROUND:
                break;
            case TAB_ADJUST:
                // Only the adjust tab tells the listener it opened, and it does so before its
                // panel is shown.
                if (editorListener != null) {
                    editorListener.onAdjustTabOpened();
                }
                break;
            case TAB_SETTINGS:
                break;
            default:
                isUIVisible = false;
                break;
        }

        if (isUIVisible) {
            LogUtils.log(TAG, "MORE index=" + index);
            tabSelectable = true;
            selectTab(index);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Acts only after hideEditor: tapping the still-selected tab fires a reselect rather than
        // a select, and this path shows its panel again without setting tabSelectable back to
        // true.
        if (!tabSelectable) {
            boolean isUIVisible = true;
            int index = tab.getPosition();
            switch (index) {
                case TAB_TEXT:
                    break;
                case TAB_BACKGROUND:
                    break;
                case TAB_ADJUST:
                    break;
                case TAB_SETTINGS:
                    break;
                default:
                    isUIVisible = false;
                    break;
            }

            if (isUIVisible) {
                LogUtils.log(TAG, "MORE index=" + index);
                selectTab(index);
            }
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TextEditorFragment setEditorListener(TextEditorListener editorListener) {
        this.editorListener = editorListener;
        return this;
    }

    public void setupFragments() {
        // Tab fragments go into the activity's fragment manager, not the child one, so they
        // outlive this fragment's view; those of an earlier editor view are removed here.
        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction earlier = fragmentManager.beginTransaction();
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && f.getId() == R.id.layout_text_editor_container) {
                earlier.remove(f);
            }
        }
        earlier.commit();

        // Each call builds new panel instances, so the fields always point to the panels of the
        // latest view.
        fontFragment = new StyleFragment().setListener(this);
        // Needs the arguments bundle set by newInstance; the stored editor mode is passed on to
        // the adjust panel.
        adjustFragment = TextAdjustFragment.newInstance(getArguments().getInt("editor_mode")).setListener(this);
        settingsFragment = new EditToolsFragment().setListener(this);
        extraFragment = new DiscreteOpacityFragment().setListener(this);

        // Back stack entries of the activity's manager are popped only when there are any, before
        // the new panels are added.
        if (getBackStackCount(fragmentManager) > 0) {
            popToContainer(fragmentManager);
        }

        if (patterns != null) {
            backgroundFragment = new BackgroundFragment().setListener(this);
            ((BackgroundFragment) backgroundFragment).setBackgrounds(patterns);
            // The background panel is added first, then the other four; each add is its own
            // committed transaction, queued in the order made.
            addTabFragment(fragmentManager, backgroundFragment);
        }
        addTabFragment(fragmentManager, fontFragment);
        addTabFragment(fragmentManager, adjustFragment);
        addTabFragment(fragmentManager, settingsFragment);
        addTabFragment(fragmentManager, extraFragment);

        // On the first build currentTab is -1, so this hides every panel added above and shows
        // only the text panel; these hide and show transactions are queued after the adds and so
        // apply to fragments already added.
        selectTab(TAB_TEXT);
    }

    /**
     * Example: with currentTab 0, selectTab(2) hides the text panel, shows the adjust panel and
     * records 2.
     */
    private void selectTab(int tabIndex) {
        if (currentTab == -1) {
            hideAllTabs();
        } else {
            setTabVisible(currentTab, false);
        }

        setTabVisible(tabIndex, true);
        currentTab = tabIndex;
    }

    /**
     * Maps a tab index to its panel; an index outside 0 to 4, such as the initial -1, matches no
     * case and changes nothing.
     */
    private void setTabVisible(int tabIndex, boolean isVisible) {
        switch (tabIndex) {
            case TAB_TEXT:
                showTabFragment(fontFragment, isVisible);
                break;
            case TAB_BACKGROUND:
                // backgroundFragment is null when patterns failed to load; showFragment and
                // hideFragment then do nothing.
                showTabFragment(backgroundFragment, isVisible);
                break;
            case TAB_ADJUST:
                showTabFragment(adjustFragment, isVisible);
                break;
            case TAB_SETTINGS:
                showTabFragment(settingsFragment, isVisible);
                break;

            case TAB_EXTRA:
                showTabFragment(extraFragment, isVisible);
                break;
        }
    }

    private void showTabFragment(Fragment tabFragment, boolean isVisible) {
        if (isVisible) {
            showFragment(fragmentManager, tabFragment);
        } else {
            hideFragment(fragmentManager, tabFragment);
        }
    }

    /**
     * Runs when no panel is recorded as shown, so all five panels stacked in the container are
     * hidden; the null check in hideFragment covers a missing background panel.
     */
    private void hideAllTabs() {
        hideFragment(fragmentManager, fontFragment);
        hideFragment(fragmentManager, backgroundFragment);
        hideFragment(fragmentManager, adjustFragment);
        hideFragment(fragmentManager, settingsFragment);
        hideFragment(fragmentManager, extraFragment);
    }

    private void addTabFragment(FragmentManager fragmentManager, Fragment tabFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.layout_text_editor_container, tabFragment);
        ft.commit();
    }

    private void showFragment(FragmentManager fragmentManager, Fragment tabFragment) {
        if (tabFragment != null) {
            fragmentManager.beginTransaction().show(tabFragment).commit();
        }
    }

    private void hideFragment(FragmentManager fragmentManager, Fragment tabFragment) {
        if (tabFragment != null) {
            fragmentManager.beginTransaction().hide(tabFragment).commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Fragment findContainerFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.layout_text_editor_container);
    }

    private int getBackStackCount(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount();
    }

    private void popToContainer(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(R.id.layout_text_editor_container,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Panel callbacks from here on forward to editorListener only when one is set; without a
     * listener they do nothing.
     */
    @Override
    public void onTypefaceChanged(Typeface typeface) {
        if (editorListener != null) {
            editorListener.onTypefaceChanged(typeface);
        }
    }

    @Override
    public void onAlignLeft() {
        if (editorListener != null) {
            editorListener.onAlignLeft();
        }
    }

    @Override
    public void onAlignCenter() {
        if (editorListener != null) {
            editorListener.onAlignCenter();
        }
    }

    @Override
    public void onAlignRight() {
        if (editorListener != null) {
            editorListener.onAlignRight();
        }
    }

    @Override
    public void onPaddingChanged(int padding) {
        if (editorListener != null) {
            editorListener.onPaddingChanged(padding);
        }
    }

    @Override
    public void onSizeChanged(int size) {
        if (editorListener != null) {
            editorListener.onSizeChanged(size);
        }
    }

    @Override
    public void onOpacitySelected(int progress) {
        // The opacity panel has no icon tab, so this switches to it directly while TabLayout keeps
        // its old selected tab; the progress value is not passed on.
        selectTab(TextEditorFragment.TAB_EXTRA);
        if (editorListener != null) {
            editorListener.onOpacitySelected();
        }
    }

    @Override
    public void onRotateLeftSelected(int progress) {
        if (editorListener != null) {
            editorListener.onRotateLeftSelected(progress);
        }
    }

    @Override
    public void onRotateRightSelected(int progress) {
        if (editorListener != null) {
            editorListener.onRotateRightSelected(progress);
        }
    }

    @Override
    public void onArrowUpSelected(int progress) {
        if (editorListener != null) {
            editorListener.onArrowUpSelected(progress);
        }
    }

    @Override
    public void onArrowDownSelected(int progress) {
        if (editorListener != null) {
            editorListener.onArrowDownSelected(progress);
        }
    }

    @Override
    public void onArrowLeftSelected(int progress) {
        if (editorListener != null) {
            editorListener.onArrowLeftSelected(progress);
        }
    }

    @Override
    public void onArrowRightSelected(int progress) {
        if (editorListener != null) {
            editorListener.onArrowRightSelected(progress);
        }
    }

    @Override
    public void onZoomInSelected(int progress) {
        if (editorListener != null) {
            editorListener.onZoomInSelected(progress);
        }
    }

    @Override
    public void onZoomOutSelected(int progress) {
        if (editorListener != null) {
            editorListener.onZoomOutSelected(progress);
        }
    }

    @Override
    public void onBackgroundSelected(String bg) {
        if (editorListener != null) {
            editorListener.onBackgroundSelected(bg);
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (editorListener != null) {
            editorListener.onColorChanged(color);
        }
    }

    /**
     * Pushes a value into the adjust panel; before setupFragments has run adjustFragment is null
     * and the call does nothing.
     */
    public void setSizeProgress(int sizeProgress) {
        if (adjustFragment != null) {
            ((TextAdjustFragment) adjustFragment).setSizeProgress(sizeProgress);
        }
    }

    public void setPaddingProgress(int paddingProgress) {
        if (adjustFragment != null) {
            ((TextAdjustFragment) adjustFragment).setPaddingProgress(paddingProgress);
            LogUtils.log("1234", "line2 =  ");
        }
    }

    @Override
    public void onOpacityChanged(int opacity) {
        if (editorListener != null) {
            editorListener.onOpacityChanged(opacity);
        }
    }

    /**
     * True while the opacity panel opened through onOpacitySelected is the current one.
     */
    public boolean isExtraTab() {
        return currentTab == TAB_EXTRA;
    }

    /**
     * Hides only the extra panel rather than the one in currentTab, so it expects isExtraTab to be
     * true when called.
     */
    public void showSettingsTab() {
        showTabFragment(extraFragment, false);
        showTabFragment(settingsFragment, true);
        currentTab = TAB_SETTINGS;
    }

    /**
     * Goes through selectTab, so whichever panel is current is hidden first.
     */
    public void selectSettingsTab() {
        selectTab(TAB_SETTINGS);
    }

    /**
     * Sets the opacity panel's progress; does nothing before setupFragments has created it.
     */
    public void applyExtraValue(int value) {
        if (extraFragment != null) {
            ((DiscreteOpacityFragment) extraFragment).setProgress(value);
        }
    }
}
