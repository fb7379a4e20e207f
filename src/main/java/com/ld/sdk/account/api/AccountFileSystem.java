/*
 * Keeps remembered accounts in two stores: a SQLite table reached through UserDataBase, and an
 * AES-encrypted JSON file on external storage, or a content provider through ProviderUtils when
 * existLdAppStore is true. autoLoadUser first migrates the legacy file into the new path, then
 * prefers the database and falls back to the file, copying what it finds into the database. Saving
 * writes the database first and the file or provider second, on a background thread, and listing
 * merges both stores by user name. read and write handle decryption and encryption, and toJson and
 * parserJson share one JSON layout.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.ProviderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFileSystem {
    private static final String TAG = "AccountFileSystem";

    /**
     * Built from external storage plus a path from ApiConfig when the singleton is first created;
     * it is only read, as the legacy source migrated in autoLoadUser.
     */
    private final String publicUserFilePath = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
    /**
     * Every file write in this class goes here; this String object is also the monitor that the
     * read-modify-write blocks lock on, so those blocks exclude each other within this instance.
     */
    private final String publicNewUserFilePath = Environment.getExternalStorageDirectory() + "/ldsdk/ld_new_user_info.properties";

    private static AccountFileSystem instance;

    private AccountFileSystem() {
    }

    /**
     * Lazily creates the single instance on first call and returns it afterwards; both path fields
     * are fixed at that moment.
     */
    public static AccountFileSystem getInstance() {
        if (instance == null) {
            instance = new AccountFileSystem();
        }
        return instance;
    }

    /**
     * Only calls UserDataBase.getInstance so the database exists before first use; nothing is
     * returned.
     */
    public void createBaseDB(Context context) {
        UserDataBase.getInstance(context);
    }

    // 自动加载用户
    public Session autoLoadUser(Context context) {
        Session session = null;
        // Migration runs only when the new file is missing and the old one exists; read decrypts
        // and write re-encrypts, so plain JSON passes between them, and once the new file exists
        // the copy is not run again.
        if (!new File(publicNewUserFilePath).exists() && new File(publicUserFilePath).exists()){
            //老账号数据写入新的数据文件里
            String oldData = read(publicUserFilePath);
            write(oldData, publicNewUserFilePath);
        }
        // The database wins whenever it holds any row, and the first returned row is taken as the
        // user to restore.
        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions != null && sessions.length > 0) {
            //直接读sqlite数据库
            session = sessions[0];
        } else {
            //文件读取后存入sqlite数据库
            PublicUserInfo info = getFrontUser(context);
            // File fallback: the first stored entry becomes a Session with autoLogin 1 and
            // hideBindPhone 0, and it is written to the database so the next call takes the
            // database branch.
            if (info != null) {
                session = new Session();
                session.userName = info.username;
                session.password = info.password;
                session.loginWay = info.login_way;
                session.loginInfo = info.login_info;
                session.avatarUrl = info.portrait_url;
                session.sessionId = info.userid;
                session.autoLogin = 1;
                session.hideBindPhone = 0;

                UserDataBase.getInstance(context).update(session);
            }

        }

        return session;
    }

    public static Session getSession(Context context, String userName) {
        // Never returns null: an unknown user name yields a blank Session, so callers check its
        // fields rather than the reference.
        Session session = UserDataBase.getInstance(context).getSessionByUserName(userName);
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    // 异步保存会话信息
    public void syncSaveUserData(final Context context, final Session session) {
        //sqlite数据库记录
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The database row is written for every session, before the filter below.
                UserDataBase.getInstance(context).update(session);
                // WX_LOGIN and QQ_LOGIN sessions, and sessions with null or empty loginInfo, stay
                // in the database only; all others are also copied to the external store.
                if (session.loginWay == AccountInfo.WX_LOGIN || session.loginWay == AccountInfo.QQ_LOGIN
                        || session.loginInfo == null || session.loginInfo.equals(""))
                    return;
                PublicUserInfo pInfo = new PublicUserInfo();
                pInfo.username = session.userName;
                pInfo.userid = session.sessionId;
                pInfo.password = session.password;
                pInfo.login_info = session.loginInfo;
                pInfo.login_way = session.loginWay;
                pInfo.portrait_url = session.avatarUrl;

                saveUserDataSdCard(context, pInfo);


            }
        });


    }

    private void saveUserDataSdCard(Context context, PublicUserInfo info) {
        // Skips the external copy entirely when storage isn't mounted; the caller has already
        // written the database row.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // When existLdAppStore is true the provider takes the place of the local file, so this
        // method never writes both.
        if (ProviderUtils.existLdAppStore(context)) {
            ProviderUtils.updateUserInfo(context, info);
        } else {
            saveOrUpdateUserData(info);
        }
    }

    /**
     * Read-merge-write on the new file: decrypt and parse, merge the entry through
     * ProviderUtils.getNewAccountList, then serialise and re-encrypt over the old contents. The
     * method lock guards this instance, and the inner block shares its monitor with
     * getSDCardSessions and deleteUser.
     */
    public synchronized void saveOrUpdateUserData(PublicUserInfo info) {
        try {
            if (info == null) {
                return;
            }
            String filePath = publicNewUserFilePath;
            // 读取之前保存的用户信息

            synchronized (filePath) {
                String json = read(filePath);

                // 获取新的列表，并保存
                List<PublicUserInfo> saveAccountList = parserJson(json);
                // parserJson returns null for an empty or missing file, so the merge then starts
                // from an empty list.
                if (saveAccountList == null) saveAccountList = new ArrayList<>();

                List<PublicUserInfo> newAccountList = ProviderUtils.getNewAccountList(saveAccountList, info);
                json = toJson(newAccountList);
                write(json, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the state is MEDIA_MOUNTED; any other state logs and returns false,
     * and an exception also yields false.
     */
    private static boolean sdcardAvailable() {
        boolean isSdcardAvailable;
        try {
            // 判断sdcard是否挂载
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                isSdcardAvailable = true;
            } else {
                isSdcardAvailable = false;
                Logger.d(TAG, "SDCard无法正常使用...");
            }
            return isSdcardAvailable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<PublicUserInfo> getUserAccountList(Context context) {
        List<PublicUserInfo> allList = getUserList(context);
        List<PublicUserInfo> sessions = new ArrayList<PublicUserInfo>();
        if (allList != null && allList.size() > 0) {
            for (PublicUserInfo info : allList) {
                // Drops QQ_LOGIN and WX_LOGIN entries from the merged list; the result is never
                // null, just empty when nothing remains.
                if (info.login_way != AccountInfo.QQ_LOGIN && info.login_way != AccountInfo.WX_LOGIN) {
                    sessions.add(info);
                }
            }
        }
        return sessions;
    }

    /**
     * Merges database rows, in database order, with the external entries. Example: database [a, b]
     * and file [b', c] give [a, b with the password from b', c], because a matching user name
     * keeps the database entry but takes the file's password, and unmatched file entries are
     * appended.
     */
    public List<PublicUserInfo> getUserList(Context context) {
        //sqlite缓存的用户列表
        List<PublicUserInfo> list = new ArrayList<>();
        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions != null && sessions.length > 0) {
            for (Session target : sessions) {
                PublicUserInfo publicUserInfo = new PublicUserInfo();
                publicUserInfo.username = target.userName;
                publicUserInfo.userid = target.sessionId;
                publicUserInfo.password = target.password;
                publicUserInfo.login_way = target.loginWay;
                publicUserInfo.login_info = target.loginInfo;
                publicUserInfo.portrait_url = target.avatarUrl;

                list.add(publicUserInfo);
            }
        }

        // Null when the file is empty, missing or unreadable, which this check covers.
        List<PublicUserInfo> files = getSDCardSessions(context); //获取文件中保存的数据
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                PublicUserInfo user = files.get(i);
                boolean addNew = true;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).username.equals(user.username)) {
                        addNew = false;
                        list.get(j).password = user.password;//同步老用户的新密码
                        break;
                    }
                }
                if (addNew) {
                    list.add(user);
                }
            }
        }
        return list;
    }

    /**
     * Returns the provider's list when existLdAppStore is true, otherwise the parsed file; null
     * for an empty file or on any exception.
     */
    private List<PublicUserInfo> getSDCardSessions(Context context) {
        try {
            if (ProviderUtils.existLdAppStore(context)) {
                return ProviderUtils.getUserInfo(context);
            } else {
                // 取出文件中保存的用户信息
                String filePath = publicNewUserFilePath;
                List<PublicUserInfo> saveAccountList;
                synchronized (filePath) {
                    String json = read(filePath);
                    saveAccountList = parserJson(json);
                }
                return saveAccountList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void deleteUser(Context context, String userName) {
        try {
            if (userName == null) {
                return;
            }
            //存在LdAppStore时使用其存储接口，否则使用sdcard数据
            if (ProviderUtils.existLdAppStore(context)) {
                // 删除SqliteDB用户信息
                UserDataBase.getInstance(context).deleteByUserName(userName);
                // Provider branch: the database row is removed first, then the provider entry.
                ProviderUtils.deleteUserInfo(context, userName);
            } else {
                String filePath = publicNewUserFilePath;
                synchronized (filePath) {
                    // The list is the database-plus-file merge from getUserList, so on a match the
                    // file is rewritten with that whole merged list, including entries that were
                    // only in the database; with no match nothing is written or deleted.
                    List<PublicUserInfo> userList = getUserList(context);
                    if (userList == null || userList.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).username.equals(userName)) {
                            // 移除指定的用户名的缓存
                            userList.remove(i);
                            // 删除SqliteDB用户信息
                            UserDataBase.getInstance(context).deleteByUserName(userName);

                            String json = toJson(userList);
                            // 保存最新的属性
                            write(json, filePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取缓存文件中保存的第一个用户信息
    public PublicUserInfo getFrontUser(Context context) {
        // Takes the first entry from the provider or the file, or null when there is none; the
        // database is not consulted.
        PublicUserInfo info = null;
        List<PublicUserInfo> userList = getSDCardSessions(context);
        if (userList != null && !userList.isEmpty()) {
            info = userList.get(0);
        }
        return info;
    }

    private String read(String filePath) {
        StringBuilder content = new StringBuilder();
        try {
            File file = new File(filePath);
            // A missing path or a directory yields an empty string, which parserJson turns into
            // null.
            if (!file.exists() || !file.isFile()) {
                return "";
            }
            BufferedReader br = new BufferedReader(new FileReader(file));
            String str;
            while ((str = br.readLine()) != null) {
                // Lines are concatenated without their line breaks before decryption.
                content.append(str);
            }
            br.close();

            // Decryption runs only on non-empty content; if an exception is printed, whatever
            // content holds at that moment is returned.
            if (!TextUtils.isEmpty(content.toString())) {
                AesUtil aesUtil = new AesUtil();
                content = new StringBuilder(aesUtil.getDesString(content.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content.toString();

    }

    private void write(String content, String filePath) {
        try {
            File file = new File(filePath);
            // The directory is everything up to and including the last slash: for the new file's
            // path ending in /ldsdk/ld_new_user_info.properties it ends with /ldsdk/, which is
            // created if absent.
            String dirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File d = new File(dirPath);
            if (!d.exists() || !d.isDirectory()) {
                d.mkdirs();
            }
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            // 覆盖写入，不追加到文件末尾
            FileWriter writer = new FileWriter(file, false);

            // The writer was opened with append false, so the encrypted text replaces the whole
            // file instead of extending it.
            AesUtil aesUtil = new AesUtil();
            writer.write(aesUtil.getEncString(content));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"list":[...]} with the keys userName, password, loginInfo, loginWay, portrait_url
     * and userid, the same keys parserJson reads back.
     */
    public String toJson(List<PublicUserInfo> list) {
        try {
            // A null or empty list gives null, not a JSON object with an empty list.
            if (list == null || list.size() <= 0) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray data = new JSONArray();
            PublicUserInfo inPublicUserInfo;
            JSONObject rowData;
            for (int i = 0; i < list.size(); i++) {
                inPublicUserInfo = list.get(i);
                rowData = new JSONObject();
                rowData.put("userName", inPublicUserInfo.username);
                rowData.put("password", inPublicUserInfo.password);
                rowData.put("loginInfo", inPublicUserInfo.login_info);
                rowData.put("loginWay", inPublicUserInfo.login_way);
                rowData.put("portrait_url", inPublicUserInfo.portrait_url);
                rowData.put("userid", inPublicUserInfo.userid);
                data.put(rowData);
            }
            json.put("list", data);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<PublicUserInfo> parserJson(String content) {
        List<PublicUserInfo> userList = null;
        try {
            // Null or empty content returns null; invalid JSON or a missing list key throws inside
            // the try and also leaves the result null.
            if (content != null && content.length() > 0) {
                JSONObject json = new JSONObject(content);
                JSONArray array = json.getJSONArray("list");
                userList = new ArrayList<>();
                JSONObject userJson;
                PublicUserInfo userInfo;

                // If an element fails partway through, the exception is printed and the entries
                // parsed so far are returned.
                for (int i = 0; i < array.length(); i++) {
                    userJson = array.getJSONObject(i);
                    userInfo = new PublicUserInfo();
                    userInfo.username = userJson.optString("userName");
                    userInfo.password = userJson.optString("password");
                    userInfo.login_info = userJson.optString("loginInfo");
                    // The opt reads tolerate missing keys: absent strings become empty and an
                    // absent loginWay becomes 0.
                    userInfo.login_way = userJson.optInt("loginWay");
                    userInfo.portrait_url = userJson.optString("portrait_url");
                    userInfo.userid = userJson.optString("userid");
                    userList.add(userInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }
}
