/*
 * Hosts a PIPViewParent picture and swaps a single panel fragment beneath it according to what the
 * user touches or picks. Touches on the picture reach onTouchCallback, which chooses the edit
 * tools, the text editor or the menu. Menu buttons open the layout strip, the gallery picker, a
 * filter screen, the sticker list or the text input activity, whose results return through
 * onActivityResult and the listener callbacks. Sticker tools and text settings act on the view's
 * current sticker; they do nothing when there is none, or when a text setting meets a non-text
 * sticker.
 */
package com.ralviria.foldergallery.editor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.BaseSticker;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.me.hoavt.photo.pip.sticker.ViewListener;
import com.me.hoavt.photo.pip.util.BitmapUtils;
import com.me.hoavt.photo.pip.util.MaskLayout;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.listener.EditToolListener;
import com.ralviria.foldergallery.listener.PipLayoutListener;
import com.ralviria.foldergallery.listener.PipMenuListener;
import com.ralviria.foldergallery.listener.StickerTransformListener;
import com.ralviria.foldergallery.listener.TextEditorListener;
import com.ralviria.foldergallery.model.Sticker;
import com.ralviria.foldergallery.util.GalleryConfig;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.util.SaveImageTask;
import com.ralviria.foldergallery.util.StickerLoadTask;
import com.videomaker.photovideos.pro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import bsoft.com.lib_filter.filter.FilterFragment;

/**
 * The picture-in-picture editor, shown over the edit grid: the photo blurred behind and sharp
 * inside a frame, with stickers and text on top. One editor-package panel at a time sits under
 * the picture; Save goes through SaveImageTask like the photo editor's.
 */
public class ImageEditor extends Fragment implements ViewListener, PipMenuListener, PipLayoutListener,
        EditToolListener, OpacityFragment.OpacityListener, TextEditorListener, FilterFragment.OnFilterListener,
        StickerTransformListener, View.OnClickListener {
    /**
     * Tag for the log lines written when an asset read fails.
     */
    private static final String TAG = ImageEditor.class.getSimpleName();
    /**
     * Request codes that let onActivityResult tell the gallery pick apart from the text entry.
     */
    private static final int REQUEST_REPLACE = 117, REQUEST_TEXT = 118;
    /**
     * the tool buttons' steps: degrees, pixels and zoom factor
     */
    private static final float ROTATE_STEP = 5f, MOVE_STEP = 5f, ZOOM_STEP = 1.1f;

    /**
     * Set in onViewCreated; every later callback relies on it.
     */
    private PIPViewParent pipView;
    /**
     * The panel under the picture. Its mode lets onTouchCallback avoid replacing a panel with one
     * of the same kind.
     */
    private BaseFragment panel;

    /**
     * The photo path goes into the arguments under "File_path", so it survives the fragment being
     * recreated.
     */
    public static ImageEditor newInstance(String path) {
        ImageEditor editor = new ImageEditor();
        Bundle args = new Bundle();
        args.putString("File_path", path);
        editor.setArguments(args);
        return editor;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.pip_back).setOnClickListener(this);
        view.findViewById(R.id.pip_save).setOnClickListener(this);
        pipView = view.findViewById(R.id.pip_view);
        pipView.setListener(this);
        // getArguments is used without a null check here, so the fragment has to be built through
        // newInstance.
        pipView.setupPip(getArguments().getString("File_path"), 0);
        showMenu();
    }

    @Override
    public void onDestroyView() {
        // The text tabs live in the activity's manager, outside this fragment's views, so they are
        // removed before the view goes.
        dropTextTabs();
        // releases the bitmaps of the view and of its last saved copy
        pipView.releaseAll();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pip_save) {
            // The toast appears at the tap, before the save task has run.
            Toast.makeText(getContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
            // draws the picture without selection handles and hands it to onBitmapSaved
            pipView.saveBitmap();
        } else {
            // The only other click registered here is the back button, which goes through the
            // activity's back handling.
            getActivity().onBackPressed();
        }
    }

    /**
     * Shows one panel under the picture in place of the last one.
     */
    private void show(BaseFragment next) {
        // Runs before panel is replaced, because dropTextTabs checks whether the outgoing panel is
        // the text editor.
        dropTextTabs();
        panel = next;
        // commitNow runs the transaction at once. The new panel is therefore in place when show
        // returns, and callers such as showTextEditor and the sticker loader configure it right
        // after.
        getChildFragmentManager().beginTransaction().replace(R.id.pip_panel, next).commitNow();
    }

    private void showMenu() {
        show(new PipMenuFragment().setListener(this));
    }

    /**
     * The text editor puts its tabs in the activity's manager; they leave with it.
     */
    private void dropTextTabs() {
        if (panel instanceof TextEditorFragment) {
            TextEditorFragment.removePanels(getActivity().getSupportFragmentManager());
        }
    }

    /*** the picture's events */
    @Override
    public void onTouchCallback(int type) {
        // With no panel yet, -1 matches no mode, so any touch shows one.
        int mode = panel == null ? -1 : panel.mode;
        if (type == PIPViewParent.TYPE_IMAGE) {
            // A touched image keeps an open opacity panel instead of swapping it back to the
            // tools.
            if (mode != BaseFragment.MODE_EDIT_TOOLS && mode != BaseFragment.MODE_OPACITY) {
                show(new EditToolFragment().setListener(this));
            }
        } else if (type == PIPViewParent.TYPE_TEXT) {
            if (mode != BaseFragment.MODE_TEXT_EDITOR) {
                showTextEditor();
            }
        } else if (mode != BaseFragment.MODE_PIP_MENU) {
            // the photo or nothing touched: any other panel gives way to the menu
            showMenu();
        }
    }

    /**
     * Selection changes need no panel update; touches are handled in onTouchCallback.
     */
    @Override
    public void onStickerSelected(int idx) {
    }

    @Override
    public void onStickerChanged(int idx) {
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // Encoding and writing run on the thread pool, off the main thread. This fragment is
        // passed as the listener that receives onEditFinished.
        new SaveImageTask(getActivity(), bitmap, null, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onOutOfMemory() {
        // The user is told and editing continues; nothing is reset.
        Toast.makeText(getContext(), getString(R.string.pip_out_of_memory), Toast.LENGTH_SHORT).show();
    }

    /**
     * The picture is saved: close the editor and tell the grid, as the photo editor does.
     */
    @Override
    public void onEditFinished() {
        // The count is read once. Each popBackStack call queues one pop, so every entry present at
        // this moment is removed.
        int count = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            getFragmentManager().popBackStack();
        }
        getContext().sendBroadcast(new Intent("update_image"));
    }

    /*** the menu */
    @Override
    public void onLayoutButtonClick() {
        show(new PipLayoutFragment().setListener(this));
    }

    @Override
    public void onReplaceButtonClick() {
        // Opens the system picker over external images; the chosen uri comes back under
        // REQUEST_REPLACE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_REPLACE);
    }

    @Override
    public void onFilterButtonClick() {
        // Added in the activity's manager with a back stack entry, so Back closes the filter and
        // returns here. The filtered bitmap arrives in onFilterApplied.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.view_add_fragment_edit, FilterFragment.newInstance(pipView.getBitmapImage(), this))
                .addToBackStack("FilterFragment").commit();
    }

    @Override
    public void onStickerButtonClick() {
        // Sticker assets load on the thread pool, and the list panel is built when loading
        // completes.
        new StickerLoadTask(getContext()).setListener(new StickerLoadTask.StickerLoadListener() {
            @Override
            public void onLoaded(ArrayList<Sticker> stickers, ArrayList<List<Sticker>> stickerGroups) {
                // Loading may finish after the user has left. A detached fragment cannot show
                // panels, so the result is dropped.
                if (isAdded()) {
                    StickerListFragment list = new StickerListFragment().setListener(ImageEditor.this);
                    list.setGroups(stickerGroups);
                    list.setItems(stickers);
                    show(list);
                    // Called after show, so commitNow has already put the list in place.
                    list.setupLists();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTextButtonClick() {
        // No EXTRA_TEXT is sent, so the input opens empty; the text returns under REQUEST_TEXT.
        startActivityForResult(new Intent(getContext(), TextInputActivity.class), REQUEST_TEXT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or entry leaves the picture unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REPLACE && data.getData() != null) {
            String path = pathOf(data.getData());
            // One picked file replaces both the foreground and the background layer.
            pipView.setForegroundImage(path);
            pipView.setBackgroundImage(path);
        } else if (requestCode == REQUEST_TEXT) {
            String text = data.getStringExtra(TextInputActivity.EXTRA_TEXT);
            // A new text sticker is added and the text panel opened only for non-empty text.
            if (text != null && !text.isEmpty()) {
                TextSticker sticker = new TextSticker(pipView, 0);
                sticker.setText(text);
                pipView.addSticker(sticker);
                // showTextEditor loads the current sticker's size and spacing into the tabs.
                showTextEditor();
            }
        }
    }

    /**
     * The file of a picked picture: a file uri's path or the media store's data column.
     */
    private String pathOf(Uri uri) {
        // A file uri carries its path directly. Other uris are looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Reached when the provider returns no cursor or no row.
        return null;
    }

    @Override
    public void onFilterApplied(Bitmap bitmap) {
        // keeps the user's pan, zoom and rotation; the view keeps a scaled copy
        pipView.setForegroundBitmap(bitmap, false);
        // Freed right after it is handed over, so only the view's copy stays in memory.
        BitmapUtils.recycle(bitmap);
    }

    @Override
    public void onCancelled() {
    }

    /*** the frames */
    @Override
    public void onMaskLayoutLoaded(MaskLayout maskLayout) {
        // the view keeps its own MaskLayout, in the same order as the strip
    }

    @Override
    public void onPipLayoutSelected(int position) {
        // position is the index in the layout strip.
        pipView.switchEntity(position);
    }

    /*** the sticker tools */
    @Override
    public void onStickerSelected(int groupIndex, int itemIndex) {
        // Builds the asset name from STICKER_DIR, the group index, a slash, the item index and
        // ".png". Group 2, item 5 gives STICKER_DIR + "2/5.png".
        String asset = StickerLoadTask.STICKER_DIR + groupIndex + "/" + itemIndex + ".png";
        try (InputStream in = getContext().getAssets().open(asset)) {
            pipView.addSticker(new ImageSticker(pipView, 0).setBitmap(BitmapFactory.decodeStream(in)));
            // The tools panel opens only when the sticker was added. A failed read is logged and
            // nothing else changes.
            show(new EditToolFragment().setListener(this));
        } catch (IOException e) {
            LogUtils.log(TAG, "sticker " + asset + ": " + e);
        }
    }

    @Override
    public void onOpacityClick(int position) {
        // Without a current sticker the opacity panel does not open.
        if (pipView.getCurrentSticker() != null) {
            OpacityFragment opacity = new OpacityFragment().setListener(this);
            show(opacity);
            // Called after show so the panel's progress control exists when it receives the
            // sticker's opacity.
            opacity.showProgress(pipView.getCurrentSticker().getOpacity());
        }
    }

    @Override
    public void onOpacityChanged(int value) {
        if (pipView.getCurrentSticker() != null) {
            pipView.getCurrentSticker().setOpacity(value);
        }
    }

    @Override
    public void onRotateLeftClick(int position) {
        rotate(-ROTATE_STEP);
    }

    @Override
    public void onRotateRightClick(int position) {
        rotate(ROTATE_STEP);
    }

    @Override
    public void onMoveUpClick(int position) {
        move(0, -MOVE_STEP);
    }

    @Override
    public void onMoveDownClick(int position) {
        move(0, MOVE_STEP);
    }

    @Override
    public void onMoveLeftClick(int position) {
        move(-MOVE_STEP, 0);
    }

    @Override
    public void onMoveRightClick(int position) {
        move(MOVE_STEP, 0);
    }

    @Override
    public void onZoomInClick(int position) {
        zoom(ZOOM_STEP);
    }

    @Override
    public void onZoomOutClick(int position) {
        // The inverse factor, so one zoom out undoes one zoom in: 1.1 followed by about 0.909
        // returns to the same scale.
        zoom(1 / ZOOM_STEP);
    }

    private void rotate(float degrees) {
        // The rotate, move and zoom helpers change only the selected sticker; with none selected
        // the click is ignored.
        if (pipView.getCurrentSticker() != null) {
            pipView.getCurrentSticker().postRotate(degrees);
        }
    }

    private void move(float dx, float dy) {
        if (pipView.getCurrentSticker() != null) {
            pipView.getCurrentSticker().postTranslate(dx, dy);
        }
    }

    private void zoom(float factor) {
        if (pipView.getCurrentSticker() != null) {
            pipView.getCurrentSticker().postScale(factor);
        }
    }

    /*** the text editor */
    private void showTextEditor() {
        TextEditorFragment editor = new TextEditorFragment().setListener(this);
        editor.setItems(GalleryConfig.getBackgroundPatterns());
        show(editor);
        // the tabs go into the activity's manager; once they exist they show this text's values
        getActivity().getSupportFragmentManager().executePendingTransactions();
        if (text() != null) {
            editor.setFontSizeProgress(text().getTextSize());
            editor.setFontSpacingProgress(text().getPadding());
        }
    }

    private TextSticker text() {
        BaseSticker sticker = pipView.getCurrentSticker();
        // Text settings apply only when the current sticker is text. An image sticker gives null,
        // and the text setters below do nothing.
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        if (text() != null) {
            text().setTypeface(typeface);
            // The view is redrawn so the changed sticker shows at once.
            pipView.invalidate();
        }
    }

    @Override
    public void onAlignLeft() {
        align(Layout.Alignment.ALIGN_NORMAL);
    }

    @Override
    public void onAlignCenter() {
        align(Layout.Alignment.ALIGN_CENTER);
    }

    @Override
    public void onAlignRight() {
        // ALIGN_OPPOSITE means right alignment for left-to-right text.
        align(Layout.Alignment.ALIGN_OPPOSITE);
    }

    private void align(Layout.Alignment alignment) {
        if (text() != null) {
            text().setAlignment(alignment);
            pipView.invalidate();
        }
    }

    @Override
    public void onPaddingChanged(int padding) {
        if (text() != null) {
            text().setPadding(padding);
            pipView.invalidate();
        }
    }

    @Override
    public void onSizeChanged(int size) {
        if (text() != null) {
            text().setTextSize(size);
            pipView.invalidate();
        }
    }

    @Override
    public void onAdjustTabOpened() {
    }

    @Override
    public void onOpacitySelected() {
    }

    @Override
    public void onRotateLeftSelected(int progress) {
        // The adjust tab's arrows reuse the tool buttons' fixed steps. progress is passed through
        // but does not set the amount.
        onRotateLeftClick(progress);
    }

    @Override
    public void onRotateRightSelected(int progress) {
        onRotateRightClick(progress);
    }

    @Override
    public void onArrowUpSelected(int progress) {
        onMoveUpClick(progress);
    }

    @Override
    public void onArrowDownSelected(int progress) {
        onMoveDownClick(progress);
    }

    @Override
    public void onArrowLeftSelected(int progress) {
        onMoveLeftClick(progress);
    }

    @Override
    public void onArrowRightSelected(int progress) {
        onMoveRightClick(progress);
    }

    @Override
    public void onZoomInSelected(int progress) {
        onZoomInClick(progress);
    }

    @Override
    public void onZoomOutSelected(int progress) {
        onZoomOutClick(progress);
    }

    @Override
    public void onBackgroundSelected(String background) {
        if (text() != null) {
            // Patterns are read from the assets' bg folder by the name the panel reports.
            try (InputStream in = getContext().getAssets().open("bg/" + background)) {
                text().setPattern(BitmapFactory.decodeStream(in));
                pipView.invalidate();
            } catch (IOException e) {
                // A missing pattern is logged, and the text keeps its previous background.
                LogUtils.log(TAG, "pattern " + background + ": " + e);
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (text() != null) {
            text().setColor(color);
            pipView.invalidate();
        }
    }

    /*** the save task's listener; only onEditFinished concerns this editor */
    @Override
    public void onFontSelected(String fontName) {
    }

    @Override
    public void onTextEntered(String text) {
    }

    @Override
    public void onStickerAdded(String assetPath) {
    }

    @Override
    public void onTextUpdated(String text) {
    }

    @Override
    public void onBackgroundAlphaChanged(int alpha) {
    }

    @Override
    public void syncTextEditor() {
    }

    @Override
    public void syncOpacity() {
    }
}
