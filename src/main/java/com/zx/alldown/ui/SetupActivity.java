/*
 * Builds the settings text from two sources: the package's versionName and the value stored under
 * id "1008" in RemindbaseHelper's remind table. Both are then formatted into the setup_info string
 * and shown in the shared activity_text layout.
 */
package com.zx.alldown.ui;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.alldown.R;
import com.zx.alldown.ui.database.RemindbaseHelper;

/** 设置：版本号与视频号所选的手机型号 */
public class SetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stays empty if the package lookup fails, so the text then shows a blank version rather
        // than crashing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String phoneModel = getString(R.string.not_set);
        // Every matching row is read and the last one wins, because insertRemindNum never checks
        // for an existing id. With no row, the not_set string remains.
        Cursor cursor = new RemindbaseHelper(this).queryRemindNumById("1008");
        while (cursor.moveToNext()) {
            phoneModel = cursor.getString(cursor.getColumnIndex("yxbz"));
        }
        cursor.close();
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.setup_info, version, phoneModel));
    }
}
