/*
 * Main screen with four action tiles, a live battery readout, a banner ad and interstitial ads.
 * onCreate starts a background pass that queries each installed package's size stats through
 * reflection, registers a battery receiver on the application context, removed again in onDestroy,
 * and wires the tiles. The booster tile spins an image while a thread counts pStatus from 0 to
 * 100, then builds a MemoryBooster whose scan listener starts a clean. The repair tile requests
 * freed storage through reflection and sends each installed app's label through handler into
 * scanner_result. The final message clears that list and re-enables the tiles.
 */
package com.torrilix.startrepair;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Recreated on every booster tap and cancelled on the UI thread once the counter passes 100.
     */
    protected RotateAnimation animation_picture_booster_ram;
    protected ImageView picture_booster_memory;
    protected LinearLayout action_information_device;
    protected LinearLayout action_uninstall;
    protected LinearLayout action_booster_memory;
    protected LinearLayout action_repair_system_android;
    protected ProgressBar ProgressBar_Booster_Ram;
    protected ProgressBar ProgressBar_Repair_System_android;
    protected LinearLayout scanner_result;
    protected InterstitialAd interstitialAds;

    protected TextView text_information_device;
    protected TextView text_repair_android;
    protected TextView text_uninstall;
    protected TextView text_booster_memory;

    protected TextView text_Temperature;
    protected TextView text_Voltage;
    protected TextView text_Level;
    /**
     * Application context, used for both registering and unregistering the battery receiver so the
     * two calls match.
     */
    protected Context context;

    /**
     * Created after the booster counter finishes and set back to null in the clean listener's
     * onFinished.
     */
    private MemoryBooster memoryBooster;
    /**
     * Counter written by the booster thread; posted UI runnables read the field when they run, not
     * when they were posted.
     */
    private int pStatus = 0;

    private String TAG = "Booster.Test";

    /**
     * Assigned in scanCache and RepairPhoneAndroid; the two observers and clearAllCache read it.
     */
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The returned paths are unused; these calls make the platform create the app's files and
        // cache directories if they are missing.
        getFilesDir();
        getCacheDir();

        // Its observer only prints to standard output, so it can start before any view is looked
        // up.
        scanCache();

        context = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so onReceive soon gets the current state; it is
        // delivered on the main thread after onCreate returns, by which time the text views below
        // are assigned.
        context.registerReceiver(mBroadcastReceiver, intentFilter);

        text_Temperature = findViewById(R.id.text_Temperature);
        text_Voltage = findViewById(R.id.text_Voltage);
        text_Level = findViewById(R.id.text_Level);

        //Check Action information device
        action_information_device = findViewById(R.id.action_information_device);
        action_information_device.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The interstitial loads asynchronously and shows itself when ready; the next
                // activity starts without waiting for it.
                google_interstitial();
                Intent Start_Information_Device = new Intent(MainActivity.this, InformationPhone.class);
                startActivity(Start_Information_Device);
            }
        });

        //Check Action repair system android
        action_repair_system_android = findViewById(R.id.action_repair_system_android);
        action_repair_system_android.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tiles disabled here become clickable again when handler receives the final
                // message, the one with what == 0.
                Toast.makeText(getApplicationContext(), getString(R.string.show_message), Toast.LENGTH_LONG).show();
                // RepairPhoneAndroid starts its thread first, then clearAllCache runs on the UI
                // thread right away.
                RepairPhoneAndroid();
                clearAllCache();
                action_information_device.setClickable(false);
                action_uninstall.setClickable(false);
                action_booster_memory.setClickable(false);
                action_repair_system_android.setClickable(false);
            }
        });

        //Check Action Uninstall
        action_uninstall = findViewById(R.id.action_uninstall);
        action_uninstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                google_interstitial();
                Intent Start_Uninstall = new Intent(MainActivity.this, UninstallApplication.class);
                startActivity(Start_Uninstall);

            }
        });

        //Check Action Booster memory ram
        ProgressBar_Booster_Ram = findViewById(R.id.ProgressBar_Booster_Ram);
        picture_booster_memory = findViewById(R.id.picture_booster_memory);
        action_booster_memory = findViewById(R.id.action_booster_memory);
        action_booster_memory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                google_interstitial();
                // All four tiles are disabled for the run and re-enabled only once the progress
                // loop has counted to 100.
                action_information_device.setClickable(false);
                action_uninstall.setClickable(false);
                action_booster_memory.setClickable(false);
                action_repair_system_android.setClickable(false);
                picture_booster_memory.setImageResource(R.drawable.picture_booster_ram);
                // One full turn around the image's centre, at half its own width and height.
                animation_picture_booster_ram = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation_picture_booster_ram.setInterpolator(new LinearInterpolator());
                animation_picture_booster_ram.setDuration(1500);
                // 1500 ms per turn with 30 repeats allows up to 31 turns, about 46.5 s; the
                // counter takes about 101 × 300 ms = 30.3 s, so the cancel below ends it early.
                animation_picture_booster_ram.setRepeatCount(30);
                picture_booster_memory.startAnimation(animation_picture_booster_ram);

                new Thread() {
                    public void run() {
                        try {
                            pStatus = 0;
                            // Counts 0 through 100 inclusive: 101 progress posts, each followed by
                            // a 300 ms sleep.
                            while (pStatus <= 100) {
                                runOnUiThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        ProgressBar_Booster_Ram.setProgress(pStatus);
                                    }
                                });
                                sleep(300);
                                pStatus++;
                            }

                            // The loop has counted to 100, so the booster runs even if the UI
                            // thread has not drawn the last step yet.
                            if (pStatus > 100) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        animation_picture_booster_ram.cancel();
                                        picture_booster_memory.setImageDrawable(null);

                                        // A fresh instance per run, created on the UI thread with
                                        // the activity as its context.
                                        memoryBooster = new MemoryBooster(MainActivity.this);
                                        memoryBooster.setDebug(true);
                                        ProgressBar_Booster_Ram.setProgress(0);

                                        action_information_device.setClickable(true);
                                        action_uninstall.setClickable(true);
                                        action_booster_memory.setClickable(true);
                                        action_repair_system_android.setClickable(true);

                                        // Chains the scan into the clean: when the scan finishes,
                                        // it logs the found process names and calls startClean on
                                        // the same instance.
                                        memoryBooster.setScanListener(new ScanListenerMemory() {

                                            @Override
                                            public void onStarted() {
                                                Log.d(TAG, "Scan started");
                                            }

                                            @Override
                                            public void onFinished(long availableRAM, long totalRAM, List<ProcessInfoMemory> infos) {

                                                Log.d(TAG, String.format(Locale.US, "Scan finished, available RAM: %dMB, total RAM: %dMB", availableRAM, totalRAM));
                                                List<String> packageNames = new ArrayList<>();

                                                for (ProcessInfoMemory i : infos) {
                                                    packageNames.add(i.getProcessName());
                                                }

                                                Log.d(TAG, String.format(Locale.US, "Going to clean founded processes: %s", Arrays.toString(packageNames.toArray())));
                                                memoryBooster.startClean();
                                            }
                                        });

                                        memoryBooster.setCleanListener(new CleanListenerMemory() {

                                            @Override
                                            public void onStarted() {
                                                Log.d(TAG, "Clean started");
                                            }

                                            @Override
                                            public void onFinished(long availableRAM, long totalRAM) {
                                                Log.d(TAG, String.format(Locale.US, "Clean finished, available RAM: %dMB, total RAM: %dMB", availableRAM, totalRAM));
                                                // Drops the finished instance; the next tap builds a
                                                // new one.
                                                memoryBooster = null;
                                            }
                                        });
                                        // Both listeners are set before the scan starts, so the
                                        // chain receives every callback.
                                        memoryBooster.startScan(true);
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, the block after the loop is skipped,
                            // so the booster does not run and the tiles keep their disabled state.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        //Check Action result system android
        ProgressBar_Repair_System_android = findViewById(R.id.ProgressBar_Repair_System_android);
        scanner_result = findViewById(R.id.scanner_result);

        text_information_device = findViewById(R.id.text_information_device);
        text_repair_android = findViewById(R.id.text_repair_android);
        text_uninstall = findViewById(R.id.text_uninstall);
        text_booster_memory = findViewById(R.id.text_booster_memory);
    }

    @Override
    protected void onDestroy() {
        // Must use the same context object that registered the receiver in onCreate.
        context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates:
            // 367 gives 36 °C, then (int)(1.8 × 36 + 32) = (int)96.8 = 96 °F.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            text_Temperature.setText(temp + " °C - " + (int) ((1.8 * temp) + 32) + " °F");

            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // EXTRA_VOLTAGE is in millivolts; 4123 / 1000.0f shows as "4.123 V".
            text_Voltage.setText(voltage / 1000.0f + " V");

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // EXTRA_SCALE is not read, so the raw level value is shown as the percentage, for
            // example 57 as "57%".
            text_Level.setText(level + "%");

        }
    };

    /**
     * getPackageSizeInfo is not in the public SDK, so it is looked up by name with a (String,
     * IPackageStatsObserver) signature. One observer receives the asynchronous results for all
     * packages. Any exception, including a missing method, is printed and ends the thread.
     */
    private void scanCache() {
        packageManager = getPackageManager();
        new Thread() {
            public void run() {
                try {
                    MyDataObserver mdo = new MyDataObserver();
                    Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    for (PackageInfo pack : packageManager.getInstalledPackages(0)) {
                        getPackageSizeInfo.invoke(packageManager, pack.packageName, mdo);
                    }
                    sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Binder callback that runs off the UI thread. It looks up the ApplicationInfo there, then
     * posts the label loading and printing to the UI thread; only a cache size above zero is
     * printed. The succeeded flag is not checked, and a package that cannot be found is printed as
     * an exception and skipped.
     */
    private class MyDataObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
                throws RemoteException {
            try {
                final long cache = pStats.cacheSize;
                final String packageName = pStats.packageName;
                final ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(packageName, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String appName = applicationInfo.loadLabel(packageManager).toString();
                        if (cache > 0) {
                            System.out.println(appName + "The size of the cache : " + Formatter.formatFileSize(getApplicationContext(), cache));
                        }
                    }
                });
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * freeStorageAndNotify is not in the public SDK, so it is looked up by name. The first match
     * that takes a size and an observer is called with Long.MAX_VALUE to ask for as much free
     * space as possible; if no method matches, nothing happens. Any reflection error is printed
     * and swallowed.
     */
    public void clearAllCache() {
        try {
            Method[] methods = PackageManager.class.getMethods();
            for (Method method : methods) {
                if ("freeStorageAndNotify".equals(method.getName()) && method.getParameterTypes().length == 2) {
                    // The observer gets one callback for the whole request and prints the package
                    // name it receives together with the outcome.
                    method.invoke(packageManager, Long.MAX_VALUE, new MypackDataObserver());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private class MypackDataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded)
                throws RemoteException {
            if (succeeded) {
                System.out.println(packageName + " Cache clear successfully");
            } else {
                System.out.println(packageName + " Cache Clear Fails");
            }
        }
    }

    /**
     * Walks the installed packages on a background thread at one per 300 ms and sends handler one
     * Message per package. The label and package name go into a Bundle keyed by string resources.
     * The last message has what = 0 and the others have 1. For example, three packages give a bar
     * max of 2, progress values 0, 1 and 2, and messages 1, 1, 0. The interstitial request at the
     * end runs at once on the UI thread, not after the loop.
     */
    private void RepairPhoneAndroid() {

        packageManager = getPackageManager();
        new Thread() {

            public void run() {

                int i = 0;

                List<PackageInfo> packagesList = packageManager.getInstalledPackages(0);
                // Max is size − 1 so the last setProgress(i) fills the bar; with no packages the
                // loop never runs, no what = 0 message is sent, and the tiles remain disabled.
                ProgressBar_Repair_System_android.setMax(packagesList.size() - 1);

                for (PackageInfo pack : packagesList) {
                    String name = pack.applicationInfo.loadLabel(packageManager).toString();
                    String name_Package = pack.applicationInfo.packageName;
                    ProgressBar_Repair_System_android.setProgress(i);
                    i++;
                    Message message = Message.obtain();

                    // i is already incremented here, so equality with the size marks the last
                    // package.
                    if (i == packagesList.size()) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }

                    Bundle bundle = new Bundle();
                    // handleMessage reads the label with the same name_software resource, so both
                    // sides must use the same resource id; the package-name entry is not read
                    // there.
                    bundle.putString(getString(R.string.name_software), name);
                    bundle.putString(getString(R.string.name_package), name_Package);

                    message.setData(bundle);
                    handler.sendMessage(message);

                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        google_interstitial();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String name = bundle.getString(getString(R.string.name_software));

            TextView softwares_name = new TextView(MainActivity.this);
            softwares_name.setText(getString(R.string.repair_ing) + " : " + name);
            // Inserting at index 0 keeps the newest label at the top.
            scanner_result.addView(softwares_name, 0);

            if (msg.what == 0) {
                // Only the final message resets the screen: progress goes to 0, the label list is
                // emptied and all four tiles become clickable again.
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ProgressBar_Repair_System_android.setProgress(0);
                                scanner_result.removeAllViews();
                                action_information_device.setClickable(true);
                                action_uninstall.setClickable(true);
                                action_booster_memory.setClickable(true);
                                action_repair_system_android.setClickable(true);

                            }
                        });
                    }
                }.start();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Same three menu actions as the information screen's handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.button_privacy_policy) {
            PrivacyPolicy myDiag = new PrivacyPolicy(this);
            myDiag.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDiag.show();
            return true;
        }

        if (id == R.id.button_share_apps) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.looking_application) + "\n " + "https://play.google.com/store/apps/details?id=" + getPackageName() + getString(R.string.this_is_solution));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.button_more_apps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.DeveloperName))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.DeveloperName))));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call creates a new ad and replaces the field, then starts loading it; the listener
     * shows the ad as soon as it loads. When calls overlap, the listener reads the field at
     * callback time, so it checks and shows the most recent ad.
     */
    public void google_interstitial() {
        interstitialAds = new InterstitialAd(this);
        interstitialAds.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(this) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Re-checks the loaded state before showing, so show is only called on a ready ad.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }
}
