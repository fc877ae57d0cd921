/*
 * Lists the app's saved videos in a RecyclerView and lets the user play, open, share, rename,
 * inspect or delete them, one at a time or through a multi-select action mode. Videos are fetched
 * by AppUtils.getVideos into videoList, the same list the adapter was built with, so every reload
 * clears and refills that list and then notifies the adapter. Selection state lives in
 * actionModeActive, allSelected, selectedCount and selectedVideos, and it is reset when the action
 * mode is destroyed. Popup actions share currentPosition and one dialog field, which the rename
 * and detail dialogs both reuse and whose buttons are handled in onClick. A receiver registered in
 * setupViews and unregistered in onDestroy reloads the list when a deletion broadcast arrives, and
 * the chosen sort order is persisted through PrefsManager.
 */
package com.ralviria.foldergallery.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bsoft.core.AppLauncher;
import com.bsoft.core.BannerAdLoader;
import com.files.storage.StorageFolders;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.adapter.VideoAdapter;
import com.ralviria.foldergallery.custom.WrapContentLinearLayoutManager;
import com.ralviria.foldergallery.data.VideoItem;
import com.ralviria.foldergallery.util.AppUtils;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.util.NavigationUtils;
import com.ralviria.foldergallery.util.PrefsManager;
import com.videomaker.photovideos.pro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudioActivity extends AppCompatActivity implements View.OnClickListener, VideoAdapter.OnVideoClickListener {
    /**
     * Only the presence of this extra is checked in onCreate, not its value; when present, going
     * back also routes to MainActivity.
     */
    public static final String fromVideoExtra = "EXTRA_FROM_VIDEO";
    public static final int REQUEST_LIMIT = 10;
    public boolean actionModeActive = false;
    public boolean allSelected = false;
    /**
     * Counts selected rows for the action mode title; it is changed alongside selectedVideos so
     * the two sizes stay equal.
     */
    public int selectedCount = 0;
    /**
     * Row index of the last popup menu opened; the rename dialog reads it, and loadVideos scrolls
     * back to it after each reload.
     */
    int currentPosition = 0;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private AdView adView;
    private FrameLayout adLayout;
    private boolean fromVideo = false;
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Sort code passed to AppUtils.getVideos and used as an index into sortMenuItems: 0 A-Z, 1
     * Z-A, 2 date ascending, 3 date descending, with 3 as the default.
     */
    private int sortOrder = 3;
    private ProgressBar progressBar;
    private View emptyView;
    private BottomSheetDialog bottomSheetDialog;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private EditText nameEditText;
    private MenuItem[] sortMenuItems;
    /**
     * Reloads the list synchronously on the main thread when the "delete_videl" broadcast arrives,
     * keeping the current sort order.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "delete_videl":
                    videoList.clear();
                    videoList.addAll(AppUtils.getVideos(StudioActivity.this, sortOrder));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private LinearLayoutManager layoutManager;
    private ActionMode actionMode = null;
    private int tempCount = 0;
    /**
     * Items ticked in selection mode; deleteSelected and confirmDelete act only on this list, not
     * on the items' own selected flags.
     */
    private List<VideoItem> selectedVideos = new ArrayList<>();

    /**
     * Reads the duration metadata string from the file and parses it as an integer; any failure
     * while setting the source or parsing makes the method return -1 instead of throwing.
     */
    public static int getVideoDuration(String path) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            return Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            mediaMetadataRetriever.release();
            return -1;
        } finally {
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Deletes each selected file from disk and removes it from the media index, lowering
     * selectedCount once per item; an empty selection does nothing.
     */
    private void deleteSelected() {
        if (selectedVideos.size() != 0) {
            for (VideoItem video : selectedVideos) {
                File file = new File(video.getPath());
                file.delete();
                AppUtils.deleteMediaFile(this, video.getPath());
                selectedCount--;
            }
            // refreshVideos reloads in the background, so the notify below redraws the current
            // list and the refilled list appears once that load finishes.
            refreshVideos();
            updateTitle();
            adapter.notifyDataSetChanged();
        }
    }


    private void refreshVideos() {
        loadVideos();
    }

    /**
     * actionMode must be non-null, so this is only valid while selection mode is running; both
     * branches show selectedCount as a number.
     */
    public void updateTitle() {
        if (selectedCount == 0) {
            actionMode.setTitle("0");
        } else {
            actionMode.setTitle(selectedCount + "");
        }

    }

    /**
     * v must be the row's CheckBox, and its checked state decides add or remove; the contains
     * checks stop a row from being counted twice, so ticking the same row twice still gives a
     * count of 1.
     */
    public void toggleSelection(View v, int position) {
        if (((CheckBox) v).isChecked()) {
            if (!selectedVideos.contains(videoList.get(position))) {
                selectedVideos.add(videoList.get(position));
                selectedCount++;
                updateTitle();
            }

        } else {
            if (selectedVideos.contains(videoList.get(position))) {
                selectedVideos.remove(videoList.get(position));
                selectedCount--;
                updateTitle();
            }
        }

    }

    /**
     * Works as a toggle: the first call marks every item and sets the count to the list size (for
     * example, 7 videos gives a title of 7); the next call clears everything and finishes the
     * action mode, which runs onDestroyActionMode.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            Log.e("cccccc", "mnbvcxz");
            selectedCount = videoList.size();
            allSelected = true;
            for (VideoItem videoItem : videoList) {
                videoItem.setSelected(true);
            }
            adapter.notifyDataSetChanged();
            actionMode.setTitle(selectedCount + "");
            // The selection list is replaced wholesale with videoList, so rows ticked earlier are
            // not added twice.
            selectedVideos.clear();
            selectedVideos.addAll(videoList);
        } else {
            Log.e("cccccc", "ssssssss");
            allSelected = false;
            for (VideoItem videoItem : videoList) {
                videoItem.setSelected(false);
            }
            selectedVideos.clear();
            selectedCount = 0;
            actionMode.setTitle(selectedCount + " ");
            actionMode.finish();
        }
    }

    /**
     * Shows a yes/no dialog only when something is selected; "yes" deletes the selection and then
     * finishes the mode passed in, which in turn resets the remaining selection state.
     */
    private void confirmDelete(final ActionMode mode) {
        if (selectedVideos.size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StudioActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.sure_delete_audio));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    deleteSelected();
                    actionModeActive = false;
                    allSelected = false;
                    adapter.notifyDataSetChanged();
                    mode.finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * Starts the multi-select action mode; the callback below keeps the activity's selection
     * fields in step with the mode's lifetime.
     */
    public void startSelectionMode() {

        startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                // The flag is set before the adapter refresh so the rows redraw for selection
                // mode, and the mode is saved so updateTitle can change its title.
                actionModeActive = true;
                adapter.notifyDataSetChanged();
                actionMode = mode;
                actionMode.setTitle("0");
                getMenuInflater().inflate(R.menu.setting_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
                // Returning false tells the framework that the menu was not changed on prepare.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemDelete:
                        confirmDelete(mode);
                        break;
                    case R.id.itemClickAll:

                        toggleSelectAll();
                        break;

                }
                return true;
            }

            @Override
            public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
                actionModeActive = false;
                allSelected = false;
                selectedCount = 0;
                if (selectedVideos != null)
                    selectedVideos.clear();
                try {
                    if (videoList != null && videoList.size() > 0) {
                        for (VideoItem item : videoList) {
                            item.setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                mode.finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Asks the media scanner to index the output folder so newly saved videos can appear in
        // the query; on older releases a media-mounted broadcast is sent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(StorageFolders.OUTPUT_DIR));
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(StorageFolders.OUTPUT_DIR)));
        }
        super.onCreate(savedInstanceState);
        fromVideo = getIntent().hasExtra(fromVideoExtra);
        if (fromVideo) {
            // Counts how many times the screen was opened with the extra; the stored value starts
            // at 1 and goes up by one on each such visit.
            int count = PrefsManager.getInstance().get("count_pro", Integer.class, 1);
            if (count % 3 == 0) {
            }
            count++;
            PrefsManager.getInstance().put("count_pro", count);
        }

        // The layout must be set before setupViews and setupToolbar, because both look up views by
        // id.
        setContentView(R.layout.activity_movie_album);
        setupViews();
        setupToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Allow file:// URIs to be handed to other apps
            try {
                // The method is looked up and invoked by reflection, and any failure is only
                // logged, so screen setup goes on either way.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads a standard-size banner into the fl_ad_banner container, using the ad unit id from
     * resources.
     */
    private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.fl_ad_banner);
        new BannerAdLoader(this, adContainer).setAdSize(AdSize.BANNER)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
    }

    /**
     * Returns false when the source's parent folder or the source file itself is missing;
     * otherwise it returns the result of File.renameTo.
     */
    private boolean renameFile(File fileNeedRename, File fileRenamed) {
        if (fileNeedRename.getParentFile().exists()) {
            if (!fileNeedRename.exists()) {
                return false;
            }
        } else {
            return false;
        }
        return fileNeedRename.renameTo(fileRenamed);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_delete);
        toolbar.setTitle(R.string.studio);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The delete toolbar item only starts selection mode when at least one video is listed, so
        // an empty list never opens an empty action mode.
        toolbar.getMenu().findItem(R.id.item_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        if (videoList.size() != 0)
                            startSelectionMode();
                        break;
                }
                return true;
            }
        });
        setupSortMenu(toolbar);
    }

    private void setupSortMenu(Toolbar toolbar) {
        // The stored value is used directly as an array index below, so it must be one of 0 to 3.
        int storedSortOrder = PrefsManager.getInstance().get("choose_sort_order", Integer.class, 3);
        // Makes group 0 exclusive-checkable, so checking one sort item unchecks the others.
        toolbar.getMenu().setGroupCheckable(0, true, true);

        MenuItem itemAZ = toolbar.getMenu().findItem(R.id.item_a_z);
        MenuItem itemDateAscending = toolbar.getMenu().findItem(R.id.item_date_ascending);
        MenuItem itemDateDescending = toolbar.getMenu().findItem(R.id.item_date_descending);
        MenuItem itemZA = toolbar.getMenu().findItem(R.id.item_z_a);

        // The array order matches the sort codes handled by applySortOrder: A-Z at 0, Z-A at 1,
        // date ascending at 2, date descending at 3.
        sortMenuItems = new MenuItem[]{itemAZ, itemZA, itemDateAscending, itemDateDescending};

        sortMenuItems[storedSortOrder].setChecked(true);

        itemAZ.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return applySortOrder(0, item);
            }
        });

        itemZA.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return applySortOrder(1, item);
            }
        });

        itemDateAscending.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return applySortOrder(2, item);
            }
        });

        itemDateDescending.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return applySortOrder(3, item);
            }
        });
    }

    /**
     * sortOrder is set before loadVideos because the background query reads that field; the choice
     * is saved so setupViews and setupSortMenu restore it next time, and returning true consumes
     * the click.
     */
    private boolean applySortOrder(int order, @NonNull MenuItem item) {
        sortOrder = order;
        loadVideos();
        item.setChecked(true);
        PrefsManager.getInstance().put("choose_sort_order", sortOrder);
        return true;
    }

    /**
     * videoList is the same list the adapter was built with. The videos are queried in the
     * background; videoList is refilled and the adapter notified in onPostExecute on the main thread.
     */
    private void loadVideos() {
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<VideoItem>>() {

            @Override
            protected List<VideoItem> doInBackground(Void... params) {
                return AppUtils.getVideos(StudioActivity.this, sortOrder);
            }

            @Override
            protected void onPostExecute(List<VideoItem> videos) {
                super.onPostExecute(videos);
                videoList.clear();
                videoList.addAll(videos);
                // When the list shrinks, the scroll target is clamped to the last row; for
                // example, if 5 videos become 4, a currentPosition of 4 becomes 3.
                if (videoList != null && videoList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (currentPosition >= videoList.size())
                        currentPosition = videoList.size() - 1;

                    recyclerView.scrollToPosition(currentPosition);

                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * The adapter gets videoList itself, which is why loadVideos and the receiver clear and refill
     * that list rather than replacing it.
     */
    private void setupViews() {
        progressBar = findViewById(R.id.progressbar);
        adapter = new VideoAdapter(this, videoList, this);
        emptyView = findViewById(R.id.list_empty);
        layoutManager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.rvVideoAlbum);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so it is active for the whole life of the
        // activity.
        registerReceiver(deleteReceiver, new IntentFilter("delete_videl"));

        // The saved sort order is read before the first loadVideos so the first query already uses
        // it.
        sortOrder = PrefsManager.getInstance().get("choose_sort_order", Integer.class, 3);


        int writeExternalStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Videos are only loaded when both storage permissions are granted; otherwise a toast is
        // shown and the list is not queried.
        if (readPermission == PackageManager.PERMISSION_GRANTED && writeExternalStorage == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            Toast.makeText(StudioActivity.this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; when it was opened with the extra,
        // MainActivity is then started with CLEAR_TOP, which brings an existing instance forward
        // and clears the activities above it.
        super.onBackPressed();
        if (fromVideo) {
            Intent intent = new Intent(StudioActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavigationUtils.navigate(toolbar, intent);
            finish();
        }
    }

    @Override
    public void onMoreClick(int position, View view) {
        // The position is stored before the popup opens because the rename dialog reads
        // currentPosition rather than the popup's position argument.
        currentPosition = position;
        showItemPopupMenu(position, view);
    }

    @Override
    public void onItemClick(int position) {
        // The player receives the file path and display name; the result comes back under request
        // code 231.
        startActivityForResult(new Intent(StudioActivity.this, VideoPlayActivity.class)
                .putExtra("PATH", videoList.get(position).getPath())
                .putExtra("NAME_FILE", videoList.get(position).getFileName()), 231);

    }

    private void showItemPopupMenu(final int position, View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.menu_popup);
        // The listener is attached in the same call right after show, so it is in place before any
        // item can be tapped.
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_rename:
                        showRenameDialog();
                        break;
                    case R.id.item_open:
                        openVideo(position);
                        break;
                    case R.id.item_detail:

                        showDetails(position);
                        break;
                    case R.id.item_delete:
                        confirmDeleteItem(position);
                        break;
                    case R.id.item_share:
                        shareVideo(position);
                        break;
                    case R.id.item_edit:
                        openEditor();
                        break;
                }
                return true;
            }
        });
    }

    private void openEditor() {
        AppLauncher.openApp(this, "com.mp3.editor.video.trimmer.maker.cutter.ringtone.v2");

    }

    /**
     * Prefills the field with the current name and puts the cursor at its end; the yes and no
     * buttons route to this activity's onClick through the shared dialog field.
     */
    private void showRenameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        setDialogView(view);
        nameEditText = view.findViewById(R.id.edtRename);
        nameEditText.setText(videoList.get(currentPosition).getFileName());
        nameEditText.setSelection(nameEditText.getText().length());
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Forces the soft keyboard to show once the field gains focus, so the user can
                    // type straight away.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        view.findViewById(R.id.btn_yes_rename).setOnClickListener(this);
        view.findViewById(R.id.btn_no_rename).setOnClickListener(this);
        dialog.show();
    }

    /**
     * Each call builds a new dialog and replaces the stored one, so onClick always dismisses
     * whichever dialog was shown last.
     */
    private void setDialogView(View view) {
        dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
    }

    @SuppressLint("SetTextI18n")
    private void showDetails(int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_detail, null);
        setDialogView(view);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvFilePath = view.findViewById(R.id.tvFilePath);
        TextView tvDuration = view.findViewById(R.id.tvDuaration);
        TextView tvSize = view.findViewById(R.id.tv_size);

        view.findViewById(R.id.btn_yes_detail).setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.title) + ": " + videoList.get(position).getFileName());
        tvFilePath.setText(getResources().getString(R.string.path) + ": " + videoList.get(position).getPath());
        tvDuration.setText(getResources().getString(R.string.duration) + ": " + AppUtils.formatDuration(videoList.get(position).getDuration()));
        // The size is File.length of the path, which gives 0 when the file no longer exists.
        tvSize.setText(getString(R.string.size) + ": " + AppUtils.formatFileSize(new File(videoList.get(position).getPath()).length()));
        dialog.show();
    }

    /**
     * The file is deleted only if it exists, but its media index entry is removed either way, and
     * then the list is reloaded.
     */
    private void confirmDeleteItem(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StudioActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.sure_delete_audio));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                File fileDelete = new File(videoList.get(position).getPath());
                if (fileDelete.exists()) {
                    fileDelete.delete();
                }
                AppUtils.deleteMediaFile(StudioActivity.this, videoList.get(position).getPath());
                refreshVideos();
                Toast.makeText(StudioActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void shareVideo(int position) {
        Uri uri;
        // From Android N onwards a content URI is built through FileProvider, whose authority must
        // match a provider the app declares; older releases use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    StudioActivity.this, "com.videomaker.photovideos.pro.provider", (new File(videoList.get(position).getPath())));
        } else {
            uri = Uri.fromFile(new File(videoList.get(position).getPath()));

        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share audio to.."));
    }

    private void openVideo(final int position) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        Uri uri;
        // The URI is chosen the same way as in shareVideo, and the read-grant flag below lets the
        // receiving app open a FileProvider URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    StudioActivity.this, "com.videomaker.photovideos.pro.provider", (new File(videoList.get(position).getPath())));
        } else {
            uri = Uri.fromFile(new File(videoList.get(position).getPath()));

        }
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes_detail:
                dialog.dismiss();
                break;
            case R.id.btn_yes_rename:
                // The dialog is dismissed before renaming, but nameEditText still holds the typed
                // text, so renameVideo can read it afterwards.
                dialog.dismiss();
                renameVideo();
                break;
            case R.id.btn_no_rename:
                dialog.dismiss();
                break;
        }
    }

    /**
     * The media index row matched by the old path is updated first. The file is then renamed on
     * disk to fileName + endWith in its own folder. A failed index update shows a toast, but the
     * rename is still attempted; a failed rename puts the row back on the old path and title and
     * shows the same toast.
     */
    private void renameVideoFile(String fileName, String endWith, VideoItem videoItem) {
        // The query result is not read; the cursor is only closed further down.
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.DATA + " = ?",
                new String[]{videoItem.getPath()}, null);
        ContentValues values = new ContentValues();
        // The new file sits in the same folder as the old one; for example, /x/Clip.mp4 renamed
        // with fileName "Trip" and endWith ".mp4" becomes /x/Trip.mp4.
        File renamed = new File(new File(videoItem.getPath()).getParentFile(), fileName + endWith);

        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.DATA, renamed.getPath());

        File targetFile = new File(videoItem.getPath());
        try {
            int updatedRows = resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Video.Media.DATA + " = ?",
                    new String[]{targetFile.getAbsolutePath()});
            Log.e("xxx", "LOADDDDDDDDDDD\u0110 rename file " + updatedRows + " " + renamed.getPath());


        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.fail_rename), Toast.LENGTH_SHORT).show();
        }

        if (cursor != null) {
            cursor.close();
        }
        File sourceFile = new File(videoItem.getPath());

        boolean success = false;
        // A missing source file leaves success false, so the index rollback below runs in that
        // case too.
        if (sourceFile.exists()) {
            // File.renameTo returns false instead of throwing.
            success = sourceFile.renameTo(renamed);
            Log.e("xxx ", " frename    " + success);
        }
        if (!success) {
            // The same values object is reused, so TITLE and DATA are overwritten with the item's
            // old name and path and applied to rows now matching the new path.
            values.put(MediaStore.Video.Media.TITLE, videoItem.name);
            values.put(MediaStore.Video.Media.DATA, videoItem.getPath());
            resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{renamed.getPath()});
            Toast.makeText(this, getString(R.string.fail_rename), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the audio media index row for the item, setting the title and a path made by
     * removing the file name and appending newTitle plus ".mp4"; for example, /x/Clip.mp4 with
     * "Trip" becomes /x/Trip.mp4, and any update error is ignored.
     */
    private void updateAudioTitle(String newTitle, VideoItem item) {

        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{item.getPath()}, null);
        ContentValues values = new ContentValues();

        values.put(MediaStore.Audio.Media.TITLE, newTitle);
        values.put(MediaStore.Audio.Media.DATA, item.getPath().replace(new File(item.getPath()).getName(), "") + newTitle + ".mp4");
        try {
            int updatedRows = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{item.getPath()});
            Log.e("bbb", "bbb+  " + updatedRows + "___" + item.getPath().replace(new File(item.getPath()).getName(), "") + newTitle + ".mp4");

        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();

        }
    }

    /**
     * Checks are made in order: an empty name is rejected, then a duplicate, then invalid
     * characters, so a name that is both a duplicate and invalid gets only the duplicate toast.
     */
    private void renameVideo() {
        String renamedVideo = nameEditText.getText().toString().trim();
        LogUtils.log("xx          " + renamedVideo);
        if (renamedVideo.isEmpty() || renamedVideo.matches("")) {
            Toast.makeText(this, getString(R.string.please_input_name_video), Toast.LENGTH_SHORT).show();
        } else {
            boolean exist = false;
            // The comparison is exact and case-sensitive against every listed name; "Trip" clashes
            // with an existing "Trip" but not with "trip".
            for (VideoItem videoItem : videoList) {
                if (videoItem.getFileName().equals(renamedVideo)) {
                    exist = true;
                }
            }
            boolean hasInvalidChars = AppUtils.containsInvalidChars(renamedVideo);
            if (exist) {
                Toast.makeText(this, getString(R.string.video_name_is_exist), Toast.LENGTH_SHORT).show();
            } else {
                if (hasInvalidChars) {
                    Toast.makeText(this, getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
                } else {
                    File checkFile = new File("/storage/emulated/0/SlideShow/" + renamedVideo + ".mp4");
                    File targetFile = new File(videoList.get(currentPosition).getPath());
                    // The rename always adds ".mp4" and uses the row stored in currentPosition;
                    // the list is then reloaded so the adapter shows the new name.
                    renameVideoFile(renamedVideo, ".mp4", videoList.get(currentPosition));
                    refreshVideos();
                }
            }
        }

    }

    // Rejects input containing surrogate (e.g. emoji) or other-symbol characters
    private class CharTypeFilter implements InputFilter {

        CharTypeFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Emoji outside the basic plane are stored as UTF-16 surrogate pairs, so checking
                // each char separately is enough to catch them.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }


    }
}
