/*
 * Lists video files from a cache folder inside another package's Android/data directory and shows
 * their paths in a two-column grid, newest first. A database row with id "1008" picks which of two
 * folders is used, and videos are read from the "finder/video" subfolder of the child entry with
 * the longest path or name. Below Android 11 the files are read directly with File. From Android
 * 11 on, access goes through DataTools once the user grants the folder, and pressing fetch copies
 * each video into "VideoNumber" on external storage, whose copies are then listed. videoList is
 * the one list every UrlAdapter shares, so it is cleared and refilled before notifyDataSetChanged
 * redraws the grid.
 */
package com.zx.alldown.ui.videoNumber;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yuankongjian.loadingdialog.LoadingDialog;
import com.zx.alldown.R;
import com.zx.alldown.ui.batchdown.UrlAdapter;
import com.zx.alldown.ui.batchdown.UrlBean;
import com.zx.alldown.ui.database.RemindbaseHelper;
import com.zx.alldown.ui.utils.DensityUtil;
import com.zx.alldown.ui.view.RoundProgressBar;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoNumberActivity extends AppCompatActivity {
    private String path_data;
    private String path_vn;
    private String maxFile;
    private String phoneModel;
    /**
     * Every UrlAdapter made here wraps this same list object, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<UrlBean> videoList = new ArrayList<>();
    private RemindbaseHelper rbh;
    private Button btn_delcache, btn_getvideo;
    private RoundProgressBar roundProgressBar;

    /**
     * Replaced by a new UrlAdapter over videoList each time the list is rebuilt; whichever one is
     * current when listHandler runs is attached to the grid again.
     */
    UrlAdapter adapter = new UrlAdapter(videoList);
    List<String> allFileList;
    DataTools dataTools;
    LoadingDialog.Builder loadBuilder;
    LoadingDialog dialog;

    private Disposable subscribe;
    private Disposable cSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_number);
        // The request runs asynchronously and onCreate carries on listing files without waiting;
        // onGranted is empty, so a grant only matters for later reads.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Both kinds of denial show the same toast; only a permanent one also
                        // opens the system permission settings page.
                        if (never) {
                            Toast.makeText(VideoNumberActivity.this, "没有存储权限，无法下载视频！", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(VideoNumberActivity.this, permissions);
                        } else {
                            Toast.makeText(VideoNumberActivity.this, "没有存储权限，无法下载视频！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        btn_delcache = findViewById(R.id.btn_delcache);
        btn_getvideo = findViewById(R.id.btn_getvideo);
        btn_delcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android 11 and later only get a toast here; nothing is deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(VideoNumberActivity.this,"安卓11系统暂时不支持一键清理",Toast.LENGTH_SHORT).show();
                }else{
                    // maxFile is null when getFileName found no readable folder, which makes this
                    // path start with "null"; deleteAllFiles then cannot list it and reports
                    // failure.
                    boolean b = deleteAllFiles(new File(maxFile + "/finder/video"));
                    if (b){
                        Toast.makeText(VideoNumberActivity.this,"清理完毕",Toast.LENGTH_SHORT).show();
                        // Detaching the adapter empties the grid; videoList keeps its entries until
                        // the next fetch lists the folder again.
                        recyclerView.setAdapter(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        btn_getvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // dialog is created by onLoading in onCreate, so it exists before the button
                    // can be pressed; the copy thread dismisses it when copying ends.
                    dialog.show();
                    // maxFileName must be set before copyVideoTo starts, because the copy thread
                    // builds its source folder from it.
                    maxFileName = getAndroid11();
                    maxFile = path_vn + "/" + maxFileName;
                    String[] allv = dataTools.getList(path_vn + "/" + maxFileName + "/finder/video");
                    if (allv != null && !allv.equals("")){
                        copyVideoTo(VideoNumberActivity.this,allv);
                    }
                } else {
                    // Each press lists the folder afresh, replacing what videoList held.
                    maxFile = getFileName(path_data);
                    // getFilesAllName returns paths newest first, so the grid's first cell is the
                    // most recently modified video.
                    allFileList = getFilesAllName(maxFile + "/finder/video");
                    videoList.clear();
                    for (int i = 0; i < allFileList.size(); i++) {
                        String str = allFileList.get(i);
                        UrlBean urlBean = new UrlBean(str);
                        videoList.add(urlBean);
                    }
                    // A fresh layout manager and adapter are attached, which also restores the
                    // grid after the clear button detached its adapter.
                    GridLayoutManager layoutManager = new GridLayoutManager(VideoNumberActivity.this, 2);
                    adapter = new UrlAdapter(videoList);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        rbh = new RemindbaseHelper(this);
        // Only the last row returned for this id decides the paths; with no rows, path_data,
        // path_vn and phoneModel stay null.
        Cursor modelCursor = rbh.queryRemindNumById("1008");
        if (modelCursor.getCount() != 0) {
            while (modelCursor.moveToNext()) {
                // Column "yxbz" holds the model tag compared below; any value other than "C系"
                // selects the second folder.
                phoneModel = modelCursor.getString(modelCursor.getColumnIndex("yxbz"));
                if (phoneModel.equals("C系")) {
                    // path_data is the absolute folder read through File below Android 11; path_vn
                    // is the same folder in the shorter form handed to dataTools on Android 11 and
                    // later.
                    path_data = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/cache";
                    path_vn = "/com.tencent.mm/cache";
                } else {
                    path_data = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg";
                    path_vn = "/com.tencent.mm/MicroMsg";
                }
            }
        }
        modelCursor.close();
        // The 11 given here is the same request code onActivityResult checks for the folder grant.
        dataTools = new DataTools(this, 11);
        recyclerView = findViewById(R.id.videoNumber_view);
        // Must run before any fetch click, because the fetch button calls dialog.show().
        onLoading();
        checkPermission();
        // From Android 11 on, the grid starts with the copies already in VideoNumber rather than
        // the source folder; without a grant, the grant request is started and the list stays
        // empty until the result recreates the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean b = FileUriUtils.isGrant(this);
            if (b) {
                allFileList = getFilesAllName(Environment.getExternalStorageDirectory() + "/VideoNumber");
                for (int i = 0; i < allFileList.size(); i++) {
                    String str = allFileList.get(i);
                    UrlBean urlBean = new UrlBean(str);
                    videoList.add(urlBean);
                }
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                adapter = new UrlAdapter(videoList);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                dataTools.requestPermission();
            }
        } else {
            // getFileName picks the child of path_data with the longest absolute path, and the
            // videos are read from its "finder/video" subfolder.
            maxFile = getFileName(path_data);
            // Both branches read the same subfolder, so the model "鸿蒙" changes nothing here.
            if (phoneModel.equals("鸿蒙")) {
                allFileList = getFilesAllName(maxFile + "/finder/video");
            } else {
                allFileList = getFilesAllName(maxFile + "/finder/video");
            }
            for (int i = 0; i < allFileList.size(); i++) {
                String str = allFileList.get(i);
                UrlBean urlBean = new UrlBean(str);
                videoList.add(urlBean);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            adapter = new UrlAdapter(videoList);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.about_back_button).setOnClickListener((view)->{
            this.finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Code 11 is the value given to DataTools in onCreate; results with other codes are
        // ignored.
        if (requestCode == 11) {
            Uri uri = data.getData();
            // The result flags are masked to the read and write bits because
            // takePersistableUriPermission accepts only those; persisting keeps the grant after
            // the app restarts.
            if (uri != null) {
                // 保存权限
                getContentResolver().takePersistableUriPermission(uri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // onCreate set no list up without the grant; run it again now that the folder is granted.
                recreate();
            }


        }
    }

    /**
     * Returns null when path cannot be listed or holds no entries. Among the children the longest
     * absolute path wins; since all share one parent, that is the longest name. Ties keep the
     * first in listing order, which File.listFiles leaves unspecified. Example: children "ab" and
     * "a1b2c3" give ".../a1b2c3".
     */
    public String getFileName(String path) {
        File file = new File(path);
        // 获取路径下的所有文件
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        int max = 0;
        String maxF = null;
        // 取路径最长的一项
        for (int i = 0; i < files.length; i++) {
            int pathLength = files[i].getAbsolutePath().length();
            if (max < pathLength) {
                maxF = files[i].getAbsolutePath();
                max = pathLength;
            }
        }
        return maxF;
    }

    /**
     * Creates the folder if it is missing, then returns its entries newest first. It returns an
     * empty list when listing fails.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last folder; if a parent is missing, listing fails and an
            // empty list is returned.
            file.mkdir();
        }
        // 获取路径下的所有文件
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return new ArrayList<>();
        }
        // For modified times 200 and 100 the difference is 100, so compare returns -1 and the 200
        // file comes first. Equal times return 0, and Arrays.sort on objects is stable, so such
        // files keep their listing order. The long difference is only tested for its sign, never
        // cast to int.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                }
                return 1; // 按修改时间倒序，最新的在前
            }
        });
        List<String> fileName = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            fileName.add(files[i].getAbsolutePath());
        }
        return fileName;
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //直接请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限名字数组
     * @param grantResults 对应权限名字数组的权限结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the one checkPermission uses; only the first entry, read storage, is
        // judged, so a denied write permission alone shows no toast.
        if (requestCode == 1) {
            if (!permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //拒绝们将无法使用程序
                Toast.makeText(getApplicationContext(), "您拒绝读写权限，无法保存文件", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 取名称最长的视频文件夹
    public String getAndroid11() {
        // Returns the entry with the longest name, keeping the first on ties, or null when there
        // are no entries; for names of length 5 and 32 the 32-character one is chosen.
        String[] videoFile = dataTools.getList(path_vn);
        int max = 0;
        String maxF = null;
        for (int i = 0; i < videoFile.length; i++) {
            int nameLength = videoFile[i].length();
            if (max < nameLength) {
                maxF = videoFile[i];
                max = nameLength;
            }
        }
        return maxF;
    }

    // 安卓11复制视频到存储卡目录
    private void copyVideoTo(Context context, final String[] allv) {
        // Copying runs on a new thread so the main thread stays free while files are copied, with
        // the loading dialog covering the wait.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String dowPath = Environment.getExternalStorageDirectory() + "/VideoNumber";
                try {
                    File destDir = new File(dowPath);
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tempVideo keeps destination paths in the same order as allv, including files
                // that were copied on an earlier press.
                String[] tempVideo = new String[allv.length];

                for (int i = 0; i < allv.length; i++) {
                    // The destination name is the entry name plus ".mp4", so entry "abc" becomes
                    // VideoNumber/abc.mp4; a file already at that name is not copied again, so a
                    // changed source under the same name is not refreshed.
                    String name = dowPath + "/" + allv[i] + ".mp4";
                    if (!fileIsExists(name)) {
                        dataTools.copyToSdcard(path_vn + "/" + maxFileName + "/finder/video/", allv[i], name);
                    }
                    tempVideo[i] = name;
                }
                // videoList is replaced on the main thread, where the adapter reads it, before
                // listHandler refreshes the grid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoList.clear();
                        for (int i = 0; i < allv.length; i++) {
                            UrlBean urlBean = new UrlBean(tempVideo[i]);
                            videoList.add(urlBean);
                        }
                    }
                });
                // The handler ignores the message contents; the message only moves the grid
                // refresh onto the thread that owns listHandler.
                Message msg = new Message();
                listHandler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        thread.start();
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it is tied to the main
     * thread's looper and handleMessage runs there.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Setting the adapter again reattaches it after the clear button set the grid's
            // adapter to null.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };


    /**
     * Returns File.exists for the path, and false if building or checking it throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }


    private void onLoading() {
        // Neither the back key nor a tap outside cancels it, so it stays until copyVideoTo's
        // thread dismisses it.
        loadBuilder = new LoadingDialog.Builder(this)
                .setMessage("正在提取中...")
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
    }

    /**
     * Returns true only when root could be listed and is empty afterwards; folders are emptied
     * first, because File.delete cannot remove a folder that still has children.
     */
    public static boolean deleteAllFiles(File root) {
        // listFiles gives null for a plain file or an unreadable folder, so the recursive call on
        // a file does nothing and its result is ignored; delete then removes the file.
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // root itself is kept; the result is true only if it could be listed and now has no
        // entries, so a file that refused deletion gives false.
        return files != null && root.list().length == 0;
    }

    /**
     * Set by the Android 11 fetch path and read by the copy thread to build its source folder.
     */
    String maxFileName = null;
    /**
     * Assigned in onCreate before any click or handler message can use it.
     */
    RecyclerView recyclerView = null;
    android.app.AlertDialog progressDialog = null;
    /**
     * delcacheWithProgress writes these, and progressHandler reads them when each message is
     * handled.
     */
    int max_progress = 0;
    int current_progress = 0;

    /**
     * Shows a dialog holding a RoundProgressBar, sets its width from 270 dp through
     * DensityUtil.dp2px, then deletes the cached videos one by one while posting progress.
     */
    private void delcache_dialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_downvideo, null);
        roundProgressBar = view.findViewById(R.id.round_progress_bar);
        progressDialog = new android.app.AlertDialog.Builder(context).setView(view).create();
        progressDialog.show();
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(context, 270);
        progressDialog.getWindow().setAttributes(lp);
        delcacheWithProgress();
    }

    /**
     * Reads the fields when a message is handled, not from the message, so several queued messages
     * all draw the latest counts.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            roundProgressBar.setMax(max_progress);
            roundProgressBar.setProgress(current_progress);
            super.handleMessage(msg);
        }
    };

    /**
     * Deletion runs on the calling thread; when that is the main thread, the queued progress
     * messages are handled only after the loop returns.
     */
    private void delcacheWithProgress() {
        String[] allv = dataTools.getList(maxFile + "/finder/video");
        // For three names, max_progress becomes 3 and current_progress rises by one per deletion.
        max_progress = allv.length;
        for (int i = 0; i < max_progress; i++) {
            dataTools.delete(maxFile + "/finder/video", allv[i]);
            Message msg = new Message();
            msg.what = 1;
            current_progress++;
            // what is 0 only for the last file and 1 otherwise; progressHandler does not read it.
            if (i == max_progress - 1) {
                msg.what = 0;
            }
            progressHandler.sendMessage(msg);
        }
    }
}
