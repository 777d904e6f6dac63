/*
 * Takes a pasted share link, sends it to a remote parse service and opens VideoPlayActivity with
 * the video, cover, title, music and image list it returns. On creation it fills the input from
 * the clipboard, loads an announcement banner and runs a version check. The version check stores a
 * semicolon-separated list of host markers in the local URL database, and getVideoUrl later reads
 * that list to pick a parse endpoint. Network callbacks run off the main thread and pass UI work
 * through adsHandler, updateHandler and clearInputHandler, using shared fields such as upName,
 * upLink, versionString, apk and the parsed media strings. onLoading has to run before getVideoUrl
 * so that dialog exists when the parse callback dismisses it.
 */
package com.zx.alldown.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.yuankongjian.loadingdialog.LoadingDialog;
import com.zx.alldown.R;
import com.zx.alldown.ui.SetupActivity;
import com.zx.alldown.ui.SniffingActivity;
import com.zx.alldown.ui.TutorialsActivity;
import com.zx.alldown.ui.VideoTutorialsActivity;
import com.zx.alldown.ui.WebViewActivity;
import com.zx.alldown.ui.database.RemindbaseHelper;
import com.zx.alldown.ui.database.UrlDBHelper;
import com.zx.alldown.ui.utils.EncryptionUtil;
import com.zx.alldown.ui.utils.util;
import com.zx.alldown.ui.videoNumber.VideoNumberActivity;
import com.zx.alldown.ui.videodown.VideoPlayActivity;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Reset to false before each parse attempt and set true by the parse callback once the
     * response status is "101". The 20-second timeout posted by onLoading reads it to decide
     * whether to show the failure toast.
     */
    private boolean or_success = false;
    private EditText edit_vname = null;
    /**
     * Raw "data" string of the last successful response. The callback both parses it into a
     * JSONObject and searches it as text for key names.
     */
    private String video_data = null;

    /**
     * The media fields below are filled by getVideoUrl's callback and forwarded as intent extras.
     * An empty string means the response had no such key.
     */
    private String playAddr = null;
    private String cover = null;

    private String desc = null;
    private String music = null;
    private String pics = null;
    /**
     * Download link from the version JSON, opened by PopTips when the user taps the update button.
     */
    private String apk = null;

    OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY);

    /**
     * A new builder and dialog are made on every onLoading call. The parse callback and the
     * timeout both dismiss whichever dialog is current at that moment.
     */
    LoadingDialog.Builder loadBuilder = null;
    LoadingDialog dialog = null;
    /**
     * Only used to post the onLoading timeout, and cleared in onDestroy. Its handleMessage adds no
     * behaviour of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //数据库
    private UrlDBHelper udb;
    /**
     * Remote version number, compared with the installed versionCode to decide whether to prompt
     * for an update.
     */
    private int upVersion;
    private String versionString;

    /**
     * Assigned in the video-number click handler or in PopConfirm, not in onCreateView.
     * remindVideoNumber's confirm button uses the instance created by the click that opened the
     * chooser.
     */
    private RemindbaseHelper rbh;
    private RadioGroup radioGroup;
    private RadioButton radioButton1,radioButton2;
    private TextView tv_ads;

    /**
     * Default stored under key "1008" when the user confirms the chooser without picking either
     * radio button.
     */
    private String phoneModel = "通用";

    /**
     * Runs on the main thread, so the parse callback can empty the input without touching the view
     * from its own thread.
     */
    private Handler clearInputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            edit_vname.setText("");
            super.handleMessage(msg);
        }

    };

    /**
     * Filled by orUpdateAds' callback just before adsHandler is messaged, and stay empty until
     * that request succeeds.
     */
    String upName = "";
    String upLink = "";
    /**
     * Shows the announcement text in the banner and sets where a tap on it leads. The six colours
     * map to nextInt(6) results 0 to 5, and 5 falls through to the final else.
     */
    Handler adsHandler = new Handler() {
        public void handleMessage(Message msg) {
            tv_ads.setText(upName);

            Random random = new Random();
            int colorIndex = random.nextInt(6);//生成6以内的随机数
            if (colorIndex == 0) {
                tv_ads.setTextColor(Color.parseColor("#ff5e9cff"));
            } else if (colorIndex == 1) {
                tv_ads.setTextColor(Color.parseColor("#ff80d4f6"));
            } else if (colorIndex == 2) {
                tv_ads.setTextColor(Color.parseColor("#03DAC5"));
            } else if (colorIndex == 3) {
                tv_ads.setTextColor(Color.parseColor("#ff1744"));
            } else if (colorIndex == 4) {
                tv_ads.setTextColor(Color.parseColor("#333333"));
            } else tv_ads.setTextColor(Color.parseColor("#fff2d828"));

            tv_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A link with both "#" and "http" goes to an external viewer through
                    // ACTION_VIEW only when "#" is its last character. When "#" is only in the
                    // middle, the first test passes but the second fails, so the tap does nothing.
                    // Every other link, including an empty one, opens inside WebViewActivity.
                    if (upLink.contains("#") && upLink.contains("http")) {
                        // upLink is non-empty here because it contains "http", so the last index
                        // is at least 0.
                        int last = upLink.length() - 1;
                        String lastChar = String.valueOf(upLink.charAt(last));
                        if ("#".equals(lastChar)) {
                            Uri uri = Uri.parse(upLink);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", upLink);
                        startActivity(intent);
                    }
                }
            });
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Brings the update dialog onto the main thread. The version callback sends it only when the
     * remote version is newer.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            PopTips();
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Creates udb first, because the version callback and getVideoUrl both use it. Then it wires
     * the controls and starts the announcement and version requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        udb = new UrlDBHelper(getContext());

        edit_vname = view.findViewById(R.id.edit_vname);

        //剪切板获取链接
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits one second before reading the clipboard. Any exception is swallowed, which
                // leaves the field unchanged.
                try {
                    String clipboard = util.getClipboardContent(getActivity());
                    // Only clipboard text containing "http" is copied into the input.
                    if (clipboard != "" && clipboard != null && clipboard.contains("http")) {
                        edit_vname.setText(clipboard);
                    }
                } catch (Exception e) {
                }
            }},1000);

        view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag left by an earlier success, so the new attempt's timeout can
                // still report failure.
                or_success = false;
                String vname = edit_vname.getText().toString();
                // Links for this host are never sent to the parser. DyPopTips shows a notice
                // instead.
                if (vname.contains("douyin.com")) {
                    DyPopTips();
                } else {
                    if (vname.contains("http")) {
                        // onLoading already creates and shows dialog, so the following show call
                        // acts on that same instance.
                        onLoading();
                        dialog.show();
                        vname = util.delurlcode(vname);
                        // getVideoUrl receives the text after util.delurlcode, not what the user
                        // typed.
                        getVideoUrl(vname);
                    } else {
                        Toast.makeText(getActivity(), "输入框的链接无效，请核查！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        edit_vname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int i, KeyEvent keyEvent) {
                switch (i) {
                    // Enter is consumed by returning true, so only IME_ACTION_DONE starts a
                    // parse.
                    case KeyEvent.KEYCODE_ENTER:
                        return true;
                    // Unlike the button path, this one trims the text first and has no check for
                    // the blocked host.
                    case EditorInfo.IME_ACTION_DONE:
                        or_success = false;
                        String vname = edit_vname.getText().toString().trim();
                        if (vname.contains("http")) {
                            onLoading();//界面加载中
                            dialog.show();
                            vname = util.delurlcode(vname);
                            getVideoUrl(vname);
                        } else {
                            Toast.makeText(getActivity(), "输入框的链接无效，请核查！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Returning false after Done lets the system's default handling of the action run
                // as well.
                return false;
            }
        });
        view.findViewById(R.id.setup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SetupActivity.class);
                startActivity(intent);

            }
        });

        view.findViewById(R.id.tutorials).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TutorialsActivity.class);
                startActivity(intent);

            }
        });

        view.findViewById(R.id.sniff_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startSniffing();
            }
        });

        view.findViewById(R.id.videoNumber_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing row "1007" marks first use, which shows the phone-model chooser. Once
                // that row exists, the button goes straight to VideoNumberActivity. The cursor is
                // closed on both paths.
                rbh = new RemindbaseHelper(getActivity());
                String isHaveFlag = "1007";
                Cursor cursor = rbh.queryRemindNumById(isHaveFlag);
                if (cursor.getCount() == 0) {
                    remindVideoNumber(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), VideoNumberActivity.class);
                    startActivity(intent);
                }
                cursor.close();
            }
        });
        //视频号长按删除提示
        view.findViewById(R.id.videoNumber_btn).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopConfirm();
                // Returning true consumes the long press, so the normal click does not also run.
                return true;
            }
        });

        //获取公告
        tv_ads = view.findViewById(R.id.tv_ads);
        // Runs after tv_ads is assigned, because adsHandler writes to it when the request returns.
        orUpdateAds();

        //更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The selector returns NO_PROXY for every URI, so any system proxy is bypassed.
                // connectFailed ignores failures.
                OkHttpClient mOkhttpClient = new OkHttpClient.Builder()
                        .proxySelector(new ProxySelector() {
                            @Override
                            public List<Proxy> select(URI uri) {
                                return Collections.singletonList(Proxy.NO_PROXY);
                            }

                            @Override
                            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                            }
                        })
                        .build();
                Request request = new Request.Builder()
                        .url("https://parse-host.example/version/alldown.json")
                        .get()
                        .build();
                mOkhttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("测试", e + "调用失败了");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            // The version arrives as a string and is parsed to an int. A
                            // non-numeric value throws before sign is read, so the catch below
                            // skips both storing the markers and the update prompt.
                            upVersion = Integer.valueOf(json.getString("version"));
                            versionString = json.getString("versionString");
                            apk = json.getString("apk");
                            String sign = json.getString("sign");

                            // Keeps a single row under id "1001": it is inserted when the table is
                            // empty and updated otherwise, so getVideoUrl always reads the latest
                            // markers.
                            Cursor urlData = udb.queryUrlData();
                            if (urlData.getCount() == 0) {
                                udb.insertURL("1001", sign);
                            } else udb.updateUrlDataById("1001", sign);
                            urlData.close();

                            PackageManager manager = getActivity().getPackageManager();
                            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                            // The update prompt only appears when the installed versionCode is
                            // lower than the remote one. It is posted through updateHandler because
                            // this callback runs off the main thread.
                            if (info.versionCode < upVersion) {
                                Message message = new Message();
                                updateHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parse timer from onLoading must not fire once the fragment has gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        delEditText();
    }

    private void delEditText() {
        edit_vname.setText("");
    }

    /**
     * Builds a dialog the user can cancel by tapping outside. Cancelling does not stop the timeout
     * posted below.
     */
    private void onLoading() {
        //ui加载
        loadBuilder = new LoadingDialog.Builder(getActivity())
                .setMessage("正在解析中...")
                .setCancelable(true)
                .setCancelOutside(true);
        dialog = loadBuilder.create();
        dialog.show();
        // After 20 seconds the dialog is closed whatever happens, and a failure toast appears
        // unless a parse set or_success. The timer is not cancelled on success, only in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (!or_success) {
                    Toast.makeText(getActivity(), "链接无效或解析失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20000);
    }

    /**
     * Chooses a parse endpoint from the stored host markers on a new thread and enqueues the
     * request. The callback turns the JSON reply into intent extras for VideoPlayActivity.
     */
    private void getVideoUrl(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = str;
                //淘宝分享文本：截取从"https"到" CZ"之前的链接
                if (str.contains("m.tb.cn")) {
                    int start = str.indexOf("https");
                    int end = str.indexOf(" CZ");
                    url = end < 0 ? str.substring(start) : str.substring(start, end);
                }

                //加载云解析接口
                String static_url = "";
                // Each ";"-separated marker in the stored sign is tested against the original
                // text, not the cut link. For example, with sign "x;y" and input containing "y",
                // the first endpoint is chosen. A missing row or an empty sign leaves static_url
                // empty.
                Cursor cursor = udb.queryUrlDataById("1001");
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String signs = cursor.getString(cursor.getColumnIndex("sign"));
                        if (!signs.equals("")) {
                            String[] signArray = signs.split(";");

                            for (int x = 0; x < signArray.length; x++) {
                                if (str.contains(signArray[x])) {
                                    static_url = "https://parse-host.example/vparse.php?url=" + url;
                                    break;
                                }
                            }
                        }
                    }
                }
                cursor.close();

                //云端url解密后拼接
                if (static_url.equals("")) {
                    String urlStr = "TKOJ2XSz493EnEtlAVKn/lJdZ+ydaC9n0UbFYms+UXDTG0726IPL8YgsAZudp1Y3DzM2Gps7g6H6vU3qnQKzq5ntL0VbSJ+1Bo1qAzgMK44=";
                    String dstr = EncryptionUtil.kdstr(urlStr);
                    static_url = dstr + url;
                }

                OkHttpClient mOkhttpClient = new OkHttpClient.Builder()
                        .proxySelector(new ProxySelector() {
                            @Override
                            public List<Proxy> select(URI uri) {
                                return Collections.singletonList(Proxy.NO_PROXY);
                            }

                            @Override
                            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                            }
                        })
                        .build();
                Request request = new Request.Builder().url(static_url)
                        .get()
                        .build();
                mOkhttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("测试", e + "调用失败了");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once here, because the response body can only be
                        // consumed a single time.
                        String responseStr = response.body().string();

                        String newValue = "";
                        try {
                            JSONObject json;
                            // A reply containing a "status" key is taken as plain JSON. Any other
                            // reply goes through EncryptionUtil.decryptKey, then literal "\n"
                            // sequences and backslashes are stripped before parsing.
                            if (responseStr.contains("\"status\"")) {
                                json = new JSONObject(responseStr);
                            } else {
                                newValue = EncryptionUtil.decryptKey(responseStr).replace("\\n", "").replace("\\", "");
                                json = new JSONObject(newValue);
                            }

                            // Only status "101" counts as a result. Any other status leaves
                            // or_success false, so the dialog stays up until the timeout shows the
                            // failure toast.
                            if (json.getString("status").equals("101")) {
                                video_data = json.getString("data");
                                // Data with a "video" key is treated as a video and its image list
                                // is set empty. Without that key it is treated as an image set:
                                // playAddr is empty and pics comes from "atlas". Both branches
                                // mark the parse a success.
                                if (video_data.contains("\"video\"")) {
                                    or_success = true;
                                    JSONObject data_json = new JSONObject(video_data);
                                    if (video_data.contains("\"video\"")) {
                                        playAddr = data_json.getString("video");
                                    } else playAddr = "";

                                    if (video_data.contains("\"image\"")) {
                                        cover = data_json.getString("image");
                                    } else cover = "";

                                    if (video_data.contains("\"title\"")) {
                                        desc = data_json.getString("title");
                                    } else desc = "";

                                    if (video_data.contains("\"music\"")) {
                                        // "music" holds a nested object, and only its "url" member
                                        // is passed on.
                                        JSONObject music_json = new JSONObject(data_json.getString("music"));
                                        music = music_json.getString("url");
                                    } else music = "";
                                    pics = "";
                                } else {
                                    or_success = true;
                                    JSONObject data_json = new JSONObject(video_data);
                                    playAddr = "";
                                    if (video_data.contains("\"image\"")) {
                                        cover = data_json.getString("image");
                                    } else cover = "";

                                    if (video_data.contains("\"title\"")) {
                                        desc = data_json.getString("title");
                                    } else desc = "";

                                    if (video_data.contains("\"music\"")) {
                                        JSONObject music_json = new JSONObject(data_json.getString("music"));
                                        music = music_json.getString("url");
                                    } else music = "";

                                    if (video_data.contains("\"atlas\"")) {
                                        pics = data_json.getString("atlas");
                                    } else pics = "";
                                }

                                // All five extras are always sent, using empty strings for missing
                                // fields, so the player can read each key without null checks.
                                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                                intent.putExtra("playAddr", playAddr);
                                intent.putExtra("cover", cover);
                                intent.putExtra("desc", desc);
                                intent.putExtra("music", music);
                                intent.putExtra("pics", pics);

                                // The callback dismisses the dialog before starting the player,
                                // and the pending timeout dismisses it again later.
                                dialog.dismiss();
                                startActivity(intent);
                                Message message = new Message();
                                // Clears the input through clearInputHandler, so the text box is
                                // empty when the user returns from the player.
                                clearInputHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            // An exception after or_success has been set, for example a music
                            // object with no "url", means no player opens. Because the flag is
                            // already true, no failure toast appears either.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shows an input dialog that is pre-filled from the clipboard after 100 ms. Confirming
     * non-blank text opens SniffingActivity with the trimmed text under "sniff_url", while blank
     * text only shows a toast.
     */
    public void startSniffing() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.sniff_dialog, null);//自定义布局应该在这里添加

        final EditText et_name = layout.findViewById(R.id.edit_name);

        //剪切板获取链接
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String clipboardContent = util.getClipboardContent(getActivity());
                // 判断剪切板中的内容是否为空
                if (clipboardContent != "" && clipboardContent != null && clipboardContent.contains("http")) {
                    et_name.setText(clipboardContent);
                }
            }
        }, 100);
        new AlertDialog.Builder(getActivity()).setTitle("嗅探链接")//标题
                .setIcon(null)//图标
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if ("".equals(et_name.getText().toString().trim())) {
                            Toast.makeText(getActivity(), "嗅探链接不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), SniffingActivity.class);
                            Bundle args = new Bundle();
                            args.putString("sniff_url", et_name.getText().toString().trim());
                            intent.putExtras(args);
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void netdisc() {
        new AlertDialog.Builder(getActivity()).setTitle("内测中，后期全面开放！")//标题
                .setIcon(null)//图标
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** 选择视频号所用的手机型号 */
    private void remindVideoNumber(Context context) {

        // The chooser layout also links to VideoTutorialsActivity for help with picking a model.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.phonemodel_dialog, null);//自定义布局应该在这里添加

        layout.findViewById(R.id.tv_video_course).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoTutorialsActivity.class);
                startActivity(intent);

            }
        });

        radioGroup = layout.findViewById(R.id.radioGroup);
        radioButton1 = layout.findViewById(R.id.radioButton1);
        radioButton2 = layout.findViewById(R.id.radioButton2);
        // The checked button turns red and records its model, and the other button turns back to
        // black. Tapping back and forth simply leaves the last choice in phoneModel.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioButton1.isChecked()) {
                    radioButton1.setTextColor(Color.parseColor("#FF0033"));
                    phoneModel = "M系";
                } else radioButton1.setTextColor(Color.parseColor("#000000"));

                if (radioButton2.isChecked()) {
                    radioButton2.setTextColor(Color.parseColor("#FF0033"));
                    phoneModel = "C系";
                } else radioButton2.setTextColor(Color.parseColor("#000000"));
            }
        });

        // Confirming writes "1007"="1", which skips this chooser next time, and "1008"=phoneModel,
        // then opens VideoNumberActivity. Cancelling writes nothing, so the next tap shows the
        // chooser again.
        new AlertDialog.Builder(context).setTitle("友情提醒：")//标题
                .setIcon(null)//图标
                .setView(layout)
                .setMessage("如何选择型号呢？" + '\n')
                .setPositiveButton("我已知晓！", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rbh.insertRemindNum("1007", "1");
                        rbh.insertRemindNum("1008", phoneModel);
                        Intent intent = new Intent(getActivity(), VideoNumberActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Agreeing stores "1009"="1" through rbh. Refusing ends the process with System.exit(0).
     */
    private void privacyAgreement(Context context) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.privacy_dialog, null);//自定义布局应该在这里添加

        new AlertDialog.Builder(context).setTitle("隐私协议")//标题
                .setIcon(null)//图标
                .setView(layout)
                .setPositiveButton("同意并继续！", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rbh.insertRemindNum("1009", "1");
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).show();
    }

    /**
     * Asks for confirmation on a long press before removing the stored video-number choice.
     */
    public void PopConfirm() {
        new android.app.AlertDialog.Builder(getActivity()).setTitle("提醒：")

                .setMessage("是否清除视频号设置？")

                .setNegativeButton("取消", null)

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Deleting both rows makes the next tap on the button show the model
                        // chooser again. rbh is set here too, as a long press may come before
                        // any tap.
                        rbh = new RemindbaseHelper(getActivity());
                        rbh.delRemindNumById("1007");
                        rbh.delRemindNumById("1008");
                        Toast.makeText(getActivity(), "清空成功！", Toast.LENGTH_SHORT).show();

                    }

                })
                .create()
                .show();
    }

    /**
     * Fetches a JSON object with "name" and "link" into upName and upLink, then messages
     * adsHandler to update the banner on the main thread. A failed request only logs, so the
     * banner keeps its layout text.
     */
    private void orUpdateAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkhttpClient = new OkHttpClient.Builder()
                        .proxySelector(new ProxySelector() {
                            @Override
                            public List<Proxy> select(URI uri) {
                                return Collections.singletonList(Proxy.NO_PROXY);
                            }

                            @Override
                            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                            }
                        })
                        .build();
                Request request = new Request.Builder()
                        .url("https://parse-host.example/version/newads.json")
                        .get()
                        .build();
                mOkhttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("测试", e + "调用失败了");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            upName = json.getString("name");
                            upLink = json.getString("link");

                            Message message = new Message();
                            adsHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick a button.
     * "点击更新" opens the apk link through ACTION_VIEW.
     */
    public void PopTips() {
        new android.app.AlertDialog.Builder(getContext()).setTitle("公告：")
                .setMessage(versionString)
                .setCancelable(false)
                .setPositiveButton("点击更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(apk);//指定网址
                        intent.setData(uri);//设置Uri
                        startActivity(intent);//启动Activity
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Non-cancelable notice for the blocked host. The details button opens a fixed article in
     * WebViewActivity.
     */
    public void DyPopTips() {
        new android.app.AlertDialog.Builder(getActivity()).setTitle("特别提醒：")
                .setMessage("根据抖音官方通知，本软件禁止下载任何抖音相关视频，图片等作品！")
                .setCancelable(false)
                .setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", "https://mp.weixin.qq.com/s/bdbpWPc_jv0sKHAsicRdNg");
                        startActivity(intent);

                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
