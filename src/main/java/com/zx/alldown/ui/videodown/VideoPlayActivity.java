/*
 * Shows a parse result passed in extras: playAddr plays in a VideoView, desc becomes the title,
 * and the download button queues files with the system DownloadManager. Either the video is queued
 * or, when there is none, each image in the pics JSON array; music is queued in addition to
 * either. If pics is not a JSON array, the exception ends the click before the music and the
 * toast.
 */
package com.zx.alldown.ui.videodown;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.alldown.R;

import org.json.JSONArray;
import org.json.JSONException;

/** 解析结果：播放视频，下载视频或图集，以及背景音乐 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null extra and an empty one both mean absent in every check below.
        final String playAddr = getIntent().getStringExtra("playAddr");
        final String music = getIntent().getStringExtra("music");
        final String pics = getIntent().getStringExtra("pics");
        setTitle(getIntent().getStringExtra("desc"));
        // Playback starts only for a non-empty address, so an image result leaves the VideoView
        // idle.
        if (playAddr != null && !playAddr.equals("")) {
            VideoView videoView = findViewById(R.id.video_view);
            videoView.setVideoURI(Uri.parse(playAddr));
            videoView.start();
        }
        findViewById(R.id.btn_download).setOnClickListener(view -> {
            try {
                if (playAddr != null && !playAddr.equals("")) {
                    download(playAddr, ".mp4");
                } else if (pics != null && !pics.equals("")) {
                    JSONArray array = new JSONArray(pics);
                    for (int i = 0; i < array.length(); i++) {
                        download(array.getString(i), ".jpg");
                    }
                }
                // Music is checked independently, so a video with music queues two requests.
                if (music != null && !music.equals("")) {
                    download(music, ".mp3");
                }
                Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Saves into the public Download folder as alldown_<millis>_<abs of url hash><suffix>. The
     * hash separates different URLs queued in the same millisecond. The suffix comes from the
     * caller, not from the URL.
     */
    private void download(String url, String suffix) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "alldown_" + System.currentTimeMillis() + "_" + Math.abs(url.hashCode()) + suffix);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }
}
