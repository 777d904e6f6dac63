/*
 * Robolectric tests of the home screen against the ParseHost peer that AppTest starts. They cover
 * the announcement and its link, the version check that stores the sign list and offers an update,
 * parsing share text into VideoPlayActivity extras, input checks, a host that shows a notice, and
 * the 20 second parse timeout. Each test begins from a fresh launch, and parse() wraps the common
 * path: type, confirm, see the loading dialog, then wait for the result intent and for the field
 * to clear.
 */
package com.zx.alldown.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.yuankongjian.loadingdialog.LoadingDialog;
import com.zx.alldown.AppTest;
import com.zx.alldown.R;
import com.zx.alldown.ui.MainActivity;
import com.zx.alldown.ui.WebViewActivity;
import com.zx.alldown.ui.database.UrlDBHelper;
import com.zx.alldown.ui.utils.util;
import com.zx.alldown.ui.videodown.VideoPlayActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeFragmentTest extends AppTest {
    private MainActivity activity;
    private EditText input;

    @Before
    public void open() throws Exception {
        activity = launch();
        input = activity.findViewById(R.id.edit_vname);
    }

    /**
     * Requires the latest dialog to be a showing LoadingDialog right after the click, and the next
     * started activity to be VideoPlayActivity.
     */
    private Intent parse(String text) throws InterruptedException {
        input.setText(text);
        activity.findViewById(R.id.btn_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        Intent result = awaitStarted();
        assertEquals(VideoPlayActivity.class.getName(), result.getComponent().getClassName());
        // Waiting for the field to clear means a second parse in the same test starts from empty
        // input.
        until(() -> input.length() == 0);
        return result;
    }

    @Test
    public void startsOnTheHomeScreen() {
        // Every main control must be visible right after launch.
        for (int id : new int[]{R.id.edit_vname, R.id.btn_ok, R.id.sniff_btn, R.id.videoNumber_btn, R.id.tutorials, R.id.setup}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void announcementOpensItsLink() {
        TextView ads = activity.findViewById(R.id.tv_ads);
        assertEquals("公告：视频号提取已支持安卓11", ads.getText().toString());
        ads.performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://parse-host.example/notice.html", web.getStringExtra("url"));

        // upLink is set directly on the fragment. With the trailing # the click must open an
        // external ACTION_VIEW intent for the same address instead of WebViewActivity.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        home.upLink = "https://parse-host.example/notice.html#";
        ads.performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(home.upLink), view.getData());
    }

    @Test
    public void versionCheckStoresSignsAndOffersTheUpdate() throws Exception {
        // The update prompt is the dialog that launch waited for; its message joins the new
        // version number and its notes.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 2.0：支持更多平台的链接解析", shadowOf(prompt).getMessage().toString());
        // Confirming must open the APK address in an external viewer.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = nextStarted();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://parse-host.example/apk/alldown-2.0.apk", update.getDataString());

        // A second launch repeats the version check. The table must still hold one row, so the
        // sign list is updated in place rather than inserted again.
        launch();
        UrlDBHelper udb = new UrlDBHelper(activity);
        assertEquals(1, udb.queryUrlData().getCount());
        Cursor cursor = udb.queryUrlDataById("1001");
        cursor.moveToFirst();
        // The signs are stored as one semicolon-separated string.
        assertEquals("kuaishou.com;m.tb.cn", cursor.getString(cursor.getColumnIndex("sign")));
    }

    @Test
    public void parsesAVideoLink() throws Exception {
        // The link is cut out of the surrounding share text. The peer's answer gives playAddr,
        // cover and music derived from the link, and desc as "作品 " plus the link.
        Intent result = parse("看看这个作品 https://v.kuaishou.com/abc 复制此链接");
        String link = "https://v.kuaishou.com/abc";
        assertEquals(link + "/video.mp4", result.getStringExtra("playAddr"));
        assertEquals(link + "/cover.jpg", result.getStringExtra("cover"));
        assertEquals("作品 " + link, result.getStringExtra("desc"));
        assertEquals(link + "/music.mp3", result.getStringExtra("music"));
        // A video result carries an empty pics string.
        assertEquals("", result.getStringExtra("pics"));
    }

    @Test
    public void parsesAnAtlasOnImeDone() throws Exception {
        // Surrounding spaces and the IME done action, in place of the button, must lead to the
        // same parse.
        input.setText(" https://v.kuaishou.com/photo/xyz ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Intent result = awaitStarted();
        // An image set has no playAddr and a JSON array of image URLs in pics; index 1 is the
        // second image.
        assertEquals("", result.getStringExtra("playAddr"));
        JSONArray pics = new JSONArray(result.getStringExtra("pics"));
        assertEquals("https://v.kuaishou.com/photo/xyz/2.jpg", pics.getString(1));
    }

    @Test
    public void cutsATaobaoTextToItsLink() throws Exception {
        // Text after the link, including a code and trailing words, must be cut off so desc holds
        // only the link; a bare link must work too.
        Intent result = parse("【淘宝】好物推荐 https://m.tb.cn/h.x?tk=y CZ0001 打开手淘");
        assertEquals("作品 https://m.tb.cn/h.x?tk=y", result.getStringExtra("desc"));
        Intent bare = parse("https://m.tb.cn/h.z");
        assertEquals("作品 https://m.tb.cn/h.z", bare.getStringExtra("desc"));
    }

    @Test
    public void rejectsInputWithoutALink() {
        // Without a scheme the text holds no link, so a toast rejects it.
        input.setText("v.kuaishou.com/abc");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("输入框的链接无效，请核查！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void douyinLinksShowTheNotice() {
        // Links on this host open a notice dialog instead of parsing, and confirming it opens
        // WebViewActivity.
        input.setText("https://v.douyin.com/abc");
        activity.findViewById(R.id.btn_ok).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedParsesEndInAToastAfterTwentySeconds() throws Exception {
        // no sign matches this link; the second input matches a sign but the host answers 201
        for (String text : new String[]{"https://example.org/v/1", "kuaishou.com 的分享 http"}) {
            ShadowToast.reset();
            input.setText(text);
            activity.findViewById(R.id.btn_ok).performClick();
            // Real time lets the request thread finish. After that, 19 simulated seconds must pass
            // with no toast and the 20th must bring the failure toast, so failure is reported by
            // the timer and not by the answer itself.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
            assertNull(ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("链接无效或解析失败！", ShadowToast.getTextOfLatestToast());
            // No result screen starts on failure.
            assertNull(nextStarted());
        }
        // leaving the screen while a parse runs ends its timer
        input.setText("https://example.org/v/1");
        activity.findViewById(R.id.btn_ok).performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // commitNow removes the fragment synchronously, before the looper is advanced past the
        // pending timer.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.home_fragment)).commitNow();
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delurlcodeUndoesUrlEscapes() {
        // %3A and %2F become : and /, %20 becomes a space, and the three UTF-8 bytes at the end
        // become one character. Unescaped parts such as ?x=1&y= stay as they are.
        assertEquals("https://v.kuaishou.com/a b?x=1&y=好", util.delurlcode("https%3A%2F%2Fv.kuaishou.com/a%20b?x=1&y=%E5%A5%BD"));
    }
}
