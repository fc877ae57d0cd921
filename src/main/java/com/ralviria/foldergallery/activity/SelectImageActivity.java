/*
 * A photo picker shows an album list, a three-column grid of images and a sliding panel of chosen
 * images. All three work on the selection list held by MyApplication. Intent extras pick the mode.
 * A plain launch empties the selection, and Done opens EditImageActivity. The preview extra makes
 * Done and back return RESULT_OK. The ACTION_SEND extra keeps a snapshot of the incoming
 * selection, which back restores. The adapters are built only when both storage grants are
 * present. Each click callback and each resume after a pause refreshes the count and the lists
 * from the shared selection.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.AlbumAdapter;
import com.ralviria.foldergallery.adapter.ImageSelectAdapter;
import com.ralviria.foldergallery.adapter.ItemClickListener;
import com.ralviria.foldergallery.adapter.SelectedImageAdapter;
import com.ralviria.foldergallery.custom.SlidingUpPanelLayout;
import com.ralviria.foldergallery.custom.WrapContentGridLayoutManager;
import com.ralviria.foldergallery.custom.WrapContentLinearLayoutManager;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.view.EmptyRecyclerView;
import com.ralviria.foldergallery.view.VerticalSlidingPanel;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

/** Select Image Activity */
public class SelectImageActivity extends AppCompatActivity
    implements VerticalSlidingPanel.PanelSlideListener {

  /**
   * Only the extra's presence is checked; its value is never read.
   */
  public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
  private MyApplication app;
  private SlidingUpPanelLayout slidingPanel;
  private RecyclerView albumList;
  private RecyclerView imageAlbumList;
  private EmptyRecyclerView selectedImagesList;
  private TextView imageCountText;
  private ImageView dragHandle;
  private AlbumAdapter albumAdapter;
  private ImageSelectAdapter imageAdapter;
  private SelectedImageAdapter selectedAdapter;
  private Toolbar toolbar;

  public boolean fromPreview = false;
  /**
   * Set on every pause and cleared in onResume, so coming back from another screen re-reads the
   * shared selection.
   */
  boolean needsRefresh = false;

  private boolean fromShareIntent = false;
  /**
   * A second list holding the same ImageItem references as the incoming selection. Later changes
   * to the shared list do not change which items it holds.
   */
  private ArrayList<ImageItem> sharedSelection = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_sliding);
    app = MyApplication.getInstance();
    fromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);
    // Share mode is keyed on an extra named by the ACTION_SEND constant, not on the intent's
    // action.
    fromShareIntent = getIntent().hasExtra(Intent.ACTION_SEND);
    if (fromShareIntent) {
      sharedSelection.clear();
      sharedSelection.addAll(app.getSelectedImages());
      for (ImageItem imageItem : sharedSelection) {
        LogUtils.log("binnnnnn111___" + imageItem.imagePath);
      }
    } else {
      // Every launch without the share extra empties the shared selection, including launches from
      // preview.
      app.getSelectedImages().clear();
    }
    bindViews();
    int writeStorageCheck =
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int readStorageCheck =
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    // Without both grants, the adapters are never created. The null checks in the panel listener
    // and in onResume rely on this.
    if ((writeStorageCheck == PackageManager.PERMISSION_GRANTED)
        && (readStorageCheck == PackageManager.PERMISSION_GRANTED)) {
      if (MyApplication.getInstance().albumData == null) {
        MyApplication.getInstance().loadAlbumData();
      }
      setupRecyclerViews();
      setupAdapterListeners();
    } else {
      Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressLint("SetTextI18n")
  private void setupRecyclerViews() {
    setSupportActionBar(toolbar);
    albumAdapter = new AlbumAdapter(this);
    imageAdapter = new ImageSelectAdapter(this);
    selectedAdapter = new SelectedImageAdapter(this, true, fromShareIntent);
    albumList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
    albumList.setItemAnimator(new DefaultItemAnimator());
    albumList.setAdapter(albumAdapter);

    // Three columns for the album's images, and four below for the chosen ones.
    imageAlbumList.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 3));
    imageAlbumList.setItemAnimator(new DefaultItemAnimator());
    imageAlbumList.setAdapter(imageAdapter);

    selectedImagesList.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 4));
    selectedImagesList.setItemAnimator(new DefaultItemAnimator());
    selectedImagesList.setAdapter(selectedAdapter);
    selectedAdapter.notifyDataSetChanged();
    // The list_empty view stands in while nothing is selected.
    selectedImagesList.setEmptyView(findViewById(R.id.list_empty));
    imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
    // getSupportActionBar is not null here, because the toolbar was installed at the top of this
    // method.
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void bindViews() {
    slidingPanel = findViewById(R.id.sliding_layouts);
    dragHandle = findViewById(R.id.iv_drag);
    slidingPanel.setDragView(dragHandle);
    imageCountText = findViewById(R.id.tvImageCount);
    albumList = findViewById(R.id.rvAlbum);
    imageAlbumList = findViewById(R.id.rvImageAlbum);
    selectedImagesList = findViewById(R.id.rvSelectedImagesList);
    toolbar = findViewById(R.id.toolbar);
    slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
      @Override
      public void onPanelSlide(View panel, float slideOffset) {
      }

      @Override
      public void onPanelStateChanged(
          View panel,
          SlidingUpPanelLayout.PanelState previousState,
          SlidingUpPanelLayout.PanelState newState) {
        // The handle shows an up arrow while the panel is collapsed or anchored, and a down arrow
        // in any other state.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED
            || newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
          dragHandle.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
        } else {
          dragHandle.setImageResource(R.drawable.ic_down);
        }
        // Without the storage grants the selected-photo list has no adapter to show or hide.
        if (selectedAdapter == null) {
          return;
        }
        // The expanded and collapsed states switch showAll on the selected adapter. The anchored
        // state calls onPanelAnchored, which does nothing.
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
          onPanelExpanded(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
          onPanelCollapsed(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
          onPanelAnchored(panel);
        }
      }
    });
  }

  private void setupAdapterListeners() {
    // An album click only refreshes the image grid; what the grid shows is left to the adapter.
    albumAdapter.setItemClickListener(new ItemClickListener<Object>() {
      @Override
      public void onItemClick(View view, Object album) {
        imageAdapter.notifyDataSetChanged();
      }
    });
    imageAdapter.setListener(new ItemClickListener<Object>() {
      @Override
      public void onItemClick(View view, Object objImage) {
        // A tap on a grid image recounts the shared selection and redraws the chosen-images panel.
        // The reverse listener below redraws the grid instead.
        imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
        selectedAdapter.notifyDataSetChanged();
      }
    });
    selectedAdapter.setListener(new ItemClickListener<Object>() {
      @Override
      public void onItemClick(View view, Object objImage) {
        imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
        imageAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without the storage grants the adapters were never made, so there is nothing to refresh.
    if (needsRefresh && imageAdapter != null) {
      for (ImageItem imageItem : app.getSelectedImages()) {
        LogUtils.log("path111      " + imageItem.imagePath);
      }
      needsRefresh = false;
      imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
      imageAdapter.notifyDataSetChanged();
      selectedAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    needsRefresh = true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_selection, menu);
    // Share mode removes Clear, so the incoming selection cannot be wiped from the menu.
    if (fromShareIntent) {
      menu.removeItem(R.id.menu_clear);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.menu_done:
        if (fromShareIntent) {
          // More than two means at least three images. With two or fewer the toast shows, and the
          // activity stays open.
          if (app.getSelectedImages().size() > 2) {
            setResult(Activity.RESULT_OK);
            finish();
            // Returning false after finish skips the call to super.
            return false;
          } else {
            Toast
                .makeText(this, getString(R.string.must_select_two_more_image), Toast.LENGTH_LONG)
                .show();
            break;
          }
        } else if (app.getSelectedImages().size() > 2) {
          // A plain launch opens the editor and stays in the back stack. A launch from preview
          // returns RESULT_OK to its caller.
          if (!fromPreview) {
            openEditImage();
          } else {
            setResult(Activity.RESULT_OK);
            finish();
            return false;
          }
        } else {
          Toast
              .makeText(this, getString(R.string.must_select_two_more_image), Toast.LENGTH_LONG)
              .show();
          break;
        }
        break;
      case R.id.menu_clear:
        clearSelection();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void openEditImage() {
    startActivity(new Intent(this, EditImageActivity.class));
  }

  @Override
  public void onPanelSlide(View panel, float position) {
  }

  @Override
  public void onPanelCollapsed(View view) {
    selectedAdapter.showAll = false;
    selectedAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPanelExpanded(View panel) {
    selectedAdapter.showAll = true;
    selectedAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPanelAnchored(View panel) {
  }

  @Override
  public void onPanelShown(View panel) {
  }

  @Override
  public void onBackPressed() {
    // Back first collapses an expanded or anchored panel. Only a press made while the panel is
    // collapsed leaves the screen.
    if (slidingPanel != null
        && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
            || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
      slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    } else if (fromShareIntent) {
      Log.d("mmmmmm", "edit");
      // For each snapshot entry, every current item not equal to it drops one count, but never
      // below 0. For example, take snapshot [A, B] and current [A, B, C], all at count 1. A lowers
      // B and C to 0. B lowers A to 0, and C stays at 0.
      for (int i = 0; i < sharedSelection.size(); i++) {
        for (ImageItem imageItem : app.getSelectedImages()) {
          if (!sharedSelection.get(i).equals(imageItem)) {
            if (imageItem.selectedCount >= 1) {
              imageItem.selectedCount--;
            }
          }
        }
      }
      // Each snapshot item's count is reset to the number of equal entries in the snapshot. So A
      // and B above return to 1, while C, which is outside the snapshot, keeps 0.
      for (int i = 0; i < sharedSelection.size(); i++) {
        int count = 0;
        for (ImageItem item : sharedSelection) {
          if (item.equals(sharedSelection.get(i))) {
            count++;
          }
        }
        sharedSelection.get(i).selectedCount = count;
      }
      // Puts the snapshot back as the selection, so anything picked here is dropped, and reports
      // RESULT_OK.
      app.setSelectedImages(sharedSelection);
      setResult(Activity.RESULT_OK);
      finish();
    } else if (fromPreview) {
      Log.d("mmmmmm", "wwtf");
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      int writePermissionCheck = ContextCompat.checkSelfPermission(
          getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int readPermissionCheck = ContextCompat.checkSelfPermission(
          getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
      // In a plain launch with both grants, the selection, selectionCache and selection state are
      // cleared before leaving. Without the grants only a toast is shown. The screen closes in
      // both cases.
      if ((writePermissionCheck == PackageManager.PERMISSION_GRANTED)
          && (readPermissionCheck == PackageManager.PERMISSION_GRANTED)) {
        app.getSelectedImages().clear();
        app.selectionCache.clear();
        app.resetSelection();
      } else {
        Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
      }
      super.onBackPressed();
    }
  }

  private void clearSelection() {
    // Removes from the last index down, so the indexes still to be removed stay valid as the list
    // shrinks. An empty list skips the loop.
    for (int i = app.getSelectedImages().size() - 1; i >= 0; i--) {
      app.removeSelectedImage(i);
    }
    imageCountText.setText("0");
    selectedAdapter.notifyDataSetChanged();
    imageAdapter.notifyDataSetChanged();
  }
}
