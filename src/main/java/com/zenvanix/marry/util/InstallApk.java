/*
 * Opens the system installer for an APK path, using a content URI with read permission on Android
 * 7.0 and later, or a file URI on earlier releases.
 */
package com.zenvanix.marry.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打开系统安装界面安装下载好的 APK。
 */
public class InstallApk {

    public static void installApk(Context context, String apkFilePath) {
        File apkFile = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets a non-activity context start the installer, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 起 file:// 不能交给其他应用，经 FileProvider 给出 content:// 并授权读取
            uri = FileProvider.getUriForFile(context, "com.zenvanix.marry.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The package-archive MIME type is what routes the intent to the installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
