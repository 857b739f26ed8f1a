/*
 * Drives MainActivity and the screens it opens under Robolectric, checking results through what
 * the framework recorded: started intents, toasts, dialogs, logs, shadow ActivityManager and
 * PackageManager state, and view text. Work that finishes off the main thread is awaited with
 * waitFor, which idles the main looper between polls so posted updates run. install registers fake
 * packages and is shared with MemoryBoosterTest.
 */
package com.torrilix.startrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects everything printed during a test, for checks on the app's console output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;

    @Before
    public void captureOut() {
        // Autoflush makes each println reach out at once, so waitFor sees prints as they happen.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(systemOut);
    }

    private ActivityController<MainActivity> launch() {
        // The manifest's launcher intent, as a launcher would send it; setup runs create, start
        // and resume and makes the activity visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private MainActivity start() {
        return launch().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before the time, so one already true returns without idling.
        // Otherwise it idles every 20 ms for up to 60 seconds, then fails with "timed out".
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Package-private and static so MemoryBoosterTest can reuse it. flags may carry FLAG_SYSTEM,
     * and nonLocalizedLabel is what loadLabel returns.
     */
    static PackageInfo install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static boolean select(Activity activity, int id) {
        // A PopupMenu supplies an empty Menu, since the test has no options menu.
        // onCreateOptionsMenu fills it, and the result tells whether onOptionsItemSelected handled
        // the id.
        Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return activity.onOptionsItemSelected(menu.findItem(id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean tilesClickable(MainActivity activity, boolean clickable) {
        // True only when all four tiles match clickable; one tile out of step fails the check.
        for (View tile : new View[]{activity.action_information_device, activity.action_uninstall, activity.action_booster_memory, activity.action_repair_system_android}) {
            if (tile.isClickable() != clickable) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void batteryReadoutFollowsBatteryChangedUntilDestroyed() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius and EXTRA_VOLTAGE in millivolts, so
        // 312 and 4200 are expected as 31 °C and 4.2 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57));
        // Robolectric delivers broadcasts through the main looper, so receivers run only when it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("31 °C - 87 °F", text(activity, R.id.text_Temperature));
        assertEquals("4.2 V", text(activity, R.id.text_Voltage));
        assertEquals("57%", text(activity, R.id.text_Level));

        // A later level of 12 must leave 57% shown, which holds only if destroy stopped the
        // activity from receiving battery broadcasts.
        controller.destroy();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57%", text(activity, R.id.text_Level));
    }

    @Test
    public void startPrintsTheCacheOfAPackage() throws Exception {
        PackageStats stats = new PackageStats("com.example.cached");
        stats.cacheSize = 4096;
        // addPackage pairs these stats with the package, so a size query for it reports 4096 bytes
        // of cache.
        shadowOf(app.getPackageManager()).addPackage(install("com.example.cached", "Cached", 0), stats);
        start();

        // The label runs straight into the message with no separator; waiting lets the print
        // arrive after start returns.
        waitFor(() -> out.toString().contains("CachedThe size of the cache : "));
    }

    /** Records what the app asks the PackageManager to free; Robolectric's own does nothing. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FreeStorageRecorder extends ShadowApplicationPackageManager {
        /**
         * Static because Robolectric creates the shadow itself, so the test reads the size from
         * the class.
         */
        static long requested;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            // The observer is dropped and never called.
            requested = freeStorageSize;
        }
    }

    @Test
    @Config(shadows = FreeStorageRecorder.class)
    public void repairListsEachPackageThenResets() throws Exception {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        // Taken before start; the row checks compare against its first two entries.
        List<PackageInfo> packages = app.getPackageManager().getInstalledPackages(0);
        MainActivity activity = start();
        LinearLayout rows = activity.scanner_result;

        // The click alone must show the toast, pass Long.MAX_VALUE to freeStorageAndNotify and
        // lock every tile, all before any idling.
        activity.action_repair_system_android.performClick();
        assertEquals(app.getString(R.string.show_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Long.MAX_VALUE, FreeStorageRecorder.requested);
        assertTrue(tilesClickable(activity, false));

        waitFor(() -> rows.getChildCount() >= 2);
        String repairing = app.getString(R.string.repair_ing) + " : ";
        // Rows run swapped against the list: row 0 names entry 1 and row 1 names entry 0, each
        // after repair_ing and " : ".
        assertEquals(repairing + packages.get(1).applicationInfo.loadLabel(app.getPackageManager()), ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(repairing + packages.get(0).applicationInfo.loadLabel(app.getPackageManager()), ((TextView) rows.getChildAt(1)).getText().toString());
        assertTrue(activity.ProgressBar_Repair_System_android.getProgress() > 0);
        assertTrue(tilesClickable(activity, false));

        // The run ends with every row removed, the tiles unlocked and the bar back at 0.
        waitFor(() -> rows.getChildCount() == 0 && tilesClickable(activity, true));
        assertEquals(0, activity.ProgressBar_Repair_System_android.getProgress());
    }

    @Test
    public void boosterCleansFoundProcessesAndUnlocksTiles() throws Exception {
        install("com.example.busy", "Busy", 0);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // MemoryBooster strips ":remote" from this process name, so the package it kills is
        // com.example.busy.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.busy:remote", 7, new String[]{"com.example.busy"});
        shadowOf(activityManager).setProcesses(Arrays.asList(process));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 << 20 and 2048 << 20 bytes come out as 512 and 2048 MB, the figures the final log
        // line must show.
        memory.availMem = 512L << 20;
        memory.totalMem = 2048L << 20;
        shadowOf(activityManager).setMemoryInfo(memory);
        MainActivity activity = start();
        ProgressBar bar = activity.ProgressBar_Booster_Ram;

        activity.action_booster_memory.performClick();
        assertTrue(tilesClickable(activity, false));
        waitFor(() -> bar.getProgress() >= 99);
        // The UI thread is held up while the worker's loop ends, so the last step is drawn late.
        Thread.sleep(1500);
        // getBackgroundPackage holds the last package passed to killBackgroundProcesses, so this
        // waits for the clean to reach com.example.busy.
        waitFor(() -> "com.example.busy".equals(shadowOf(activityManager).getBackgroundPackage()));

        assertEquals(0, bar.getProgress());
        assertTrue(tilesClickable(activity, true));
        // ShadowLog keeps every Log call, so the exact message can be matched under its tag.
        assertTrue(ShadowLog.getLogsForTag("Booster.Test").stream()
                .anyMatch(log -> log.msg.equals("Clean finished, available RAM: 512MB, total RAM: 2048MB")));
    }

    @Test
    public void informationTileShowsTheDeviceFacts() {
        MainActivity activity = start();
        activity.action_information_device.performClick();
        // The tile starts InformationPhone, and its recorded intent builds that screen as Android
        // would.
        Intent intent = shadowOf(app).getNextStartedActivity();
        InformationPhone information = Robolectric.buildActivity(InformationPhone.class, intent).setup().get();
        RecyclerView list = information.findViewById(R.id.show_all_information);
        // Laying out a tall list makes RecyclerView create a child per row, so all ten exist to
        // count and read.
        list.layout(0, 0, 1000, 10000);

        int[] titles = {R.string.total_ram, R.string.total_storage, R.string.free_total_storage, R.string.manufacturer,
                R.string.serial, R.string.s_n, R.string.model, R.string.android_version, R.string.sdk, R.string.host};
        // Expected values come from the same DeviceInfo and Build calls; the s_n row is expected
        // to show empty text.
        String[] values = {DeviceInfo.getTotalRAM(), DeviceInfo.getTotalInternalMemorySize(), DeviceInfo.getAvailableInternalMemorySize(),
                Build.MANUFACTURER, Build.SERIAL, "", Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK, Build.HOST};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(app.getString(titles[i]), ((TextView) list.getChildAt(i).findViewById(R.id.title_information)).getText().toString());
            assertEquals(values[i], ((TextView) list.getChildAt(i).findViewById(R.id.value_information)).getText().toString());
        }
    }

    @Test
    public void uninstallTileListsUserAppsAndDeletesTheTappedOne() {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = start();
        activity.action_uninstall.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        UninstallApplication uninstall = Robolectric.buildActivity(UninstallApplication.class, intent).setup().get();
        ListView list = uninstall.findViewById(R.id.list_applications);

        int beta = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The FLAG_SYSTEM app must be absent. Beta is found by label, so the test doesn't rely
            // on list order.
            assertFalse("System".equals(list.getAdapter().getItem(i)));
            beta = "Beta".equals(list.getAdapter().getItem(i)) ? i : beta;
        }
        assertTrue(beta >= 0);
        // performItemClick runs the listener from onCreate with that position; the null view is
        // not used by that listener.
        list.performItemClick(null, beta, 0);

        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.beta"), delete.getData());
    }

    private void assertShowsPrivacyPolicy() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView policy = ShadowDialog.getLatestDialog().findViewById(R.id.text_privacy_policy);
        assertEquals(app.getString(R.string.privacy_policy_text), policy.getText().toString());
    }

    private void assertStartsShare() {
        // getNextStartedActivity removes the intent it returns, so each helper checks the next one
        // started, in order.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is looking_application, a newline and a space, this package's store link, then
        // this_is_solution with no separator.
        assertEquals(app.getString(R.string.looking_application) + "\n https://play.google.com/store/apps/details?id=com.torrilix.startrepair"
                + app.getString(R.string.this_is_solution), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void assertOpens(String uri) {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(uri), view.getData());
    }

    @Test
    public void privacyPolicyShowsItsText() {
        assertTrue(select(start(), R.id.button_privacy_policy));
        assertShowsPrivacyPolicy();
    }

    @Test
    public void shareSendsTheStoreLink() {
        assertTrue(select(start(), R.id.button_share_apps));
        assertStartsShare();
    }

    @Test
    public void moreAppsOpensTheStoreSearch() {
        assertTrue(select(start(), R.id.button_more_apps));
        // Without activity checks, the market: URI counts as started even though nothing resolves
        // it.
        assertOpens("market://search?q=pub:" + app.getString(R.string.DeveloperName));
    }

    @Test
    public void moreAppsFallsBackToTheWebWithoutAStore() {
        String web = "https://play.google.com/store/search?q=pub:" + app.getString(R.string.DeveloperName);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves. With checkActivities on, starting an unresolved intent throws
        // ActivityNotFoundException, so the market: URI fails and the web search is expected
        // instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);

        assertTrue(select(start(), R.id.button_more_apps));
        assertOpens(web);
    }

    @Test
    public void informationPhoneMenuDoesTheSame() {
        InformationPhone information = Robolectric.buildActivity(InformationPhone.class).setup().get();
        // The same three items must act as on MainActivity, each helper taking the next started
        // intent in turn.
        assertTrue(select(information, R.id.button_privacy_policy));
        assertShowsPrivacyPolicy();
        assertTrue(select(information, R.id.button_share_apps));
        assertStartsShare();
        assertTrue(select(information, R.id.button_more_apps));
        assertOpens("market://search?q=pub:" + app.getString(R.string.DeveloperName));
    }
}
