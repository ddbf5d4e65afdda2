package com.beldevel.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import cn.solleza.projectfoundation.clientface.UpgradeCheckRequest;

/**
 * 软件升级: 用系统下载管理器下载新版本安装包, 下载完成后在通知栏点击安装
 */
public class SoftUpdater {

    private static SoftUpdater instance;
    private Context context;
    private UpgradeCheckRequest upgrade;

    /**
     * Created lazily on first use. The lock stops two threads from each creating an instance.
     */
    public static synchronized SoftUpdater getInstance() {
        if (instance == null) {
            instance = new SoftUpdater();
        }
        return instance;
    }

    /**
     * Must run before show(). Keeping only the application context means no activity is held after
     * it finishes.
     */
    public void setup(Context context, UpgradeCheckRequest upgrade) {
        this.context = context.getApplicationContext();
        this.upgrade = upgrade;
    }

    public void show() {
        // Without a prior setup() call, upgrade is null and this line throws. The package mime
        // type lets the finished download be opened for install.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgrade.upgradeUrl));
        request.setTitle("还呗 " + upgrade.clientVersion);
        request.setDescription(upgrade.upgradeDescription);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays up through the download and after it ends, which is where the
        // user taps to install.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }
}
