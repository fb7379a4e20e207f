/*
 * Stores a short list of logged-in accounts as one JSON document in a single file, passing the
 * text through AesUtil.getEncString on write and AesUtil.getDesString on read. Every operation
 * reads the whole file, parses it with UserInfoListParser, edits the list and rewrites the file.
 * These steps run inside synchronized(fileName), and the mutating methods are also synchronized on
 * the instance. getInstance shares one instance and replaces it when a different path is asked
 * for. getUserNew also copies the list once, on a background thread, to ApiConfig's account file
 * path, and records that copy with a "first" flag in the default SharedPreferences.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.ThreadManager;
import com.ld.sdk.account.entry.info.UserInfo;
import com.ld.sdk.account.entry.info.UserInfoList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserFileUtil {

    public static final String TAG = "UserFileUtil";

    /**
     * This is the full file path, and it also serves as the lock for every read-modify-write
     * sequence.
     */
    private final String fileName;
    /**
     * Only the instance for the most recently requested path is kept.
     */
    private static UserFileUtil instance = null;

    private UserFileUtil(String filePath) {
        // Interned, so every instance for the same file locks the same object.
        fileName = filePath.intern();
    }

    /**
     * The current instance is reused when its path ends with filePath. A stored "/x/users.txt" is
     * therefore reused for a request of "users.txt". Any other path builds a new instance, which
     * still locks the same interned string as other instances for that path.
     */
    public static UserFileUtil getInstance(String filePath) {
        try {
            if (instance == null || !instance.fileName.endsWith(filePath)) {
                synchronized (UserFileUtil.class) {
                    instance = new UserFileUtil(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * 保存登陆成功用户
     */

    public synchronized void saveUser(UserInfo newUser, Context context) {
        try {
            if (newUser == null) {
                return;
            }

            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                //更新
                ArrayList<UserInfo> finalUserInfos = new ArrayList<UserInfo>();
                if (userInfoList != null && userInfoList.getUserInfos().size() != 0) {
                    long maxLoginTimes = userInfoList.getUserInfos().get(0).getLoginTimes();
                    UserInfo maxUserInfo = userInfoList.getUserInfos().get(0);
                    for (int i = 1; i < userInfoList.getUserInfos().size(); i++) {
                        long tempMaxLoginTimes = userInfoList.getUserInfos().get(i).getLoginTimes();
                        if (tempMaxLoginTimes > maxLoginTimes) {
                            maxLoginTimes = tempMaxLoginTimes;
                            maxUserInfo = userInfoList.getUserInfos().get(i);
                        }
                    }
                    // When every stored count is 0, newUser becomes the head. Its name then
                    // matches, so its own count is incremented and it is not added a second time.
                    if (maxLoginTimes == 0)
                        maxUserInfo = newUser;


                    int count = 0;
                    boolean isRepeat = false;
                    if (maxUserInfo.getUserName().equals(newUser.getUserName())) {
                        isRepeat = true;
                        maxUserInfo.setLoginTimes(maxUserInfo.getLoginTimes() + 1);
                    }
                    finalUserInfos.add(maxUserInfo);
                    if (!isRepeat) {
                        finalUserInfos.add(newUser);
                        count++;
                    }

                    // count starts at 1 when newUser was added separately, and at 0 otherwise, and
                    // the loop stops once it passes 3. Either way, the file keeps at most five
                    // accounts.
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        if (count > 3)
                            break;
                        String userName = userInfoList.getUserInfos().get(i).getUserName();
                        if (!maxUserInfo.getUserName().equals(userName)) {
                            UserInfo userInfo = userInfoList.getUserInfos().get(i);
                            if (newUser.getUserName().equals(userName)) {
                                newUser.setLoginTimes(userInfo.getLoginTimes() + 1);
                            } else {
                                finalUserInfos.add(userInfo);
                                count++;
                            }
                        }
                    }
                } else {
                    // A missing, empty or unparsable file leads to a list holding only newUser
                    // with a count of 1.
                    userInfoList = new UserInfoList();
                    newUser.setLoginTimes(1);
                    finalUserInfos.add(newUser);
                }
                userInfoList.setUserInfos(finalUserInfos);

                write(userInfoList.toJson());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登陆成功用户
     */
    public synchronized void saveUserInPlace(UserInfo newUser, Context context) {
        try {
            if (newUser == null) {
                return;
            }

            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                //更新
                ArrayList<UserInfo> finalUserInfos = new ArrayList<UserInfo>();
                if (userInfoList != null && userInfoList.getUserInfos().size() != 0) {
                    boolean isRepeat = false;
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {

                        UserInfo userInfo = userInfoList.getUserInfos().get(i);
                        if (newUser.getUserName().equals(userInfo.getUserName())) {
                            finalUserInfos.add(newUser);
                            isRepeat = true;
                        } else {
                            finalUserInfos.add(userInfo);
                        }
                    }
                    if (!isRepeat) {
                        finalUserInfos.add(newUser);
                    }
                } else {
                    userInfoList = new UserInfoList();
                    newUser.setLoginTimes(1);
                    finalUserInfos.add(newUser);
                }
                userInfoList.setUserInfos(finalUserInfos);

                write(userInfoList.toJson());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除账号
     */
    public synchronized void deleteUser(UserInfo newUser, Context context) {
        try {
            if (newUser == null) {
                return;
            }

            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                //更新
                if (userInfoList != null && userInfoList.getUserInfos().size() != 0) {

                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {

                        UserInfo userInfo = userInfoList.getUserInfos().get(i);
                        if (newUser.getUserName().equals(userInfo.getUserName())) {
                            userInfoList.getUserInfos().remove(i);
                            write(userInfoList.toJson());
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored entry, which saveUser keeps as the account with the most logins. A
     * missing file gives null, and an empty list makes get(0) throw, which is caught, so that case
     * also returns null.
     */
    public UserInfo getUser(Context context) {
        try {
            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                if (userInfoList != null) {
                    return userInfoList.getUserInfos().get(0);//最大登陆次数的账号
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取新系统登录用户数据
     */
    public UserInfo getUserNew(Context context) {
        try {
            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                if (userInfoList != null) {
                    saveToPackageUser(userInfoList, context);
                    return userInfoList.getUserInfos().get(0);//最大登陆次数的账号
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 存储到新系统
     */
    public void saveToPackageUser(final UserInfoList userInfoList, Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean first = pref.getBoolean("first", false);
        if (!first) {
            Logger.d("用户迁移中到独立系统..");
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = userInfoList.toJson();
                    try {
                        String fileName = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
                        File targetFile = new File(fileName);
                        String fileDir = targetFile.getParentFile().getAbsolutePath();
                        File fileDirFile = new File(fileDir);
                        if (!fileDirFile.exists() || !fileDirFile.isDirectory()) {
                            fileDirFile.mkdirs();
                        }

                        if (!targetFile.exists() || !targetFile.isFile()) {
                            targetFile.createNewFile();
                        }

                        FileWriter fileWriter = new FileWriter(targetFile, false);
                        AesUtil aesUtil = new AesUtil();
                        jsonStr = aesUtil.getEncString(jsonStr);
                        fileWriter.write(jsonStr);
                        fileWriter.close();
                        pref.edit().putBoolean("first", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the freshly parsed list, so changing it does not change the file. Returns null when
     * the file is missing, empty or unparsable.
     */
    public ArrayList<UserInfo> getUsers() {
        try {
            synchronized (fileName) {

                //读取文件
                String contents = read();
                //解析
                UserInfoList userInfoList = UserInfoListParser.parse(contents);

                if (userInfoList != null) {
                    return userInfoList.getUserInfos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns "" rather than null for a missing file, so UserInfoListParser.parse can call
     * length() on the result. Lines are joined without separators.
     */
    private String read() {
        String result = "";
        try {

            File targetFile = new File(fileName);
            if (targetFile.exists() && targetFile.isFile()) {
                String temp = null;
                BufferedReader br = new BufferedReader(new FileReader(targetFile));
                while ((temp = br.readLine()) != null) {
                    result += temp;
                }
                br.close();
                if (!TextUtils.isEmpty(result)) {
                    AesUtil aesUtil = new AesUtil();
                    result = aesUtil.getDesString(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The parent directory is taken as everything up to the last "/". The file is truncated
     * (append false) and replaced with the transformed text.
     */
    private void write(String writestr) {
        try {

            File targetFile = new File(fileName);
            String fileDir = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File fileDirFile = new File(fileDir);
            if (!fileDirFile.exists() || !fileDirFile.isDirectory()) {
                fileDirFile.mkdirs();
            }

            if (!targetFile.exists() || !targetFile.isFile()) {
                targetFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(targetFile, false);
            AesUtil aesUtil = new AesUtil();
            writestr = aesUtil.getEncString(writestr);
            fileWriter.write(writestr);
            fileWriter.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean sdcardState() {
        String state = Environment.getExternalStorageState();

        //判断是否插入SD卡
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }
}
