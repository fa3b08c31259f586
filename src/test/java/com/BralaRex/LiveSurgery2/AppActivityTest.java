/*
 * Robolectric tests that launch AppActivity from the package's launcher intent and check the
 * results. They cover where the banner is placed, the preference flags it stores, the
 * storage-permission requests, the interstitial show-and-reload cycle, and the saving and sharing
 * of a screenshot file. Each test calls launch first, which drains the main looper so that ad-load
 * answers posted there have arrived before any assertion. Tests share SCREENSHOT, which tearDown
 * deletes, and the static MobileAds request configuration, which the first test resets.
 */
package com.BralaRex.LiveSurgery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Native graphics gives bitmaps real pixels, so the PNG written here and the copies decoded later
 * can be compared pixel by pixel with sameAs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppActivityTest {
    /**
     * The save and share tests write a known image here before calling into AppActivity, and the
     * comparisons show that AppActivity copies from this path.
     */
    private static final File SCREENSHOT =
            new File("/data/data/com.BralaRex.LiveSurgery2/files/LiveSurgery.png");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SCREENSHOT.delete();
    }

    /** Starts the activity that the launcher's intent names, as the device does. */
    private AppActivity launch() throws Exception {
        // The class comes from the manifest's launcher entry rather than being named directly, so
        // the cast on the return line throws if the launcher points elsewhere.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launched =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launched, intent).setup().get();
        // setup() runs create, start, resume and visible, but callbacks posted during them, such
        // as ad answers, only run once the looper is drained.
        idle();
        return (AppActivity) activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AppActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void goOffline() {
        // With no active network, every ad load in these tests fails, logging "No active network
        // connection" under the interstitial tag.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchAttachesTheBannerAtTheBottomAndStoresTheFlags() throws Exception {
        // Reset first, so the child-directed tag checked at the end must have been set by this
        // launch and not left by an earlier test.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());

        AppActivity activity = launch();

        View content = activity.findViewById(android.R.id.content);
        View banner = activity.mAdView;
        // The banner sits inside one wrapper view that is added to the content frame, not directly
        // in the content frame.
        assertSame(content, banner.getParent().getParent());
        int[] bannerOnScreen = new int[2];
        banner.getLocationOnScreen(bannerOnScreen);
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);
        assertEquals(bannerHeight, banner.getHeight());
        // The banner's bottom edge must meet the screen's bottom, e.g. with a 470 px screen and a
        // 50 px banner its top is at 420.
        assertEquals(screenHeight, bannerOnScreen[1] + banner.getHeight());

        SharedPreferences prefs = prefs();
        // Each default is the opposite of the expected value, so a missing key fails as well as a
        // wrong one.
        assertFalse(prefs.getBoolean("banner_pos_top", true));
        assertTrue(prefs.getBoolean("isVideoPlay1", false));
        assertTrue(prefs.getBoolean("viewScale", false));
        assertFalse(prefs.getBoolean("isPermissionGrantByUser", true));
        // Delta 0 needs the exact float from the same expression; with 470 and 50 it is 420/470 ≈
        // 0.894.
        assertEquals((screenHeight - bannerHeight) / (float) screenHeight,
                prefs.getFloat("scaleRate", 0), 0);

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void storagePermissionIsAskedForAndItsStateStored() throws Exception {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app).grantPermissions(permission);
        AppActivity activity = launch();
        // Granted before launch, so no request is made; denying it afterwards sets up the explicit
        // request that follows.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).denyPermissions(permission);

        AppActivity.askForPermission();
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppActivity.hasPermission());
        assertFalse(prefs().getBoolean("isPermissionGrantByUser", true));

        shadowOf(app).grantPermissions(permission);
        AppActivity.isGrantsPermission();
        assertTrue(prefs().getBoolean("isPermissionGrantByUser", false));

        shadowOf(app).denyPermissions(permission);
        // The result is delivered directly, and the stored flag must follow the denial even though
        // it was true just before.
        activity.onRequestPermissionsResult(9001, new String[]{permission},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs().getBoolean("isPermissionGrantByUser", true));
    }

    @Test
    public void offlineLaunchClearsTheBannerFlags() throws Exception {
        // Seeded beforehand, so removing these keys when offline is something the test can
        // observe.
        prefs().edit().putFloat("scaleRate", 0.5f).putBoolean("viewScale", true).commit();
        goOffline();

        AppActivity activity = launch();

        assertFalse(prefs().getBoolean("isVideoPlay1", true));
        assertFalse(prefs().contains("scaleRate"));
        assertFalse(prefs().contains("viewScale"));
        // Offline, the banner is never attached to any parent.
        assertNull(activity.mAdView.getParent());
    }

    @Test
    public void aRefreshedBannerAddsNoSecondView() throws Exception {
        AppActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();

        // A further successful load must reuse the attached banner and not add a second wrapper or
        // banner.
        activity.mAdView.loadAd(new AdRequest.Builder().build());
        idle();

        assertEquals(children, content.getChildCount());
        assertEquals(1, ((ViewGroup) activity.mAdView.getParent()).getChildCount());
    }

    @Test
    public void showInterstitialShowsALoadedAdAndLoadsTheNext() throws Exception {
        launch();
        // Launch loads one interstitial, and it has loaded before show is called.
        assertEquals(List.of("onAdLoaded"), logs("Admob_Interstitial"));

        AppActivity.showInterstitial();
        idle();

        assertEquals(List.of("The ad was shown.", "The ad was dismissed."), logs("TAG"));
        // Showing logs shown, then dismissed, and the dismissal starts a second load that also
        // succeeds.
        assertEquals(List.of("onAdLoaded", "onAdLoaded"), logs("Admob_Interstitial"));
    }

    @Test
    public void showInterstitialWithNoAdLoadedStartsALoad() throws Exception {
        goOffline();
        launch();
        assertEquals(List.of("No active network connection"), logs("Admob_Interstitial"));

        AppActivity.showInterstitial();
        idle();

        assertEquals(List.of("The interstitial wasn't loaded yet."), logs("TAG"));
        // With nothing loaded, showing only logs and starts another load, which fails again while
        // offline.
        assertEquals(2, logs("Admob_Interstitial").size());
    }

    private Bitmap writeScreenshot() throws Exception {
        // A 4×3 red image with one blue pixel, so a copy that loses, shifts or recolours any pixel
        // fails sameAs.
        Bitmap screenshot = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.RED);
        screenshot.setPixel(1, 2, Color.BLUE);
        // The files directory may not exist yet in a fresh test environment.
        SCREENSHOT.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screenshot;
    }

    @Test
    public void saveWritesATimestampedCopyAndAddsItToTheGallery() throws Exception {
        launch();
        Bitmap screenshot = writeScreenshot();

        AppActivity.SaveImageAndroidJNI(false);

        // The saved name carries an 8-digit and a 6-digit group, so this pattern finds it without
        // knowing the current time; exactly one match is required.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LiveSurgery")
                .listFiles((dir, name) -> name.matches("LiveSurgery\\d{8}_\\d{6}\\.png"));
        assertEquals(1, saved.length);
        assertTrue(screenshot.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
        // Exactly one gallery insert, into external images.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void shareSendsTheStoreLinkAndTheCopiedImage() throws Exception {
        AppActivity activity = launch();
        Bitmap screenshot = writeScreenshot();

        AppActivity.OpenShareSheetJNI();

        // Sharing copies the screenshot to a fixed name, not a timestamped one.
        File copy = new File(Environment.getExternalStorageDirectory(), "LiveSurgery/LiveSurgery.png");
        assertTrue(screenshot.sameAs(BitmapFactory.decodeFile(copy.getPath())));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.BralaRex.LiveSurgery2",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream must be a file Uri of that copy, not of the private original.
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
