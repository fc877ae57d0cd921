/*
 * Builds a photo editing screen: it loads the image file named by the "File_path" argument into a
 * background ImageView and lays movable stickers over it in a StickerView. Each tool (filter,
 * adjust, crop and rotate, flare, overlay, sticker picker, text editor, icon editor menu) is
 * opened through a fragment transaction and reports back through one of the listener interfaces
 * implemented here. Every result that replaces the background first stores the current background
 * in BitmapCache under one shared key, which btn_repeat reads back as a single-step undo. Text and
 * sticker edits all act on the shared selectedSticker field. The click and sticker handlers rely
 * on initView having bound the views and built the sticker icons.
 */
package com.ralviria.foldergallery.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bsoft.com.lib_filter.filter.FilterFragment;
import bsoft.com.lib_filter.filter.gpu.util.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.me.hoavt.photo.pip.util.ImageUtils;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.adapter.icon.IconAdapter;
import com.ralviria.foldergallery.adapter.image.ImageAdapter;
import com.ralviria.foldergallery.listener.StickerTransformListener;
import com.ralviria.foldergallery.listener.TextEditorListener;
import com.ralviria.foldergallery.listener.sticker.EditIconEvent;
import com.ralviria.foldergallery.util.AppUtils;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.util.SaveImageTask;
import com.ralviria.foldergallery.util.StickerData;
import com.ralviria.foldergallery.view.BitmapCache;
import com.videomaker.photovideos.pro.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so that every tool fragment, the sticker icons and the
 * sticker view call back into this one object. The callbacks then act on the shared
 * selectedSticker, backgroundImage and stickerView fields.
 */
public class ThugLifeEditorFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener,
        View.OnClickListener, FilterFragment.OnFilterListener, IconAdapter.OnItemClickListener,
        ImageAdapter.OnItemClickListener, AdjustFragment.OnAdjustListener, CropRotateFragment.EditCallback, FlareFragment.FlareSaveListener,
        MenuEditIconFragment.IconEditListener, OverlayFragment.OverlayResultListener,
        ThugLifeFragment.OnItemSelectedListener, EditIconEvent.OnEditIconClickListener, StickerTransformListener, TextEditorListener {

    private static final String LOG_TAG = ThugLifeEditorFragment.class.getSimpleName();
    /**
     * Shows the current edited photo. It is bound in setupListeners, and getBackgroundBitmap
     * renders it into a new bitmap whenever a tool needs the current image.
     */
    private ImageView backgroundImage;

    /**
     * Request code sent with the storage permission request in configureStickerView and matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 110;

    /**
     * Number of "stickerN" keys put into the sticker map. buildStickerList fills only sets 1 to 6,
     * so keys 7 to 12 map to empty lists.
     */
    private static final int STICKER_SET_COUNT = 12;
    /**
     * Used both as the fragment tag and as the back stack name of the text editor, so the editor
     * can be found again to show it, sync it or test for it.
     */
    public static final String TEXT_EDITOR_TAG = "ThugLifeTextEditorFragment";

    private Toolbar toolbar;
    private LinearLayout overlayMenu;
    /**
     * Only button_overlay toggles this flag to show or hide overlayMenu. Other buttons hide the
     * menu without changing the flag.
     */
    private boolean overlayVisible = false;

    /**
     * Whether sticker controls are shown. A background tap hides them, selecting or adding a
     * sticker shows them again, and btn_save hides them before the sticker view is captured.
     */
    private boolean menuVisible = true;

    /**
     * Orientation-corrected image decoded from the file path. initView stores it as the first undo
     * image, and btn_syn puts it back as the background.
     */
    private Bitmap cachedBitmap = null;
    /**
     * Angle last reported by onEdited. btn_repeat rotates the stickers back by it and then sets it
     * to 0. Every other tool result sets it to 0, so repeat then restores the image without
     * turning stickers.
     */
    private float rotation = 0;

    /**
     * Set by btn_syn after it reverts to the original image. While it is true, btn_repeat does
     * nothing. Each tool result sets it back to false.
     */
    private boolean applied = false;
    /**
     * Pivot of the background view, read in onEdited after the new bitmap is set. btn_repeat
     * rotates stickers back around these same values.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Holds the last list read from StickerData in the button_sticker handler. Only its first
     * entry is used there.
     */
    private List<String> stickerPaths = new ArrayList<>();

    private StickerView stickerView;

    /**
     * Corner controls for the selected sticker, built once in initStickerIcons.
     * configureStickerView installs either three of them or all four.
     */
    private BitmapStickerIcon closeIcon, scaleIcon, flipIcon, editIcon;
    /**
     * Target of every text, move, rotate, zoom and opacity callback. It is set when a sticker is
     * touched or selected, and nothing here sets it back to null. For that reason the callbacks
     * test it for null or for TextSticker before using it.
     */
    private Sticker selectedSticker = null;

    private View bottomMenuView;
    /**
     * Largest per-gap spacing that onPaddingChanged has computed, across all calls and all
     * stickers. It only ever grows, and padding values at or above it are ignored.
     */
    public float maxTextHeight = 0;

    /**
     * Step sizes for the button-driven edits: rotations of 5 degrees and moves of 5 pixels.
     * Negative values rotate the other way or move up or left, because screen y grows downward.
     */
    private float rotateStep = 5f;
    private float reverseRotateStep = -5f;
    private float moveUpStep = -5f;
    private float moveLeftStep = -5f;
    private float moveRightStep = 5f;
    private float moveDownStep = 5f;
    /**
     * Host activity, cast in onAttach. Attaching to any other activity type throws
     * ClassCastException.
     */
    private EditImageActivity activity;

    /**
     * Last dialog shown by showConfirmDialog.
     */
    private AlertDialog dialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (EditImageActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to container, because the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.fragment_thug_life, container, false);
    }

    /**
     * Builds asset paths of the form "sticker/<set>/<n>.png" for sets 1 to 6, with a fixed count
     * per set. For example, set 2 gives sticker/2/1.png up to sticker/2/40.png. Any other index
     * returns an empty list.
     */
    private ArrayList<String> buildStickerList(int idx) {
        ArrayList<String> paths = new ArrayList<>();
        switch (idx) {
            case 1:
                paths.clear();
                for (int i = 1; i <= 39; i++) {
                    paths.add("sticker/" + 1 + "/" + i + ".png");
                }
                break;
            case 2:
                paths.clear();
                for (int i = 1; i <= 40; i++) {
                    paths.add("sticker/" + 2 + "/" + i + ".png");
                }
                break;
            case 3:
                paths.clear();
                for (int i = 1; i <= 49; i++) {
                    paths.add("sticker/" + 3 + "/" + i + ".png");
                }
                break;
            case 4:
                paths.clear();
                for (int i = 1; i <= 35; i++) {
                    paths.add("sticker/" + 4 + "/" + i + ".png");
                }
                break;
            case 5:
                paths.clear();
                for (int i = 1; i <= 56; i++) {
                    paths.add("sticker/" + 5 + "/" + i + ".png");
                }
                break;
            case 6:
                paths.clear();
                for (int i = 1; i <= 36; i++) {
                    paths.add("sticker/" + 6 + "/" + i + ".png");
                }
                break;
        }


        return paths;
    }


    /**
     * Sets up the shared ImageLoader singleton with no memory or disk caching, a 200 ms fade-in
     * and last-in-first-out task order, so the newest requested thumbnails load first. initView
     * calls it each time it runs.
     */
    public void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200))
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext());
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }

    public void showBottomMenu() {
        bottomMenuView.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenu() {
        bottomMenuView.setVisibility(View.GONE);
    }

    /**
     * Runs the setup in a fixed order. The sticker map must be in StickerData before any sticker
     * list is opened. bindViews must set stickerView before setupListeners attaches a listener to
     * it. The icons must exist before configureStickerView installs them.
     */
    @Override
    public void initView() {
        bottomMenuView = getView().findViewById(R.id.view_menu_bottom);
        initImageLoader();

        // Keys run from "sticker1" to "sticker12". The button_sticker handler reads the first six
        // back by these names.
        Map<String, List<String>> stickers = new HashMap<>();
        for (int i = 1; i <= STICKER_SET_COUNT; i++) {
            stickers.put("sticker" + i, buildStickerList(i));
        }

        StickerData.setStickers(stickers);

        bindViews();

        setupListeners();

        initStickerIcons();

        // loadBackgroundBitmap is called twice here, so the file is decoded twice. cachedBitmap
        // ends up as the second result, which is the bitmap shown, and it is stored under the
        // cache key as the first undo image.
        if (loadBackgroundBitmap() != null) {
            backgroundImage.setImageBitmap(loadBackgroundBitmap());
            BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", cachedBitmap);
        }
    }

    /**
     * Reports every menu click as handled without acting on it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the path from the "File_path" argument, decodes the file within limits taken from the
     * screen width, and then corrects its orientation through ImageUtils. It returns null when the
     * argument has no path. A fragment created without arguments throws NullPointerException at
     * getString.
     */
    private Bitmap loadBackgroundBitmap() {
        Bitmap bitmap = null;
        Bundle arguments = getArguments();
        String path = arguments.getString("File_path");

        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                int wScreen = AppUtils.getScreenSize(getActivity())[0];
                int hScreen = AppUtils.getScreenSize(getActivity())[1] - findView(R.id.menu_top).getHeight() - findView(R.id.menu_bottom).getHeight() - findView(R.id.content_menu_icThugLife).getHeight() - 60;
                // The screen width is passed as both size limits, for example 1080 and 1080 on a
                // screen 1080 pixels wide.
                bitmap = BitmapHelper.loadBitmap(path, wScreen, wScreen);
            }
            // This runs even when the file does not exist, in which case bitmap is still null when
            // it is passed on.
            cachedBitmap = ImageUtils.correctOrientation(path, bitmap);
            bitmap = cachedBitmap;
        }

        return bitmap;

    }

    /**
     * Routes every toolbar and menu button to onClick, then wires the background tap and the
     * sticker view events. It needs stickerView already bound by bindViews.
     */
    private void setupListeners() {
        View.OnClickListener onClickListener = this;

        findView(R.id.btn_back).setOnClickListener(onClickListener);
        findView(R.id.button_flare).setOnClickListener(onClickListener);
        findView(R.id.button_overlay).setOnClickListener(onClickListener);
        findView(R.id.button_filter).setOnClickListener(onClickListener);
        findView(R.id.button_adjust).setOnClickListener(onClickListener);
        findView(R.id.button_edit).setOnClickListener(onClickListener);
        findView(R.id.overlay_texture).setOnClickListener(onClickListener);
        findView(R.id.overlay_noise).setOnClickListener(onClickListener);
        findView(R.id.btn_save).setOnClickListener(onClickListener);
        findView(R.id.btn_syn).setOnClickListener(onClickListener);
        findView(R.id.btn_repeat).setOnClickListener(onClickListener);
        findView(R.id.button_sticker).setOnClickListener(onClickListener);
        findView(R.id.button_text).setOnClickListener(onClickListener);

        backgroundImage = (ImageView) findView(R.id.image_bg);
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches end with the controls hidden: when menuVisible is already false,
                // the call simply repeats the hide.
                if (menuVisible) {
                    menuVisible = !menuVisible;
                    stickerView.setShowControls(menuVisible);
                } else {
                    stickerView.setShowControls(menuVisible);
                }
                // Closes any open bottom tool menu. It pops one back stack entry when the icon
                // editor menu is on top and two when the opacity screen is, then shows the main
                // bottom menu again.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                if (fragment instanceof MenuEditIconFragment) {
                    getFragmentManager().popBackStack();
                }

                if(fragment instanceof  OpacityFragment){
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                }

                findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                LogUtils.log("TAG", "1");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // For a text sticker the main bottom menu is left as it is. For any other sticker
                // the icon editor menu is closed and the main bottom menu is shown again.
                if (sticker instanceof TextSticker) {
                    Fragment textEditor = getFragmentManager().findFragmentByTag(TEXT_EDITOR_TAG);
                    Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                    if (currentFragment instanceof MenuEditIconFragment) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (textEditor instanceof TextEditorFragment) {
                            popEditorFragment();
                        }
                    }
                } else {
                    Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                    if (currentFragment instanceof MenuEditIconFragment) {
                        getFragmentManager().popBackStack();
                    }
                    findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                // Touch down is where selection happens; onStickerSelected chooses the editor from
                // the sticker type.
                onStickerSelected(sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                LogUtils.log("TAG", "5");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                LogUtils.log("TAG", "6");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                LogUtils.log("TAG", "7");
            }
        });

    }


    /**
     * Reuses the text editor fragment when one already exists under TEXT_EDITOR_TAG. In that case
     * it shows the editor and loads the sticker's line spacing, alpha and text size into its
     * controls, or loads 0 spacing and 255 alpha when no sticker is given. Otherwise it adds a new
     * editor, and only in that case is textEditorMode used.
     */
    public void showTextEditor(int textEditorMode, TextSticker selectedTextSticker) {
        FragmentManager fm = getFragmentManager();
        Fragment textEditor = fm.findFragmentByTag(TEXT_EDITOR_TAG);
        if (textEditor instanceof TextEditorFragment) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.show(textEditor);
            fragmentTransaction.commit();
            if (selectedTextSticker != null) {
                ((TextEditorFragment) textEditor).setPaddingProgress((int) selectedTextSticker.getLineSpacingExtra());
                ((TextEditorFragment) textEditor).applyExtraValue(selectedTextSticker.getAlpha());
                ((TextEditorFragment) textEditor).setSizeProgress(selectedTextSticker.getTextSize());
            } else {
                ((TextEditorFragment) textEditor).setPaddingProgress(0);
                ((TextEditorFragment) textEditor).applyExtraValue(255);
            }
            LogUtils.log("xxxxx", "show");

        } else {
            addTextEditorFragment(textEditorMode);
            LogUtils.log("xxxxx", "add");
        }
    }

    /**
     * Adds the editor into container_menu_setting_text and records it on the back stack under the
     * same tag, so a back press or popBackStack removes it. This fragment is set as its listener,
     * so the editor's callbacks reach the text methods below.
     */
    private void addTextEditorFragment(int textEditorMode) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        Fragment textEditor = TextEditorFragment.newInstance(textEditorMode).setEditorListener(this);
        fragmentTransaction.add(R.id.container_menu_setting_text, textEditor, TEXT_EDITOR_TAG);
        fragmentTransaction.addToBackStack(TEXT_EDITOR_TAG);
        fragmentTransaction.commit();
        LogUtils.log(LOG_TAG, "add");
    }

    /**
     * A text sticker gets the text editor and the four-icon set that includes the edit icon. Any
     * other sticker gets the three-icon set, hides the overlay and main bottom menus, closes the
     * icon picker or the text editor, and opens the icon editor menu. In both cases the sticker
     * becomes selectedSticker and the controls are shown again.
     */
    private void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            Fragment textEditor = getFragmentManager().findFragmentByTag(TEXT_EDITOR_TAG);
            showTextEditor(((TextSticker) sticker).getTextSize(), ((TextSticker) sticker));
            configureStickerView(true);
            selectedSticker = sticker;
            // An icon editor menu left open from a previously selected non-text sticker is closed
            // here.
            if (getFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof MenuEditIconFragment) {
                getFragmentManager().popBackStack();
            }

            if (!menuVisible) {
                menuVisible = !menuVisible;
                stickerView.setShowControls(menuVisible);
            }

        } else {
            configureStickerView(false);
            overlayMenu.setVisibility(View.INVISIBLE);
            findView(R.id.view_menu_bottom).setVisibility(View.INVISIBLE);

            Fragment textEditor = getFragmentManager().findFragmentByTag(TEXT_EDITOR_TAG);
            Fragment iconFrag = getFragmentManager().findFragmentById(R.id.content_menu_icThugLife);

            // At most one pop happens here: the icon picker if it is showing, and otherwise the
            // text editor branch.
            if (iconFrag != null && iconFrag instanceof IconThugLifeFragment) {
                getFragmentManager().popBackStack();
            } else {
                if (textEditor instanceof TextEditorFragment) {
                    popEditorFragment();
                    LogUtils.log(LOG_TAG, "hideFragmentSettingText");
                }
            }
            showStickerEditor(sticker);

            if (!menuVisible) {
                menuVisible = !menuVisible;
                stickerView.setShowControls(menuVisible);
            }
        }
    }

    /**
     * Removes any icon editor menu (one entry) or opacity screen (two entries) before replacing
     * container_menu_bottom with a new menu for this sticker, so repeated selections do not pile
     * up menus. currentFragment is read before the pops because popBackStack only queues the
     * change.
     */
    private void showStickerEditor(Sticker sticker) {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (currentFragment != null) {
            if (currentFragment instanceof MenuEditIconFragment) {
                getFragmentManager().popBackStack();
            }
        }
        if(currentFragment instanceof OpacityFragment){
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();

        }
        selectedSticker = sticker;
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu_bottom, MenuEditIconFragment.newInstance(null, R.id.containerFrag, sticker).setListener(this))
                .addToBackStack(null)
                .commit();
    }

    private void bindViews() {

        overlayMenu = (LinearLayout) findView(R.id.overlay_menu);
        stickerView = (StickerView) findView(R.id.sticker_view);
    }

    /**
     * Renders the ImageView as currently laid out into a new ARGB_8888 bitmap of the view's size.
     * The result therefore includes the view's scaling and any empty margins, not the source
     * bitmap at its own size. If the view is not yet laid out, its width or height is 0 and
     * createBitmap throws IllegalArgumentException.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(backgroundImage.getWidth(), backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        backgroundImage.draw(canvas);
        return bitmap;
    }

    /**
     * Builds and shows a two-button dialog and keeps it in dialog. A null listener leaves that
     * button to just close the dialog.
     */
    private void showConfirmDialog(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener positiveListener, @NonNull String positiveText, @Nullable DialogInterface.OnClickListener negativeListener, @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        dialog = builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Closes the icon editor menu only when it is the fragment in container_menu_bottom; otherwise
     * it does nothing.
     */
    public void popEditorFragment() {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (currentFragment instanceof MenuEditIconFragment) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every button wired in setupListeners by view id. The flare, filter, adjust
        // and edit buttons hide the overlay menu. Each tool adds its fragment over
        // view_add_fragment_edit on the back stack with a fresh snapshot of the background, so a
        // back press removes it.
        switch (view.getId()) {
            case R.id.btn_back:
                showConfirmDialog(getString(R.string.confirm),
                        getString(R.string.do_you_want_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The count is read once before the loop, and popBackStack only
                                // queues each pop, so with 3 entries exactly 3 pops are queued and
                                // the whole stack is cleared.
                                int numOfFrag = getFragmentManager().getBackStackEntryCount();
                                if (numOfFrag > 0) {
                                    for (int i = 0; i < numOfFrag; i++) {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        },
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.no));
                break;
            case R.id.button_sticker:

                overlayMenu.setVisibility(View.INVISIBLE);

                // first image of each sticker set
                ArrayList<String> items = new ArrayList<>();
                // Takes the cover image of sets 1 to 6, for example sticker/1/1.png for set 1.
                // Sets 7 to 12 hold empty lists, where get(0) would throw.
                for (int i = 1; i <= 6; i++) {
                    stickerPaths = StickerData.stickerMap.get("sticker" + i);
                    items.add(stickerPaths.get(0));
                }

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_menu_bottom, StickerFragment.newInstance(null, items, this, R.id.view_add_fragment_edit))
                        .addToBackStack(StickerFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.button_text:
                // A new text: the words that come back under 119 make a new sticker.
                startActivityForResult(new Intent(getContext(), TextInputActivity.class), 119);
                break;
            case R.id.btn_save:
                Toast.makeText(getContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
                // The order matters here. Controls are hidden and open menus are closed before
                // captureStickerView draws the sticker view. popBackStackImmediate removes the
                // icon editor menu at once, so the fragment beneath it can be checked right away
                // and the sticker picker popped as well.
                if (menuVisible) {
                    menuVisible = !menuVisible;
                    if (stickerView != null)
                        stickerView.setShowControls(menuVisible);
                }

                Fragment fragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                if (fragment instanceof OpacityFragment) {
                    LogUtils.print("binnnnn1");
                    getFragmentManager().popBackStack();
                } else {
                    if (fragment instanceof MenuEditIconFragment) {
                        LogUtils.print("binnnnn2");
                        getFragmentManager().popBackStackImmediate();
                        Fragment bottomFragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                        if (bottomFragment instanceof StickerFragment) {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        if (fragment instanceof StickerFragment) {
                            getFragmentManager().popBackStack();
                            LogUtils.print("binnnnn4");

                        }
                    }
                }
                LogUtils.print("binnnnn3");

                findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                // The save runs on the shared thread pool executor, so it does not wait behind
                // other AsyncTasks.
                new SaveImageTask(getActivity(), captureStickerView(), null, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.button_overlay:
                // Flips the flag and derives visibility from it, so successive presses alternate
                // between showing and hiding the menu.
                overlayVisible = !overlayVisible;
                overlayMenu.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.button_flare:
                overlayMenu.setVisibility(View.INVISIBLE);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                Fragment flareFragment = FlareFragment.newInstance(this, getBackgroundBitmap());
                fragmentTransaction.add(R.id.view_add_fragment_edit, flareFragment);
                fragmentTransaction.addToBackStack("FlaresFragment");
                fragmentTransaction.commit();
                break;
            case R.id.button_filter:
                overlayMenu.setVisibility(View.INVISIBLE);
                FilterFragment filterFragment = FilterFragment.newInstance(getBackgroundBitmap(), this);
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.view_add_fragment_edit, filterFragment);
                fragmentTransaction.addToBackStack("FilterFragment");
                fragmentTransaction.commit();
                break;
            case R.id.button_adjust:
                overlayMenu.setVisibility(View.INVISIBLE);
                AdjustFragment adjustFragment = AdjustFragment.newInstance(this, getBackgroundBitmap());
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.view_add_fragment_edit, adjustFragment);
                fragmentTransaction.addToBackStack("AdjustFragment");
                fragmentTransaction.commit();
                break;
            case R.id.button_edit:
                overlayMenu.setVisibility(View.INVISIBLE);
                CropRotateFragment cropRotateFragment = CropRotateFragment.newInstance(null, this, getBackgroundBitmap());
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.view_add_fragment_edit, cropRotateFragment);
                fragmentTransaction.addToBackStack(CropRotateFragment.class.getSimpleName());
                fragmentTransaction.commit();
                break;
            case R.id.overlay_texture:
                // The texture and noise buttons add the same OverlayFragment and differ only in
                // the "overlay" argument.
                Bundle texture = new Bundle();
                texture.putString("overlay", "TEXTURE");
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.view_add_fragment_edit, OverlayFragment.newInstance(texture, this, getBackgroundBitmap()));
                fragmentTransaction.addToBackStack("OverlayFragment");
                fragmentTransaction.commit();
                break;
            case R.id.overlay_noise:
                Bundle noise = new Bundle();
                noise.putString("overlay", "NOISE");
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.add(R.id.view_add_fragment_edit, OverlayFragment.newInstance(noise, this, getBackgroundBitmap()));
                fragmentTransaction.addToBackStack("OverlayFragment");
                fragmentTransaction.commit();
                break;
            case R.id.btn_syn:
                showConfirmDialog(getString(R.string.confirm),
                        getString(R.string.would_you_like),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On yes, this removes all stickers, restores cachedBitmap as the
                                // background and sets applied, so btn_repeat no longer swaps in
                                // the cached undo image.
                                applied = true;
                                stickerView.removeAllStickers();
                                if (cachedBitmap != null)
                                    backgroundImage.setImageBitmap(cachedBitmap);
                                findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                                popEditorFragment();
                            }
                        },
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.no));
                break;
            case R.id.btn_repeat:

                // Restores the background stored before the last tool result. If that result was a
                // rotation, each sticker is turned back around the same pivots onEdited used, and
                // rotation is then cleared so a second press does not turn the stickers again.
                if (!applied) {
                    backgroundImage.setImageBitmap(BitmapCache.get("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE"));

                    // undo the rotation last applied to the stickers
                    if (rotation != 0) {
                        for (int i = 0; i < stickerView.getStickerCount(); i++) {
                            Sticker sticker = stickerView.getSticker(i);
                            // rotation % 360 keeps its sign in Java, so -90 selects the -90 branch
                            // and 450 the 90 branch. Each branch reverses the matching branch in
                            // onEdited; for example, 270 is undone with +90 around (pivotX,
                            // pivotX). An angle that is not a multiple of 90 matches no branch,
                            // yet rotation is still reset.
                            if (rotation % 360 == 90) {
                                sticker.getMatrix().postRotate(-rotation, pivotY, pivotY);
                            } else if (rotation % 360 == 180) {
                                sticker.getMatrix().postRotate(-rotation, pivotX, pivotY);
                            } else if (rotation % 360 == -90) {
                                sticker.getMatrix().postRotate(-rotation, pivotX, pivotX);
                            } else if (rotation % 360 == -180) {
                                sticker.getMatrix().postRotate(-rotation, pivotX, pivotY);
                            } else if (rotation % 360 == 270) {
                                sticker.getMatrix().postRotate(90, pivotX, pivotX);
                            } else if (rotation % 360 == -270) {
                                sticker.getMatrix().postRotate(-90, pivotY, pivotY);
                            }
                            stickerView.invalidate();
                        }
                        rotation = 0;
                    }
                }
                break;
        }
    }

    /**
     * Draws stickerView at its current size into a new ARGB_8888 bitmap. The result holds only
     * what stickerView draws, which is why the controls are hidden before this call.
     */
    public Bitmap captureStickerView() {
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LogUtils.log(LOG_TAG, "w = " + backgroundImage.getWidth());
        stickerView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onFilterApplied(Bitmap bitmap) {
        // Stores the background as it looks now under the shared cache key before replacing it,
        // making that image the undo target for btn_repeat. Only the latest previous image is
        // kept. rotation is cleared because this result does not turn the stickers.
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", getBackgroundBitmap());
        backgroundImage.setImageBitmap(bitmap);
        rotation = 0;
        applied = false;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onOverlayResult(Bitmap bitmap) {
        // Follows the same undo bookkeeping as onFilterApplied: cache the current background, show
        // the result, and clear rotation and applied.
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", getBackgroundBitmap());
        backgroundImage.setImageBitmap(bitmap);
        rotation = 0;
        applied = false;
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // Follows the same undo bookkeeping as onFilterApplied, here for the flare result.
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", getBackgroundBitmap());
        backgroundImage.setImageBitmap(bitmap);
        rotation = 0;
        applied = false;
    }

    @Override
    public void onEffectApplied(Bitmap bitmap) {
        // Follows the same undo bookkeeping as onFilterApplied, here for the adjust result.
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", getBackgroundBitmap());
        backgroundImage.setImageBitmap(bitmap);
        rotation = 0;
        applied = false;
    }

    @Override
    public void onEdited(Bitmap bitmap, float rotationAngle) {
        int wScreen = AppUtils.getScreenSize(getActivity())[0];
        rotation = rotationAngle;
        applied = false;
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", getBackgroundBitmap());

        int hScreen = AppUtils.getScreenSize(getActivity())[1] - findView(R.id.menu_top).getHeight() - findView(R.id.menu_bottom).getHeight() - findView(R.id.content_menu_icThugLife).getHeight() - 20;

        Bitmap image = BitmapHelper.scaleBitmap(bitmap, wScreen, wScreen);

        backgroundImage.setImageBitmap(image);

        pivotX = backgroundImage.getPivotX();
        pivotY = backgroundImage.getPivotY();

        // rotate the stickers along with the background image
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            Sticker sticker = stickerView.getSticker(i);
            // rotation % 360 picks the branch. For 90, 180, -90 and -180 the stickers turn by the
            // reported angle. For 270 and -270 they turn by -90 and 90, which is the same turn
            // written as the shorter angle. Any other angle leaves the stickers as they are.
            if (rotation % 360 == 90) {
                sticker.getMatrix().postRotate(rotation, pivotY, pivotY);
            } else if (rotation % 360 == 180) {
                sticker.getMatrix().postRotate(rotation, pivotX, pivotY);
            } else if (rotation % 360 == -90) {
                sticker.getMatrix().postRotate(rotation, pivotX, pivotX);
            } else if (rotation % 360 == -180) {
                sticker.getMatrix().postRotate(rotation, pivotX, pivotY);
            } else if (rotation % 360 == 270) {
                sticker.getMatrix().postRotate(-90, pivotX, pivotX);
            } else if (rotation % 360 == -270) {
                sticker.getMatrix().postRotate(90, pivotY, pivotY);
            }
            stickerView.invalidate();
        }
        LogUtils.log(LOG_TAG, "vl = " + pivotX + "-" + pivotY);

    }

    @Override
    public void onFontSelected(String fontName) {
    }

    @Override
    public void onTextEntered(String text) {
        TextSticker sticker = new TextSticker(getContext());
        sticker.setText(text);
        sticker.resizeText();
        stickerView.addSticker(sticker);
        onStickerSelected(sticker);
    }

    @Override
    public void onEditFinished() {
        int numOfFrag = getFragmentManager().getBackStackEntryCount();

        if (numOfFrag > 0) {
            for (int i = 0; i < numOfFrag; i++) {
                getFragmentManager().popBackStack();
            }
        }
        getContext().sendBroadcast(new Intent("update_image"));

    }

    @Override
    public void onStickerAdded(String path) {
        // Closes the icon picker (StickerFragment shows it over the editor) before the sticker is added.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.view_add_fragment_edit);

        // view_add_fragment_edit is the container that the picker and tool fragments are added to.
        if (currentFragment instanceof IconFragment) {
            getFragmentManager().popBackStack();
        }
        addStickerFromAsset(path);
        // Installs the three-icon set, because a picked image sticker gets no edit icon.
        configureStickerView(false);
    }

    /**
     * Unlike onImageClick and onItemSelected, this goes through onStickerAdded, which also closes
     * an open IconFragment and resets the icon set. All three picker paths end in
     * addStickerFromAsset, so the path must be relative to the assets folder, as buildStickerList
     * builds it.
     */
    @Override
    public void onIconClick(String path) {
        onStickerAdded(path);
    }

    @Override
    public void onImageClick(String path) {
        addStickerFromAsset(path);
    }

    @Override
    public void onItemSelected(String path) {
        addStickerFromAsset(path);
    }

    /**
     * Text from TextInputActivity: from the edit icon (118) it replaces the selected text
     * sticker's words, from the Text button (119) it becomes a new text sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a missing intent are ignored.
        if ((requestCode == 118 || requestCode == 119) && resultCode == Activity.RESULT_OK && data != null) {
            String text = data.getStringExtra(TextInputActivity.EXTRA_TEXT);
            if (requestCode == 118) {
                onTextUpdated(text);
            } else {
                onTextEntered(text);
            }
        }
    }

    /**
     * Creates the four corner controls, each with its own event. The edit icon's event gets this
     * fragment as its listener.
     */
    private void initStickerIcons() {
        closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close_white_18dp),
                0);

        closeIcon.setIconEvent(new DeleteIconEvent());
        scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale_white_18dp),
                3);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit),
                2);
        editIcon.setIconEvent(new EditIconEvent().setListener(this));
    }

    /**
     * Chooses the corner icons stickers show, adding the edit icon only when the caller passes
     * true, which it does for text stickers. It also unlocks the view and keeps stickers
     * constrained. When either storage permission is missing, it asks for write permission on
     * every call.
     */
    private void configureStickerView(boolean hasIconEditor) {
        if (hasIconEditor) {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon, editIcon));
        } else {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon));
        }
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Decodes an asset image into a Drawable and adds it as a new sticker, then shows the controls
     * if they were hidden. The asset stream is closed by try-with-resources, and a failed open
     * only prints the stack trace.
     */
    private void addStickerFromAsset(String assetPath) {
        Drawable drawable = null;
        Resources resources = getContext().getResources();
        try (InputStream inputStream = resources.getAssets().open(assetPath)) {
            drawable = Drawable.createFromResourceStream(resources, new TypedValue(), inputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerView.addSticker(new DrawableSticker(drawable));

        if (!menuVisible) {
            menuVisible = !menuVisible;
            stickerView.setShowControls(menuVisible);
        }
    }

    @Override
    public void openTextInput() {
        Intent intent = new Intent(getContext(), TextInputActivity.class);
        intent.putExtra("EXTRA_CURRENT_TEXT_STICKER", ((TextSticker) selectedSticker).getText());
        startActivityForResult(intent, 118);
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setTypeface(typeface);
            ((TextSticker) selectedSticker).resizeText();
            stickerView.invalidate();
        }
    }

    /**
     * Updates the text sticker's opacity and then passes the sticker's current getAlpha() value back to
     * it.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setOpacity(opacity);
            ((TextSticker) selectedSticker).setBackgroundAlpha(selectedSticker.getAlpha());
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextUpdated(String text) {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setText(text);
            stickerView.invalidate();
        }
    }

    @Override
    public void onSizeChanged(int currentSize) {
        if (selectedSticker instanceof TextSticker) {
            LogUtils.log(LOG_TAG, "onTextSizeChanged=" + currentSize);
            ((TextSticker) selectedSticker).setTextSize(currentSize);
            stickerView.invalidate();
        }
    }

    @Override
    public void onPaddingChanged(int currentPadding) {
        if (selectedSticker instanceof TextSticker) {
            String text = ((TextSticker) selectedSticker).getText();
            int linesCount = !text.contains("\n") ? 1 : text.split("\n").length;
            float paddingTop;

            TextPaint textPaint = ((TextSticker) selectedSticker).getTextPaint();
            Rect rect = new Rect();
            String sampleText = "aaa";
            textPaint.getTextBounds(sampleText, 0, 2, rect);
            float textHeight = rect.height();

            // largest spacing seen so far that still fits the lines into the sticker height
            float diffSpacingHeight = ((TextSticker) selectedSticker).getHeight() - textHeight * linesCount;
            // maxTextHeight keeps the largest gap seen so far, so an earlier taller sticker still
            // raises the limit for later ones.
            if (maxTextHeight < diffSpacingHeight * 1.0f / (linesCount + 1)) {
                maxTextHeight = diffSpacingHeight * 1.0f / (linesCount + 1);
            }
            if (currentPadding >= maxTextHeight) {
            } else {
                // Progress is scaled to 80 percent, so progress 10 adds 8 of line spacing with a
                // multiplier of 1. In the example above, progress 25 is at or above the limit of
                // 20 and is ignored.
                paddingTop = 80 * currentPadding / 100.0f;
                ((TextSticker) selectedSticker).setLineSpacing(paddingTop, 1.0f);
                ((TextSticker) selectedSticker).resizeText();
                stickerView.invalidate();
            }
        }
    }


    @Override
    public void onAlignLeft() {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            ((TextSticker) selectedSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignCenter() {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            ((TextSticker) selectedSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignRight() {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            ((TextSticker) selectedSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onBackgroundAlphaChanged(int alpha) {
        // Sets only the text background's alpha, leaving the letters' opacity as it is.
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setBackgroundAlpha(alpha);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateLeftSelected(int progress) {
        // The text editor buttons act only on text stickers. Each press applies one fixed step
        // around the sticker's mapped center, and progress is not used. A zoom in followed by a
        // zoom out leaves 1.1 × 0.9 = 0.99 of the size.
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postRotate(reverseRotateStep, selectedSticker.getMappedCenterPoint().x, selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateRightSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postRotate(this.rotateStep, selectedSticker.getMappedCenterPoint().x, selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onArrowUpSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postTranslate(0, moveUpStep);
            stickerView.invalidate();
        }
    }

    @Override
    public void onArrowDownSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postTranslate(0, moveDownStep);
            stickerView.invalidate();
        }
    }

    @Override
    public void onArrowLeftSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postTranslate(moveLeftStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void onArrowRightSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postTranslate(moveRightStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomInSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postScale(1.1f, 1.1f, selectedSticker.getMappedCenterPoint().x, selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomOutSelected(int progress) {
        if (selectedSticker instanceof TextSticker) {
            selectedSticker.getMatrix().postScale(0.9f, 0.9f, selectedSticker.getMappedCenterPoint().x, selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }

    }

    @Override
    public void onAdjustTabOpened() {
        // Re-reads line spacing and text size from the selected text sticker into the editor's
        // controls.
        syncTextEditor();
    }

    @Override
    public void onOpacitySelected() {
        // Re-reads the selected text sticker's alpha into the editor's opacity control.
        syncOpacity();
    }

    /**
     * The pattern from the assets folder bg/ fills the selected text's letters.
     */
    @Override
    public void onBackgroundSelected(String bg) {
        if (selectedSticker instanceof TextSticker) {
            // The pattern repeats in both directions across the letters. A failed open is logged,
            // and the view is still redrawn.
            try (InputStream in = getContext().getAssets().open("bg/" + bg)) {
                Bitmap pattern = BitmapFactory.decodeStream(in);
                ((TextSticker) selectedSticker).setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } catch (IOException e) {
                LogUtils.log(LOG_TAG, "pattern " + bg + ": " + e);
            }
            stickerView.invalidate();
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (selectedSticker instanceof TextSticker) {
            ((TextSticker) selectedSticker).setTextColor(color);
            stickerView.invalidate();
        }
    }

    @Override
    public void syncTextEditor() {
        Fragment textEditor = getFragmentManager().findFragmentByTag(TEXT_EDITOR_TAG);
        ((TextEditorFragment) textEditor).setPaddingProgress((int) ((TextSticker) selectedSticker).getLineSpacingExtra());
        ((TextEditorFragment) textEditor).setSizeProgress(((TextSticker) selectedSticker).getTextSize());
    }

    @Override
    public void syncOpacity() {
        Fragment textEditor = getFragmentManager().findFragmentByTag(TEXT_EDITOR_TAG);
        ((TextEditorFragment) textEditor).applyExtraValue(((TextSticker) selectedSticker).getAlpha());
    }

    @Override
    public void rotateLeft() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postRotate(this.rotateStep, this.selectedSticker.getMappedCenterPoint().x, this.selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }

    }

    @Override
    public void rotateRight() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postRotate(this.reverseRotateStep, this.selectedSticker.getMappedCenterPoint().x, this.selectedSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }

    }

    @Override
    public void flipLeft() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postTranslate(moveLeftStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void flipRight() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postTranslate(moveRightStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void flipTop() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postTranslate(0, moveUpStep);
            stickerView.invalidate();
        }
    }

    @Override
    public void flipDown() {
        if (selectedSticker != null) {
            selectedSticker.getMatrix().postTranslate(0, moveDownStep);
            stickerView.invalidate();
        }
    }

    @Override
    public void setOpacity(int alpha) {
        if (selectedSticker != null) {
            selectedSticker.setAlpha(alpha);
            stickerView.invalidate();
        }
    }


}
