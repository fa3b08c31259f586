/*
 * Runs the Cocos2d-x game activity and adds storage-permission handling, Mobile Ads banner and
 * interstitial support, and export of a game-rendered PNG. onCreate must run first, because it
 * sets the static `me` that every static helper dereferences. It then asks for write-storage
 * permission, sets up ads, attaches a bottom banner once one loads, and preloads an interstitial.
 * Results reach the game as keys in the "Cocos2dxPrefsFile" preferences: isPermissionGrantByUser,
 * isVideoPlay1, viewScale, scaleRate and banner_pos_top. The image helpers decode a fixed internal
 * PNG and write a copy under a LiveSurgery folder in external storage, either to share it or to
 * save it to the gallery.
 */
package com.BralaRex.LiveSurgery2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
    public static final String MY_PREFS_NAME = "Cocos2dxPrefsFile";
    public static SharedPreferences sharedPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Static handle to the running activity, assigned in onCreate; the static methods use it for
     * preferences, threading and starting activities.
     */
    public static Activity me;
    public AdView mAdView;
    /**
     * Full display height in pixels, captured in onCreate and used as the denominator of
     * scaleRate.
     */
    int screenHeight;

    /**
     * Layout params shared with the banner listener; they first place the banner at the bottom of
     * its container and are later replaced by match-parent params for the container itself.
     */
    RelativeLayout.LayoutParams params;


    /**
     * Calls hasPermission only to refresh the stored isPermissionGrantByUser flag; the returned
     * boolean is dropped.
     */
    public static void isGrantsPermission() {
        hasPermission();
    }

    public static void cacheInterstitial() {
    }

    public static void cacheInterstitialVideo() {
    }

    /**
     * Posts to the UI thread, which the ad show call needs; if no interstitial is cached, it
     * starts a load so a later call can show one.
     */
    public static void showInterstitial() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            // Clearing the reference and loading at once means the next
                            // showInterstitial call gets a fresh ad instead of this one.
                            LoadInterstitialAd();
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    mInterstitialAd.show(me);
                } else {
                    LoadInterstitialAd();
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
    }

    public static void showmoreapps() {

    }

    /**
     * Decodes the PNG in the app's internal files folder, copies it to LiveSurgery/LiveSurgery.png
     * in external storage and sends it by ACTION_SEND with a store link as text. The fixed name
     * means each share overwrites the previous copy.
     */
    public static void OpenShareSheetJNI() {
        System.out.println(
                "Path to check --" + "/data/data/com.BralaRex.LiveSurgery2/files/LiveSurgery.png");
        Bitmap bm1 = BitmapFactory.decodeFile(new File(
                "/data/data/com.BralaRex.LiveSurgery2/files/LiveSurgery.png").
                getAbsolutePath());

        File folder = Environment.getExternalStorageDirectory();
        File folder_to_create = new File(folder.getAbsolutePath()
                + "/LiveSurgery/");
        // mkdirs returns false when the folder already exists; the result is not needed, because
        // the file open below is what matters.
        folder_to_create.mkdirs();
        File f1 = new File(folder_to_create, "LiveSurgery.png");

        System.out.println("Paht to check dir --" + folder_to_create);
        // Try-with-resources closes the stream; any failure is only printed, and the share intent
        // is still built afterwards.
        try (OutputStream outStream = new FileOutputStream(f1)) {

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();


        } catch (Exception e) {
            e.printStackTrace();
        }

        String imagePath = f1.getPath();
        System.out.println("imagepath --" + imagePath);

        // The share URI is a plain file-scheme URI built from the absolute path of the external
        // copy.
        Uri imageUri = Uri.parse("file://" + imagePath);

        Intent shareActionIntent = new Intent();
        shareActionIntent.setAction(Intent.ACTION_SEND);
        shareActionIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.BralaRex.LiveSurgery2");
        shareActionIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareActionIntent.setType("image/png");

        // The intent is started directly, so the system picks or asks for a target app; no chooser
        // is wrapped around it.
        me.startActivity(shareActionIntent);
    }

    /**
     * Works like the share path, but the file name carries a timestamp: the pattern yields
     * "LiveSurgery" + 8 date digits + "_" + 6 time digits + ".png". Two saves within the same
     * second therefore write the same file.
     */
    public static void SaveImageAndroidJNI(boolean isVideo) {
        System.out.println(
                "Paht to check --" + "/data/data/com.BralaRex.LiveSurgery2/files/LiveSurgery.png");
        Bitmap bm1 = BitmapFactory.decodeFile(new File(
                "/data/data/com.BralaRex.LiveSurgery2/files/LiveSurgery.png").
                getAbsolutePath());

        File folder = Environment.getExternalStorageDirectory();
        File folder_to_create = new File(folder.getAbsolutePath()
                + "/LiveSurgery/");
        folder_to_create.mkdirs();
        String fileName = "LiveSurgery"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        File f1 = new File(folder_to_create, fileName);

        System.out.println("Paht to check dir --" + folder_to_create);
        try (OutputStream outStream = new FileOutputStream(f1)) {

            bm1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Adds the same decoded bitmap to the media gallery on its own, with title and description
        // "LiveSurgery". This runs even if the file write above failed.
        MediaStore.Images.Media.insertImage(me.getContentResolver(), bm1, "LiveSurgery", "LiveSurgery");
    }

    /**
     * On API 23 and above, checks the runtime WRITE_EXTERNAL_STORAGE grant and writes it to
     * isPermissionGrantByUser with a synchronous commit before returning it. Below 23 permissions
     * are granted at install time, so it returns true without touching the preferences.
     */
    public static boolean hasPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean check = ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (check) {
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isPermissionGrantByUser", true);
                editor.commit();
            } else {
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isPermissionGrantByUser", false);
                editor.commit();
            }

            return check;
        }
        return true;
    }

    /**
     * When the permission is missing, it opens the system request dialog, and the answer arrives
     * later in onRequestPermissionsResult. Otherwise, at API 23 or lower it stores true, because
     * below 23 hasPermission writes nothing.
     */
    public static void askForPermission() {
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity()
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isPermissionGrantByUser", true);
            editor.commit();
        }
    }

    /**
     * The request code and grant array are not inspected; the grant state is checked again through
     * hasPermission, which already stores the flag before either branch writes the same value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!hasPermission()) {
            // check whether storage permission granted or not.
            SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isPermissionGrantByUser", false);
            editor.commit();
            Log.e("Alex", "Shoowwww");


        } else {
            // Permission granted.


            SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isPermissionGrantByUser", true);
            editor.commit();
            Log.e("Morgan", "Shoowwww");

        }
    }

    /**
     * Passed with each storage-permission request; the result handler above does not compare
     * against it.
     */
    private static final int PERMISSION_REQUEST_CODE = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before askForPermission and the ad calls below, since they go through the
        // static `me`.
        me = this;

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();

        Point size = new Point();
        d.getSize(size);
        screenHeight = size.y;

        askForPermission();
        // The permission request above is asynchronous, so this call records the state before the
        // user has answered.
        hasPermission();
        // Initialization runs in the background; the empty listener means nothing waits for it to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Marks all later ad requests as child-directed; it is applied before both the banner and
        // interstitial loads in this method.
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration
                                        .TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
        MobileAds.setRequestConfiguration(configuration);


        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.SMART_BANNER);

        // Container that lays the banner over the game view; it is attached with addContentView
        // only after the first banner loads.
        final RelativeLayout layout = new RelativeLayout(this);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // onAdLoaded fires again on each banner refresh; the empty-container check ensures
                // the banner and container are added only once.
                if (layout.getChildCount() == 0) {
                    layout.addView(mAdView, params);
                    // The banner keeps the earlier wrap-content, bottom-aligned params; this new
                    // object sizes the container to full width.
                    params = new
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    addContentView(layout, params);
                    // isVideoPlay1 records whether a banner is showing: true here, false in
                    // onAdFailedToLoad.
                    SharedPreferences.Editor bannerEditor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    bannerEditor.putBoolean("isVideoPlay1", true);
                    bannerEditor.commit();

                    SharedPreferences.Editor viewScaleEditor = getSharedPreferences(MY_PREFS_NAME,
                            MODE_PRIVATE).edit();
                    viewScaleEditor.putBoolean("viewScale", true);
                    viewScaleEditor.apply();
                    int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(me);
                    // Fraction of the screen height left over for the game view above the banner.
                    float scaleRate = (float) (screenHeight - bannerHeight) / screenHeight;

                    SharedPreferences.Editor scaleEditor = getSharedPreferences(MY_PREFS_NAME,
                            MODE_PRIVATE).edit();
                    // The first apply commits the removal; the put and second apply then leave
                    // scaleRate holding the new ratio.
                    scaleEditor.remove("scaleRate");
                    scaleEditor.apply();
                    scaleEditor.putFloat("scaleRate",
                            scaleRate);
                    scaleEditor.apply();
                }

                layout.invalidate();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isVideoPlay1", false);
                editor.commit();
            }
        });
        // Each launch clears scaleRate and viewScale and sets banner_pos_top to false, so values
        // from an earlier run do not persist before this run's banner loads. These writes happen
        // here in onCreate, before the banner callback can run.
        SharedPreferences.Editor scaleRateEditor = getSharedPreferences(MY_PREFS_NAME,
                MODE_PRIVATE).edit();
        scaleRateEditor.remove("scaleRate");
        scaleRateEditor.apply();

        SharedPreferences.Editor viewScaleEditor = getSharedPreferences(MY_PREFS_NAME,
                MODE_PRIVATE).edit();
        viewScaleEditor.remove("viewScale");
        viewScaleEditor.apply();

        SharedPreferences.Editor bannerPosEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        bannerPosEditor.putBoolean("banner_pos_top", false);
        bannerPosEditor.apply();

        // Preloads so that the first showInterstitial call can usually show an ad at once.
        LoadInterstitialAd();
    }

    /**
     * Cached interstitial; it is null until a load succeeds, and set back to null once an ad is
     * shown or a load fails.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Posts to the UI thread and starts an asynchronous load; success stores the ad for
     * showInterstitial, and failure clears the cache.
     */
    public static void LoadInterstitialAd() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                String adId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

                InterstitialAd.load(me, adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Admob_Interstitial", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("Admob_Interstitial", loadAdError.getMessage());
                        mInterstitialAd = null;

                    }
                });
            }
        });
    }
}
