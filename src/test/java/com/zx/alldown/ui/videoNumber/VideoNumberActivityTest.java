package com.zx.alldown.ui.videoNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.zx.alldown.AppTest;
import com.zx.alldown.R;
import com.zx.alldown.ui.MainActivity;
import com.zx.alldown.ui.VideoTutorialsActivity;
import com.zx.alldown.ui.database.RemindbaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class VideoNumberActivityTest extends AppTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private final RemindbaseHelper rbh = new RemindbaseHelper(RuntimeEnvironment.getApplication());

    /** Two cached videos in the longest folder under Android/data/com.tencent.mm/{folder}. */
    private File cacheVideos(String folder) throws Exception {
        File base = new File(storage, "Android/data/com.tencent.mm/" + folder);
        new File(base, "a1").mkdirs();
        File videos = new File(base, "a1b2c3d4/finder/video");
        videos.mkdirs();
        Files.writeString(new File(videos, "v1").toPath(), "one");
        Files.writeString(new File(videos, "v2").toPath(), "two");
        return videos;
    }

    private ActivityController<VideoNumberActivity> open(String model) {
        rbh.insertRemindNum("1007", "1");
        rbh.insertRemindNum("1008", model);
        return Robolectric.buildActivity(VideoNumberActivity.class).setup();
    }

    private static int listed(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.videoNumber_view)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void confirm(Dialog dialog) {
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstTapAsksForThePhoneModel() throws Exception {
        MainActivity home = launch();
        View button = home.findViewById(R.id.videoNumber_btn);
        // clearing before any tap
        button.performLongClick();
        confirm(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
        button.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_video_course).performClick();
        assertEquals(VideoTutorialsActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((RadioButton) chooser.findViewById(R.id.radioButton2)).performClick();
        confirm(chooser);
        assertEquals(VideoNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
        Cursor model = rbh.queryRemindNumById("1008");
        assertTrue(model.moveToFirst());
        assertEquals("C系", model.getString(model.getColumnIndex("yxbz")));
        assertEquals(1, rbh.queryRemindNumById("1007").getCount());

        button.performClick();
        assertEquals(VideoNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertSame(chooser, ShadowDialog.getLatestDialog());

        button.performLongClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        confirm(clear);
        assertEquals(0, rbh.queryRemindNumById("1007").getCount() + rbh.queryRemindNumById("1008").getCount());
        button.performClick();
        assertNotSame(clear, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void grantingTheDataFolderIsKept() {
        // storage granted, so no permission request is pending when the screen is recreated
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        ActivityController<VideoNumberActivity> controller = open("M系");
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(11, request.requestCode);
        assertFalse(FileUriUtils.isGrant(controller.get()));
        Intent result = new Intent().setData(FileUriUtils.TREE_URI).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUriUtils.isGrant(controller.get()));
        assertNotNull(((RecyclerView) controller.get().findViewById(R.id.videoNumber_view)).getAdapter());
    }

    private static void fetch(VideoNumberActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_getvideo).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fetchCopiesTheCachedVideosOnce() throws Exception {
        cacheVideos("MicroMsg");
        // the folder is granted only after the screen has opened
        VideoNumberActivity activity = open("M系").get();
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(
                FileUriUtils.TREE_URI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fetch(activity);
        assertEquals(2, listed(activity));
        File copy = new File(storage, "VideoNumber/v1.mp4");
        assertEquals("one", Files.readString(copy.toPath()));

        Files.writeString(copy.toPath(), "kept");
        VideoNumberActivity reopened = Robolectric.setupActivity(VideoNumberActivity.class);
        assertEquals(2, listed(reopened));
        fetch(reopened);
        assertEquals("kept", Files.readString(copy.toPath()));
        assertEquals(2, listed(reopened));
        reopened.findViewById(R.id.btn_delcache).performClick();
        assertEquals("安卓11系统暂时不支持一键清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeAndroid11TheCacheIsReadAndClearedDirectly() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // no source folder yet
        assertEquals(0, listed(open("M系").get()));
        File videos = cacheVideos("MicroMsg");
        cacheVideos("cache");
        VideoNumberActivity activity = open("M系").get();
        assertEquals(2, listed(activity));
        activity.findViewById(R.id.btn_getvideo).performClick();
        assertEquals(2, listed(activity));
        activity.findViewById(R.id.btn_delcache).performClick();
        assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(0, videos.list().length);
        assertEquals(0, listed(activity));
        activity.findViewById(R.id.btn_getvideo).performClick();
        assertEquals(0, listed(activity));

        rbh.delRemindNumById("1008");
        assertEquals(2, listed(open("C系").get()));
    }

    @Test
    public void backFinishesTheScreen() {
        VideoNumberActivity activity = open("M系").get();
        activity.findViewById(R.id.about_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
