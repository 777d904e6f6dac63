/*
 * Loads the page given as sniff_url in a JavaScript-enabled WebView and watches every resource the
 * page fetches. URLs containing .mp4 or .m3u8 are added once each to a list adapter, and tapping
 * an entry opens VideoPlayActivity with that URL as playAddr. The adapter is shared by the click
 * listener and the WebViewClient callback, so the list keeps growing while the page loads.
 */
package com.zx.alldown.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.alldown.R;
import com.zx.alldown.ui.videodown.VideoPlayActivity;

/** 打开 "sniff_url"，把网页加载的 .mp4 / .m3u8 资源列在下方，点击进入播放下载 */
public class SniffingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sniffing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.sniff_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("playAddr", adapter.getItem(position));
            // The other extras are empty strings, so VideoPlayActivity treats them as absent and
            // its download button queues only the playAddr.
            intent.putExtra("cover", "");
            intent.putExtra("desc", "");
            intent.putExtra("music", "");
            intent.putExtra("pics", "");
            startActivity(intent);
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // contains rather than endsWith, so a URL with a query such as b.m3u8?t=1 still
                // matches. getPosition < 0 drops repeats, e.g. a second load of the same a.mp4.
                if ((url.contains(".mp4") || url.contains(".m3u8")) && adapter.getPosition(url) < 0) {
                    adapter.add(url);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("sniff_url"));
    }
}
