package com.ralvira.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Base of the page's JavaScript bridge: device actions shared by the apps.
 */
public class YmHandler {

    private final Context context;

    public YmHandler(Context context) {
        this.context = context;
    }

    public void clearAppData() {
        deleteFile(context.getFilesDir());
    }

    public void installApp(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean makeACall(String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        return true;
    }

    /**
     * The installed package as JSON: app_name, package_name, version_name and version_code.
     */
    protected String getAppInfo() {
        JSONObject info = new JSONObject();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = context.getApplicationInfo();
            info.put("app_name", pm.getApplicationLabel(appInfo).toString());
            info.put("package_name", packageInfo.packageName);
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
