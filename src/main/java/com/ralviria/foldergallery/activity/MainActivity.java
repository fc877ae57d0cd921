/*
 * The home screen either hands off to the progress screen while the video-building service runs,
 * or sets up the menu buttons, the exit ad, the new-feature badge and the storage permission
 * request. Launch counters kept in PrefsManager decide how long the badge shows and which flag
 * openSelectImage passes to setBusy. Each button that opens creation or viewing checks both
 * storage grants first. If both are granted, it loads album data into MyApplication when none is
 * loaded yet, then starts the next screen. Otherwise it shows a toast asking for the permission.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bsoft.core.InterstitialAd;
import com.bsoft.core.NativeAdLoader;
import com.bsoft.core.BackPressHook;
import com.bsoft.core.ExitAd;
import com.bsoft.core.CoreUtils;
import com.bsoft.core.MoreAppsDialog;
import com.bsoft.core.AdHandle;
import com.bsoft.core.ExitCallback;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.util.AppUtils;
import com.ralviria.foldergallery.util.PermissionHelper;
import com.ralviria.foldergallery.util.PrefsManager;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.videomaker.photovideos.pro.R;

/** Home Activity */
public class MainActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Found in bindViews and set to null in onDestroy.
   */
  private FrameLayout nativeAdContainer;
  /**
   * Created in bindViews and asked again before the image-selection or studio screen opens.
   */
  PermissionHelper permissionHelper;
  private ImageView proBannerView;
  private ImageView newFeatureBadge;
  private ImageView moreAppView;
  private InterstitialAd interstitialAd;
  private AdHandle adHandle;
  /**
   * Built in onCreate with a callback that finishes this activity, and shown by showAd.
   */
  private ExitAd exitAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the video service is still running, open ProgressActivity with no transition and
    // finish. None of the setup below runs on that path, so every view field stays null.
    if (isServiceRunning()) {
      startActivity(new Intent(this, ProgressActivity.class));
      overridePendingTransition(0, 0);
      finish();
    } else {
      setContentView(R.layout.activity_main);
      // bindViews must run before the listeners and the badge update, because both use the views
      // it looks up.
      bindViews();
      setButtonListeners();
      // Bumps the launch counter that openSelectImage reads later.
      initCore();
      CoreUtils.registerExitCallback(this, new ExitCallback() {
        @Override
        public void onExit() {
          MainActivity.this.finish();
        }
      });
      proBannerView.setImageResource(R.drawable.bgc);
      proBannerView.setVisibility(View.VISIBLE);
      exitAd =
          new ExitAd.Builder(MainActivity.this, getString(R.string.ad_native_advanced_id),
              new ExitCallback() {
                @Override
                public void onExit() {
                  MainActivity.this.finish();
                }
              })
              .setPreload(true)
              .build();
      // Runs after bindViews, because it needs newFeatureBadge to be bound.
      updateNewFeatureBadge();
      // The request goes out only when at least one of the two storage grants is missing. Its
      // answer arrives in onRequestPermissionsResult under code 101.
      if (!hasStoragePermission()) {
        requestStoragePermission();
      }
    }
  }

  private void initCore() {
    // The count defaults to 0, so the first launch stores 1.
    int countOpen = PrefsManager.getInstance().get("check_open_app", Integer.class, 0);
    countOpen += 1;
    PrefsManager.getInstance().put("check_open_app", countOpen);
  }

  /**
   * The counter is raised before the check, so stored values 1, 2 and 3 (the first three launches)
   * show the pulsing badge. From the fourth launch on it is hidden.
   */
  private void updateNewFeatureBadge() {
    int countNewFeature = PrefsManager.getInstance().get("new_feature", Integer.class, 0);
    countNewFeature += 1;
    PrefsManager.getInstance().put("new_feature", countNewFeature);
    if (countNewFeature <= 3) {
      newFeatureBadge.setVisibility(View.VISIBLE);
      newFeatureBadge.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_fade_in_fade_out));
    } else {
      newFeatureBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Returns true only when both write and read storage are granted; one without the other counts
   * as not granted.
   */
  private boolean hasStoragePermission() {
    int writeStorageCheck =
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int readStorageCheck =
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    return (writeStorageCheck == PackageManager.PERMISSION_GRANTED)
        && (readStorageCheck == PackageManager.PERMISSION_GRANTED);
  }

  private void requestStoragePermission() {
    // Code 101 must match the case handled in onRequestPermissionsResult.
    ActivityCompat.requestPermissions(
        this,
        new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        },
        101);
  }

  @Override
  protected void onDestroy() {
    nativeAdContainer = null;
    super.onDestroy();
  }

  private boolean isServiceRunning() {
    // Delegates to AppUtils with the service class and this activity.
    return AppUtils.isServiceRunning(CreateVideoService.class, MainActivity.this);
  }

  private void showNativeAd() {
    new NativeAdLoader.Builder(this).setHolder(findViewById(R.id.native_ad_holder))
        .setLayout(R.layout.layout_ad_native)
        .setAdUnitId(getString(R.string.ad_native_advanced_id))
        .build()
        .load();
  }

  private void bindViews() {
    nativeAdContainer = findViewById(R.id.native_ad_holder);
    permissionHelper = new PermissionHelper(this);
    proBannerView = findViewById(R.id.iv_bg_pro);
    proBannerView.setOnClickListener(this);
    newFeatureBadge = findViewById(R.id.iv_new_feature);
    findViewById(R.id.iv_share).setOnClickListener(this);
    findViewById(R.id.iv_rate).setOnClickListener(this);
    findViewById(R.id.iv_info).setOnClickListener(this);
    moreAppView = findViewById(R.id.iv_more_app);
    moreAppView.setOnClickListener(this);
    // The more-apps button gets its listener but is then hidden with GONE.
    moreAppView.setVisibility(View.GONE);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 101:
        // Only the first result, the write grant, is checked, since it was listed first in the
        // request. An empty array, as when the request is cancelled, falls through to the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          MyApplication.getInstance().loadAlbumData();
        } else {
          Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  private void setButtonListeners() {
    findViewById(R.id.btnCreateVideo).setOnClickListener(this);
    findViewById(R.id.btnViewVideo).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Both grant states are read on every click, but only the create, view and banner cases use
    // them.
    int writeStorageCheck =
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int readStorageCheck =
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    switch (view.getId()) {
      case R.id.iv_info:
        showVersionDialog();
        break;
      case R.id.btnCreateVideo:
        // Album data is loaded on demand here, because the user may have granted storage outside
        // the startup request path.
        if ((writeStorageCheck == PackageManager.PERMISSION_GRANTED)
            && (readStorageCheck == PackageManager.PERMISSION_GRANTED)) {
          if (MyApplication.getInstance().albumData == null) {
            MyApplication.getInstance().loadAlbumData();
          }
          openSelectImage();
        } else {
          Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.btnViewVideo:
        if ((writeStorageCheck == PackageManager.PERMISSION_GRANTED)
            && (readStorageCheck == PackageManager.PERMISSION_GRANTED)) {
          if (MyApplication.getInstance().albumData == null) {
            MyApplication.getInstance().loadAlbumData();
          }
          openStudio();
        } else {
          Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      // A tap on the promo banner behaves exactly like the create-video button.
      case R.id.iv_bg_pro:
        if ((writeStorageCheck == PackageManager.PERMISSION_GRANTED)
            && (readStorageCheck == PackageManager.PERMISSION_GRANTED)) {
          if (MyApplication.getInstance().albumData == null) {
            MyApplication.getInstance().loadAlbumData();
          }
          openSelectImage();
        } else {
          Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.iv_share:
        // Shares the app-name string from the dexter library's R class.
        shareApp(this, getString(com.karumi.dexter.R.string.app_name));
        break;
      case R.id.iv_rate:
        rateApp(this, "com.videomaker.photovideos.pro");
        break;

      case R.id.iv_more_app:
        showMoreAppsDialog();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // count_pro defaults to 1 when it is absent, and goes up by one on every resume.
    int countPro = PrefsManager.getInstance().get("count_pro", Integer.class, 1);
    if (countPro % 3 == 0) {
    }
    countPro += 1;
    PrefsManager.getInstance().put("count_pro", countPro);
  }

  private void showAd() {
    exitAd.show();
  }

  public void rateApp(Context context, String packageName) {
    CoreUtils.openStorePage(this, getPackageName());
  }

  private void showVersionDialog() {
    try {
      // getPackageInfo can throw when the package name is not found. The catch below then prints
      // the trace, and no dialog appears.
      String version =
          getString(R.string.version) + ": " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
      builder.setTitle(getResources().getString(com.karumi.dexter.R.string.app_name));
      builder.setMessage(version);
      builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends a plain-text ACTION_SEND made of the given name and a store link built from this
   * context's package name, through a chooser titled with the tell-a-friend string.
   */
  public void shareApp(Context context, String name) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(
        Intent.EXTRA_TEXT, name + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
    intent.setType("text/plain");
    context.startActivity(Intent.createChooser(intent, getString(R.string.menu_tell_a_friend)));
  }

  private void showMoreAppsDialog() {
    new MoreAppsDialog().show(getSupportFragmentManager(), "CrsDialogFragment");
  }

  private void openStudio() {
    // The permission dialog is only shown; the studio still starts straight after it.
    if (permissionHelper.needsStoragePermission()) {
      permissionHelper.showPermissionDialog();
    }
    startActivity(new Intent(this, StudioActivity.class));
    // interstitialAd is shown only when it has been set; a null field skips the ad.
    if (interstitialAd != null) {
      interstitialAd.show();
    }
  }

  private void openSelectImage() {
    if (permissionHelper.needsStoragePermission()) {
      permissionHelper.showPermissionDialog();
    }
    // Resets edit mode and clears the chosen music before image selection opens, so the new
    // project starts without settings left from an earlier one.
    MyApplication.isEditMode = false;
    MyApplication.getInstance().setMusicData(null);
    startActivity(new Intent(this, SelectImageActivity.class));
    // Uses the counter raised in initCore. Stored values 1 to 5 pass true to setBusy, and 6 or
    // more pass false.
    int countOpen = PrefsManager.getInstance().get("check_open_app", Integer.class, 0);
    if (countOpen <= 5) {
      setBusy(true);
    } else {
      setBusy(false);
    }
  }

  @Override
  public void onBackPressed() {
    // The default back behaviour runs only when BackPressHook.onBackPressed(this) returns false.
    if (!BackPressHook.onBackPressed(this)) {
      super.onBackPressed();
    }
  }
}
