/*
 * Shows a fixed list of device facts in a vertical RecyclerView, with a banner ad above it and the
 * same options menu as the main screen. The facts are RAM, internal storage total and free space,
 * several build fields and the Android ID. onCreate builds each row once from a drawable id, a
 * label string and a value string, then hands the whole list to InformationAdapter. Nothing
 * refreshes the values afterwards, so they reflect the moment the screen was created.
 */
package com.torrilix.startrepair;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class InformationPhone extends AppCompatActivity {

    /**
     * Filled once in onCreate; InformationAdapter binds its rows.
     */
    RecyclerView show_all_information;
    /**
     * Row models in display order; each element holds one icon resource, one label and one value
     * string.
     */
    List<InformationPhoneAdapter> informationPhoneAdapters;

    /**
     * HardwareIds is suppressed because the serial and ANDROID_ID rows read device identifiers;
     * NewApi silences lint's API-level check for this method.
     */
    @SuppressLint({"HardwareIds", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_phone);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        show_all_information = findViewById(R.id.show_all_information);
        // The RecyclerView's own size does not depend on its items, so it can skip a full relayout
        // when adapter contents change.
        show_all_information.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        show_all_information.setLayoutManager(linearLayoutManager);

        informationPhoneAdapters = new ArrayList<>();

        // Rows appear in the order they are added below, so reordering these calls reorders the
        // screen.
        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_booster_memory,
                getString(R.string.total_ram),
                DeviceInfo.getTotalRAM()));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_hard_disk,
                getString(R.string.total_storage),
                DeviceInfo.getTotalInternalMemorySize()));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_total_storage,
                getString(R.string.free_total_storage),
                DeviceInfo.getAvailableInternalMemorySize()));

        // String.valueOf turns a null Build field into the text "null" instead of passing null
        // into the row.
        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_model_smartphone,
                getString(R.string.manufacturer),
                String.valueOf(android.os.Build.MANUFACTURER)));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_serial,
                getString(R.string.serial),
                String.valueOf(android.os.Build.SERIAL)));

        // Reads the ANDROID_ID secure setting through the application context's ContentResolver.
        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_s_n,
                getString(R.string.s_n),
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_model,
                getString(R.string.model),
                String.valueOf(android.os.Build.MODEL)));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_android_version,
                getString(R.string.android_version),
                String.valueOf(android.os.Build.VERSION.RELEASE)));

        // VERSION.SDK is the API level as text, for example "28".
        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_sdk,
                getString(R.string.sdk),
                String.valueOf(android.os.Build.VERSION.SDK)));

        informationPhoneAdapters.add(new InformationPhoneAdapter(
                R.drawable.ic_host,
                getString(R.string.host),
                String.valueOf(android.os.Build.HOST)));

        // Attached only after every row is added, so the first layout already shows the complete
        // list.
        InformationAdapter adapter = new InformationAdapter(this, informationPhoneAdapters);
        show_all_information.setAdapter(adapter);
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each handled id returns true to consume the tap; any other id falls through to the
        // superclass.
        if (id == R.id.button_privacy_policy) {
            PrivacyPolicy myDiag = new PrivacyPolicy(this);
            // A transparent window background lets the dialog's own layout show without the
            // default dialog frame.
            myDiag.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDiag.show();
            return true;
        }

        if (id == R.id.button_share_apps) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is looking_application, a newline and space, this app's store URL
            // built from getPackageName(), then this_is_solution appended with no separator.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.looking_application) + "\n " + "https://play.google.com/store/apps/details?id=" + getPackageName() + getString(R.string.this_is_solution));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.button_more_apps) {
            // Tries the store app's market: scheme first; if no activity can handle it,
            // ActivityNotFoundException falls back to the web search for the same publisher name.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.DeveloperName))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.DeveloperName))));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
