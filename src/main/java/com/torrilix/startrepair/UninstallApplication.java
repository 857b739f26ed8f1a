/*
 * onResume refills applications and a matching list of labels from the PackageManager. The click
 * listener, set once in onCreate, maps a tapped position back to its ApplicationInfo to start
 * Android's uninstall prompt. The two lists must stay in step, since the adapter shows labels
 * while the listener indexes applications.
 */
package com.torrilix.startrepair;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that are not system apps; a tap asks Android to uninstall one. The
 * list is rebuilt in onResume, so an app removed meanwhile is gone when the screen comes back.
 */
public class UninstallApplication extends AppCompatActivity {

    protected ListView list_applications;
    private final List<ApplicationInfo> applications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_application);

        list_applications = findViewById(R.id.list_applications);
        list_applications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DELETE with a package: URI opens the system's uninstall confirmation;
                // nothing here waits for the answer.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + applications.get(position).packageName)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PackageManager packageManager = getPackageManager();
        // Cleared first, or each return to the screen would append every app again.
        applications.clear();
        List<String> names = new ArrayList<>();
        for (ApplicationInfo application : packageManager.getInstalledApplications(0)) {
            if ((application.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                applications.add(application);
                // loadLabel falls back to the package name when an app has no label.
                names.add(application.loadLabel(packageManager).toString());
            }
        }
        list_applications.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
