/*
 * Tests MainActivity, the home screen, on a Robolectric device with storage mounted but, unless a
 * test grants them, no storage permissions. open() builds the activity and throws away every
 * activity start it made, so each test sees only the starts caused by its own clicks;
 * clickAndGetStarted pairs a click with the next start. The tests cover the new-feature badge and
 * its counters in PrefsManager, both answers to the storage permission request, the info dialog,
 * share and rate intents, the buttons' target screens, back, and the jump to ProgressActivity
 * while CreateVideoService runs.
 */
package com.ralviria.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.util.PrefsManager;
import com.videomaker.photovideos.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MyApplication app;

    @Before
    public void setUp() {
        app = MyApplication.getInstance();
        // Passing false leaves permissions refused, so the permission tests answer the request
        // themselves.
        HostDevice.prepare(app, false);
    }

    /** Opens the home screen; the permission request it may start is left aside. */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The empty body is intended: each getNextStartedActivity call removes one queued start,
        // and the loop ends when none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        return activity;
    }

    private Intent clickAndGetStarted(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newFeatureBadgeShowsOnTheFirstThreeOpeningsAndCountsAreKept() {
        // Each pass opens a new activity while the stored preferences remain. The badge and its
        // animation show on openings 1 to 3 and are gone on the fourth, and both counters end at
        // 4, one per opening.
        for (int opening = 1; opening <= 4; opening++) {
            View badge = open().findViewById(R.id.iv_new_feature);
            assertEquals(opening <= 3 ? View.VISIBLE : View.GONE, badge.getVisibility());
            assertEquals(opening <= 3, badge.getAnimation() != null);
        }
        assertEquals(Integer.valueOf(4), PrefsManager.getInstance().get("new_feature", Integer.class, 0));
        assertEquals(Integer.valueOf(4), PrefsManager.getInstance().get("check_open_app", Integer.class, 0));
    }

    @Test
    public void grantedPermissionLoadsTheAlbums() {
        MainActivity activity = open();
        // The request is expected to list READ_EXTERNAL_STORAGE second and to use request code
        // 101.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions[1]);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is made before the callback runs, so any state the activity checks agrees with
        // the GRANTED result; the permission names array is left empty and only the result array
        // is filled.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(app.albumData);
    }

    @Test
    public void refusedPermissionOnlyShowsTheToast() {
        MainActivity activity = open();
        String refused = activity.getString(R.string.grand_permission);
        // A denial is expected to show the grand_permission toast, leave albumData unloaded, and
        // make each of the three buttons start nothing and repeat the toast.
        activity.onRequestPermissionsResult(101, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(app.albumData);
        for (int id : new int[] {R.id.btnCreateVideo, R.id.btnViewVideo, R.id.iv_bg_pro}) {
            // The toast record is cleared before each click so every button must show the toast
            // itself rather than pass on the previous one.
            ShadowToast.reset();
            assertNull(clickAndGetStarted(activity, id));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void infoShowsTheAppNameAndVersion() {
        MainActivity activity = open();
        activity.findViewById(R.id.iv_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both the message and the title are read from the dialog's own views; the title view's id
        // comes from the appcompat library.
        assertEquals("version: 2.2.1", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void shareAndRateOpenTheChooserAndTheStorePage() {
        MainActivity activity = open();
        Intent chooser = clickAndGetStarted(activity, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and its text is the app
        // name followed by the store address of the package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name)
                        + ": https://play.google.com/store/apps/details?id=com.videomaker.photovideos.pro",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = clickAndGetStarted(activity, R.id.iv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.videomaker.photovideos.pro", rate.getDataString());
    }

    @Test
    public void createVideoBannerAndMyVideosOpenTheirScreens() {
        // Permissions are granted before opening, so the buttons start screens instead of showing
        // the refusal toast.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = open();
        for (int id : new int[] {R.id.btnCreateVideo, R.id.iv_bg_pro}) {
            // isEditMode and a music choice are set again before each click, so both buttons on
            // the same activity are seen clearing them.
            MyApplication.isEditMode = true;
            app.setMusicData(new MusicData("/song.wav", "song", 1000));
            assertEquals(SelectImageActivity.class.getName(), clickAndGetStarted(activity, id).getComponent().getClassName());
            assertFalse(MyApplication.isEditMode);
            assertNull(app.getMusicData());
        }
        assertEquals(StudioActivity.class.getName(),
                clickAndGetStarted(activity, R.id.btnViewVideo).getComponent().getClassName());
    }

    @Test
    public void backLeavesTheApp() {
        MainActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingWhileAVideoIsMadeGoesToItsProgress() {
        // A running-service entry for CreateVideoService in the shadow activity manager makes the
        // app see a video being made.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CreateVideoService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        // Only create() is run because the activity is expected to hand over to ProgressActivity
        // and finish at once; btnCreateVideo being absent shows the home layout was never set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(ProgressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.btnCreateVideo));
    }
}
