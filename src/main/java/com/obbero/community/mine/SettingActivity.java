/*
 * Settings screen that opens password change, feedback and about screens, dials customer service,
 * clears the image cache, logs out and updates the app. onCreate starts an update check; result
 * stores the download URL and title when the server reports state 1, and only then does the update
 * row open a dialog. Confirming it runs downLoadApk, which calls downloadFile on a background
 * thread; that thread posts progress and outcome messages to handler, which drives the
 * notification and passes the file to installApk. The fields path, title and file carry state
 * between the network callback, the download thread and the handler.
 */
package com.obbero.community.mine;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.login.LoginActivity;
import com.obbero.community.myview.MyDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.FileSizeUtil;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, MyDialog.ItemClickListener {
    private TitleBar titleBar;
    private RelativeLayout rl_update_password;
    private RelativeLayout rl_idea_callback;
    private RelativeLayout rl_app_about;
    private RelativeLayout rl_update_check;
    private RelativeLayout rl_clear_cache;
    private RelativeLayout rl_custom_service;
    private TextView tv_custom_service_phone;
    private TextView tv_cache;
    private Button btn_exit;
    private MyDialog exit_dialog;
    private TextView tvVersionUpdate;
    /**
     * Download URL set by result when an update exists; while it is null or empty, tapping the
     * update row does nothing.
     */
    private String path;
    /**
     * Fixed target location, so each download replaces the previous file.
     */
    private String savePath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/community/download/community.apk";

    //通知栏
    private NotificationManager notificationManager;
    /**
     * One builder is reused for every notification update; setProgress changes this shared
     * instance before each notify.
     */
    private NotificationCompat.Builder builder;
    /**
     * Written by the download thread and read by the handler on the main thread; set to null when
     * the signature check rejects the file, which makes the handler skip installation.
     */
    private File file;
    /**
     * Update description from the server, shown as the dialog message.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        setListener();
        // Runs after init because result writes to tvVersionUpdate.
        checkUpdate();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
        rl_idea_callback = (RelativeLayout) findViewById(R.id.rl_idea_callback);
        rl_app_about = (RelativeLayout) findViewById(R.id.rl_app_about);
        rl_update_check = (RelativeLayout) findViewById(R.id.rl_update_check);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_custom_service = (RelativeLayout) findViewById(R.id.rl_custom_service);
        tv_custom_service_phone = (TextView) findViewById(R.id.tv_custom_service_phone);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tvVersionUpdate = (TextView) findViewById(R.id.tv_version_update);
        // The label shows the cache directory size with an M suffix.
        tv_cache.setText(FileSizeUtil.getFileOrFilesSize(MyApplication.cacheDir, 3) + "M");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("正在下载：" + "社区");

        // The phone number comes from the launching intent; the dial row later reads it back from
        // this TextView.
        tv_custom_service_phone.setText(getIntent().getStringExtra(ParserUtil.SERVER));
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        rl_update_password.setOnClickListener(this);
        rl_idea_callback.setOnClickListener(this);
        rl_app_about.setOnClickListener(this);
        rl_update_check.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_custom_service.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_update_password:
                //修改密码
                intent = new Intent(this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_idea_callback:
                //意见反馈
                intent = new Intent(this, IdeaCallBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_app_about:
                //关于应用
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_custom_service:
                //拨打客服电话
                intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in instead
                // of placing the call.
                Uri data = Uri.parse("tel:" + tv_custom_service_phone.getText().toString());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.rl_update_check:
                //检查更新
                if (!StringUtil.isEmpty(path)) {
                    showUpdateDialog(path, title);
                }
                break;
            case R.id.rl_clear_cache:
                //清理缓存
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                // Measures the directory again after both caches are cleared so the label shows
                // the new size.
                tv_cache.setText(FileSizeUtil.getFileOrFilesSize(MyApplication.cacheDir, 3) + "M");
                break;
            case R.id.btn_exit:
                //退出登录
                showExitDialog();
                break;
        }
    }

    /**
     * 退出登录提示
     */
    public void showExitDialog() {
        // The dialog is created once and reused on later taps; the listener is set again on each
        // show.
        if (exit_dialog == null) {
            exit_dialog = new MyDialog(this, "确定退出登录?", R.style.MyDialog);
        }
        exit_dialog.show();
        exit_dialog.setItemClickListener(this);
    }

    /**
     * 提示框消失
     */
    private void dimissDialog() {
        if (exit_dialog != null && exit_dialog.isShowing()) {
            exit_dialog.dismiss();
        }
    }

    @Override
    public void ok() {
        exitLogin();
    }

    @Override
    public void cancel() {

    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        // Order: dismiss the dialog, clear the stored user, run MyApplication.exitApp, then open
        // the login screen.
        dimissDialog();
        UserInfoUtil.init(this).exit();
        MyApplication.exitApp(this);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // Offline, no request is sent, so path stays unset and the update row stays inert.
        if (Utils.isNetworkConnected(this)) {
            showWaitDialog();
            RequestMethod.UpdateCheck(this, Utils.getVersionName(this));
        }
    }

    /**
     * 下载安装包
     */
    private void downLoadApk(final String path) {//点击下载行的下载地址
        // A URL not ending in .apk, for example one ending in .zip, only produces an error toast.
        if (!path.endsWith(".apk")) {
            ToastUtil.makeShortText(this, "下载地址出错");
        } else {

            if (!Utils.isNetworkConnected(this)) {
                ToastUtil.makeShortText(this, "请检查网络！");
            } else {
                try {
                    // Network and file I/O run off the main thread; any exception from
                    // downloadFile becomes message 3, which cancels the notification and shows the
                    // failure toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                downloadFile(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Created on the main thread, so it can touch the notification and start the installer. what 0
     * = progress percent in obj, 1 = finished, 2 = started, 3 = failed. All four use notification
     * id 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obj holds an Integer percentage against a maximum of 100.
                    builder.setProgress(100, (Integer) msg.obj, false);
                    builder.setContentText(msg.obj + "%");
                    notificationManager.notify(1, builder.build());
                    break;
                case 1:
                    notificationManager.cancel(1);
                    // file is null when the signature check rejected the download; then the
                    // notification is cancelled and nothing is installed.
                    if(file != null) {
                        installApk(SettingActivity.this, file);
                    }
                    break;
                case 2:
                    ToastUtil.makeShortText(SettingActivity.this, "请等待下载完成后安装");
                    notificationManager.notify(1, builder.build());
                    break;
                case 3:
                    notificationManager.cancel(1);
                    ToastUtil.makeShortText(SettingActivity.this, "下载失败");
                    break;
            }
        }
    };

    /**
     * Requires mounted external storage; otherwise it throws an IOException, which the caller
     * turns into message 3.
     */
    private void downloadFile(String path) throws Exception {
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            throw new IOException("未发现有SD卡");
        }
        file = new File(savePath);
        // Removes a stale earlier download before writing a new one.
        if (file.exists()) {
            file.delete();
        }
        // Message 2 shows the notification and a toast before the connection is opened.
        handler.sendEmptyMessage(2);
        //将远程文件读入流中
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);

        // Identity encoding keeps the byte count read equal to the reported content length, which
        // the percentage depends on. If the length is unknown, getContentLength returns -1,
        // percent goes negative, and only the first chunk reports 5.
        conn.setRequestProperty("Accept-Encoding", "identity");//防止文件字节大小不一
        conn.connect();
        int fileContentLength = conn.getContentLength();
        int readBytes = 0; // 已读字节数(写入到文件的数据)
        int downloadPrecent = 0;
        InputStream is = conn.getInputStream();
        // 目录不存在时创建
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len = 0; // 每次读到的字节数
        try {
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // 通过Handler更新通知栏进度
                readBytes += len; // 累计读取的文件字节数
                // Example: 51200 bytes read of 204800 gives 25.
                int percent = (int) (((float) readBytes / fileContentLength) * 100);

                // Progress grows by at most 5 per chunk. It moves only while the real value is more
                // than 5 ahead. Example: downloadPrecent 10 and percent 17 sends 15, while percent 15 sends
                // nothing.
                if (downloadPrecent == 0 || percent - 5 > downloadPrecent) {
                    downloadPrecent += 5;
                    Message message = handler.obtainMessage(0, downloadPrecent);//第一个参数是Message.what属性
                    handler.sendMessage(message);

                }
            }
        } finally {
            // The streams and the connection are closed even when reading fails; the exception
            // still reaches the caller.
            fos.close();
            bis.close();
            is.close();
            conn.disconnect();
        }
        // A rejected file is deleted and file is cleared, but message 1 is still sent so the
        // notification is cancelled.
        if (!isSignedAsThisApp(file)) {
            file.delete();
            file = null;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean isSignedAsThisApp(File apk) {
        // Returns false when the archive can't be parsed, carries no signatures or has another
        // package name; otherwise it compares with the installed app's signatures. Arrays.equals
        // needs the same count in the same order.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final void installApk(Context mContext, File file) {

        // The installer is opened through ACTION_VIEW on a file URI with the APK MIME type, in a
        // new task.
        Uri fileUri = Uri.fromFile(file);

        Intent it = new Intent();

        it.setAction(Intent.ACTION_VIEW);

        it.setDataAndType(fileUri, "application/vnd.android.package-archive");

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(it);

    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_UPDATECHECK:
                Bundle bundle = ParserUtil.parserUpdateCheck(data);
                int states = bundle.getInt(ParserUtil.STATE);
                // State 1 stores the download URL and title and changes the label to an update
                // prompt; state 2 only grays the label; other states leave the screen unchanged.
                if (states == 1) {
                    path = bundle.getString(ParserUtil.CONTENT);
                    title = bundle.getString(ParserUtil.TITLE);
                    tvVersionUpdate.setText("您有新的版本，点击更新");
                } else if (states == 2) {
                    tvVersionUpdate.setTextColor(getResources().getColor(R.color.home_page_tab_text_gray));
                }
                break;
        }
    }

    /**
     * The dialog can't be dismissed with the back key or an outside tap, so the user must pick a
     * button; only the positive one starts the download.
     */
    private void showUpdateDialog(final String path, String title) {
        new AlertDialog.Builder(this)
                .setTitle("社区")
                .setMessage(title)
                .setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                downLoadApk(path);
                            }
                        }
                )
                .setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // 以后再说
                            }
                        }
                )
                .setCancelable(
                        false).show();
    }
}
