/*
 * Robolectric tests of the secondary screens. They cover navigation from home to settings and
 * tutorials, the sniff dialog and SniffingActivity's media filter, VideoPlayActivity's playback
 * and download queuing, and WebViewActivity's loading. Each test drives real activities and reads
 * results through Robolectric shadows: started intents, toasts, the WebView's last URL and
 * DownloadManager requests.
 */
package com.zx.alldown.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.zx.alldown.AppTest;
import com.zx.alldown.R;
import com.zx.alldown.ui.database.RemindbaseHelper;
import com.zx.alldown.ui.videodown.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ScreensTest extends AppTest {

    @Test
    public void setupAndTutorialsOpen() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.setup).performClick();
        // nextStarted pops intents in order, so each click is checked right after it happens.
        assertEquals(SetupActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.tutorials).performClick();
        assertEquals(TutorialsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Stores the phone model that SetupActivity reads under id "1008". The expected text
        // combines versionName 1.0 with this value.
        new RemindbaseHelper(activity).insertRemindNum("1008", "C系");
        SetupActivity setup = Robolectric.setupActivity(SetupActivity.class);
        assertEquals("版本：1.0\n视频号手机型号：C系", ((TextView) setup.findViewById(R.id.text)).getText().toString());
    }

    /**
     * Clicks the sniff button and advances 100 ms of looper time so the dialog is shown before it
     * is taken as the latest one.
     */
    private static AlertDialog openSniffDialog(MainActivity activity) {
        activity.findViewById(R.id.sniff_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sniffingListsTheMediaThatThePageLoads() throws Exception {
        MainActivity activity = launch();
        // A link on the clipboard lets the test check that the dialog pre-fills its field from it.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "https://example.org/page"));
        AlertDialog dialog = openSniffDialog(activity);
        EditText field = dialog.findViewById(R.id.edit_name);
        assertEquals("https://example.org/page", field.getText().toString());
        // A blank entry must be rejected with the empty-link toast and start nothing.
        field.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("嗅探链接不能为空！", ShadowToast.getTextOfLatestToast());

        // A fresh dialog is again pre-filled from the clipboard, and confirming it starts
        // SniffingActivity.
        openSniffDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is built from the recorded intent, so sniff_url is whatever the dialog
        // actually sent.
        SniffingActivity sniffing = Robolectric.buildActivity(SniffingActivity.class, nextStarted()).setup().get();
        WebView web = sniffing.findViewById(R.id.web_view);
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Four resources: an .mp4, an .m3u8 with a query, a .css that must be ignored, and the
        // .mp4 again, which must be dropped as a repeat, leaving 2 rows.
        for (String url : new String[]{"https://cdn.example.org/a.mp4", "https://cdn.example.org/b.m3u8?t=1",
                "https://cdn.example.org/s.css", "https://cdn.example.org/a.mp4"}) {
            client.onLoadResource(web, url);
        }
        ListView list = sniffing.findViewById(R.id.sniff_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the .m3u8, second in insertion order.
        list.performItemClick(null, 1, 1);
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://cdn.example.org/b.m3u8?t=1", play.getStringExtra("playAddr"));
    }

    /**
     * Builds VideoPlayActivity with the given extras and clicks download straight away, so each
     * call adds requests to the same DownloadManager.
     */
    private static VideoPlayActivity result(String playAddr, String music, String pics) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("playAddr", playAddr).putExtra("cover", "").putExtra("desc", "标题")
                .putExtra("music", music).putExtra("pics", pics);
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        play.findViewById(R.id.btn_download).performClick();
        return play;
    }

    @Test
    public void resultScreenPlaysAndQueuesDownloads() {
        VideoPlayActivity play = result("https://cdn.example.org/v.mp4", "https://cdn.example.org/m.mp3", "");
        assertEquals("标题", play.getTitle().toString());
        assertEquals("https://cdn.example.org/v.mp4", shadowOf((VideoView) play.findViewById(R.id.video_view)).getVideoURIString());
        ShadowDownloadManager downloads = shadowOf(play.getSystemService(DownloadManager.class));
        // Video plus music gives 2 requests.
        assertEquals(2, downloads.getRequestCount());
        assertEquals("已开始下载，请到Download文件夹查看", ShadowToast.getTextOfLatestToast());

        // Two images with no video and no music add 2 more, 4 in all across both activities.
        result("", "", "[\"https://cdn.example.org/1.jpg\",\"https://cdn.example.org/2.jpg\"]");
        assertEquals(4, downloads.getRequestCount());
    }

    @Test
    public void webViewLoadsTheGivenAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://example.org/notice");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://example.org/notice", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
