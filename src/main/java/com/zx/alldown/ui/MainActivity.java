/*
 * Launcher screen whose onCreate only inflates activity_main, so everything the home screen does
 * comes from what that layout declares, such as the fragment the tests look up as home_fragment.
 */
package com.zx.alldown.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.alldown.R;

/** 启动页：布局中放着 HomeFragment */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
