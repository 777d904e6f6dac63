/*
 * Shows the fixed tutorials_steps text in the shared activity_text layout, with an Up arrow in the
 * action bar.
 */
package com.zx.alldown.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.alldown.R;

/** 解析教程 */
public class TutorialsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text)).setText(R.string.tutorials_steps);
    }
}
