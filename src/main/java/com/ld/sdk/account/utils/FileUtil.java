/*
 * Helpers for files on external storage: checking the mount state, creating a file and its
 * folders, and reading and writing AesUtil-encrypted text. Other helpers rename downloaded files,
 * launch the package installer, and resolve the account file and photo cache paths. writeString
 * and readString call init first so the target exists, and getAccountPhotoPath calls initDirector
 * on demand to set the shared mRootDir. Most methods catch exceptions, print them, and return
 * false, null or an empty string instead of throwing.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 对文件进行相关操作
 *
 */
public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 判断sdcard是否可用
     *
     * @return true 可写可读，false SDCard未准备好
     */
    private static boolean sdcardAvailable() {
        try {
            // Any exception while reading the state counts as unavailable.
            boolean isSDcardOK = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDcardOK) {
                return true;
            }
            Logger.d(TAG, "SDCard无法正常使用...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化文件，如文件夹，文件名称的创建
     */
    private static boolean init(String filePath) {

        try {
            Logger.d(TAG, "fileName =" + filePath);
            // Takes everything up to and including the last slash, so /a/b/c.txt gives the folder
            // /a/b/. A path without a slash yields an empty folder name.
            String folderName = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File folder = new File(folderName);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            File file = new File(filePath);
            // Creates an empty file only when nothing exists at the path. Errors are printed and
            // not passed on to the caller.
            if (!file.exists() && !file.isFile()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断文件是否存在
     *
     * @return true 存在，false 不存在
     */
    public boolean exists(String filePath) {
        try {
            File file = new File(filePath);
            // A directory at the path counts as not existing.
            if (file.exists() && file.isFile()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改文件名称
     *
     * @param fileName 目的文件地址
     * @return 若修改成功返回文件新地址
     */
    public String rename(String fileName) {
        try {
            File file = new File(fileName);

            if (file.exists() && file.isFile()) {
                Logger.d(TAG, "修改前文件名称是：" + file.getName());
                // 构成新文件名。
                String newPath = fileName.replace("_temp", "");

                Logger.d(TAG, "newPath=" + newPath);
                File newF = new File(newPath);
                Logger.d(TAG, "修改后文件名称是：" + newF.getName());
                // When the rename fails, or the file is missing, null is returned.
                boolean isOk = file.renameTo(newF);
                if (isOk) {
                    Logger.d(TAG, "修改成功!");
                    return newF.getPath();
                } else {
                    Logger.d(TAG, "修改失败!");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 系统的安装包安装
     *
     * @param context
     * @param file    文件
     */
    public static void installPackage(Context context, File file) {

        Logger.d("安装包 ---> " + file);

        if (context == null || file == null) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI, and the new-task flag lets a non-activity context start
        // the installer.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 检查sd卡是否存在，并且是否可读写
     */
    public static boolean isMounted() {
        // 得到外部存储设备的状态
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
            return false;
        return true;
    }

    private static String getAuthority(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // Finds the authority declared for the provider class com.ld.sdk.ApkFileProvider in
            // this package. It returns an empty string when there is no match or the lookup
            // throws.
            for (ProviderInfo i : providers) {
                if (i.name.equals("com.ld.sdk.ApkFileProvider")) {
                    return i.authority;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是为apk文件
     *
     * @param file 文件
     * @return true：是为apk文件; false：不是文件或者为其他文件
     */
    public static boolean isApkFileexists(File file) {
        if (file == null) {
            return false;
        }
        // Only the .apk suffix is checked, not the file contents.
        if (file.exists() && file.isFile() && file.getName().endsWith(".apk")) {
            return true;
        }
        return false;
    }


    /**
     * Root folder set by initDirector. It stays null while external storage is not mounted.
     */
    private static File mRootDir;

    public static void initDirector() {
        Logger.d("init director");

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Logger.d("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }

        // The root is a folder named ld under external storage, with a cache folder inside it.
        mRootDir = new File(Environment.getExternalStorageDirectory(), "ld");
        // mkdir runs only when the path is missing or is a plain file. If that mkdir fails, the
        // method returns before creating the cache folder.
        if ((!mRootDir.exists() || mRootDir.isFile()) && !mRootDir.mkdir()) {
            Logger.d("创建douwan目录失败");
            return;
        }

        File mCacheDir = new File(mRootDir, "cache");

        if ((!mCacheDir.exists() || mCacheDir.isFile()) && !mCacheDir.mkdir()) {
            Logger.d("创建cache目录失败");
        }
    }

    public static String getAccountPhotoPath(String url) {
        if (isMounted() == false || url == null) {
            return null;
        }
        // Initializes the root lazily, and returns null if storage is still not usable.
        if (mRootDir == null) {
            initDirector();
            if (mRootDir == null) {
                return null;
            }
        }
        // Keeps only the part after the last slash. For example, img/u/42.png maps to
        // <root>/cache/42.png.
        return mRootDir + "/cache/" + url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * 写入字符到指定路径文件中
     */
    public static boolean writeString(String str, String cacheFile) {
        if (!sdcardAvailable()) {
            return false;
        }

        // Makes sure the folders and the file exist before the writer opens it.
        init(cacheFile);

        FileWriter writer = null;
        try {
            // false opens the file in overwrite mode, so the encrypted text replaces the old
            // content.
            writer = new FileWriter(new File(cacheFile), false);

            writer.write(new AesUtil().getEncString(str));
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 读取指定文件到字符串
     */
    public static String readString(String cacheFile) {
        if (!sdcardAvailable()) {
            return null;
        }
        init(cacheFile);
        String data = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(cacheFile)))) {
            String line;

            StringBuffer sb = new StringBuffer();
            // Line breaks are dropped as the lines are joined.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();

            // An empty file gives an empty string without decryption, and a read error gives null.
            if (data != null && !data.equals("")) {
                data = new AesUtil().getDesString(data);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    public static UserInfo getUserInfo(Context context) {
        // The account file path from ApiConfig is appended to the external storage root.
        String accountFileName = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
        if (!FileUtil.sdcardAvailable()) {
            return null;
        }

        File ldAccountFile = new File(accountFileName);
        if (ldAccountFile.exists()) {
            // Reading and parsing are left to UserFileUtil, keyed by that path.
            return UserFileUtil.getInstance(accountFileName).getUser(context);
        }
        return null;
    }

    public static String getCmid(Context context){
        String cmid = Utils.getProperty(context, "ro.product.cmid");
        // Falls back to the second system property when the first is null or empty.
        if (cmid == null || cmid.equals("")) {
            cmid = Utils.getProperty(context, "phone.mechineid");
        }
        return cmid;
    }
}
