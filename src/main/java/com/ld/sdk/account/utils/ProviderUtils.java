/*
 * Shares account data with other apps through ContentResolver.call on fixed provider authorities.
 * The account list travels as one AesUtil-encrypted JSON string: getUserInfo decrypts and parses
 * it. updateUserInfo and deleteUserInfo read the list, change it, and write the whole list back
 * with the write method. Both are synchronized on the class, so their read-modify-write steps do
 * not interleave within this process. The other calls ask a provider for device values and treat a
 * null Bundle as the provider being absent.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ProviderUtils {

    /**
     * 调用方法键
     */
    public static final String EXIST = "exist", READ = "read", WRITE = "write", IMEI = "imei", EINDEX = "eindex";
    /**
     * 共享数据提供者名称
     */
    public static final String LD_STORE_PROVIDER_NAME = "com.android.flysilkworm.app.shared", LD_APP_STORE_PROVIDER_NAME = "com.ld.phonestore.app.shared", LD_YUNPHONE_PROVIDER_NAME = "com.ld.dianquan.app.shared";

    /**
     * 读取账号管理器账号信息
     */
    public static List<PublicUserInfo> getUserInfo(Context context) {
        // Accounts are read only from LD_STORE_PROVIDER_NAME.
        Uri uri = Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
        try {
            Bundle bundle = context.getContentResolver().call(uri, READ, null, null);
            // There are three kinds of result. It returns null when the provider gives no bundle
            // or throws, and an empty list when the provider holds no accounts. Otherwise it
            // returns the parsed list, which is also null if parsing throws.
            if (bundle == null) return null;
            String userInfoStr = bundle.getString("user_info");
            if (TextUtils.isEmpty(userInfoStr)) return new ArrayList<>();
            AesUtil aesUtil = new AesUtil();
            String infoList = aesUtil.getDesString(userInfoStr);
            List<PublicUserInfo> publicUserInfoList = null;
            try {
                publicUserInfoList = AccountFileSystem.parserJson(infoList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return publicUserInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新账号管理器账号信息
     */
    public synchronized static boolean updateUserInfo(Context context, PublicUserInfo info) {
        try {
            List<PublicUserInfo> accounts = getUserInfo(context);
            // null means the list could not be read: writing now would erase the other accounts.
            if (accounts == null) return false;
            String accountList = AccountFileSystem.getInstance().toJson(
                    getNewAccountList(accounts, info));
            AesUtil aesUtil = new AesUtil();
            String infoList = aesUtil.getEncString(accountList);
            Uri uri = Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
            Bundle bundle = context.getContentResolver().call(uri, WRITE, infoList, null);

            // Success only means the provider returned a bundle.
            return bundle != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized static boolean deleteUserInfo(Context context, String username) {
        try {
            List<PublicUserInfo> accounts = getUserInfo(context);
            // There is nothing to delete when the list is empty or could not be read.
            if (accounts == null || accounts.isEmpty()) {
                return false;
            }
            for (int i = 0; i < accounts.size(); i++) {
                PublicUserInfo account = accounts.get(i);
                // Only the first account with a matching username is removed. The local
                // UserDataBase row is deleted before the provider write, even if that write then
                // fails.
                if (account.username.equals(username)) {
                    accounts.remove(i);
                    UserDataBase dataBase = UserDataBase.getInstance(context);
                    dataBase.deleteByUserName(username);
                    AesUtil aesUtil = new AesUtil();
                    String infoList = aesUtil.getEncString(AccountFileSystem.getInstance().toJson(accounts));
                    Uri uri = Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
                    Bundle bundle = context.getContentResolver().call(uri, WRITE, infoList, null);
                    return bundle != null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no account has that username.
        return false;
    }

    /**
     * 获取native登录云手机商店状态
     */
    public static boolean existLdAppStore(Context context) {
        try {
            Uri uri = Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
            // The provider counts as present whenever it answers with any bundle.
            Bundle bundle = context.getContentResolver().call(uri, EXIST, "", null);
            return bundle != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        try {
            Uri uri = Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
            Bundle bundle = context.getContentResolver().call(uri, IMEI, "", null);
            // Falls back to the LD_APP_STORE_PROVIDER_NAME provider when the first gives no
            // bundle. An exception from the first provider skips the fallback and returns an empty
            // string.
            if (bundle == null) {
                uri = Uri.parse("content://" + LD_APP_STORE_PROVIDER_NAME);
                bundle = context.getContentResolver().call(uri, IMEI, "", null);
            }
            if (bundle == null) return "";
            return bundle.getString("imei");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Uri getLdStoreAuthority() {
        return Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
    }
    public static Uri getLdAppStoreAuthority() {
        return Uri.parse("content://" + LD_APP_STORE_PROVIDER_NAME);
    }
    public static Uri getLdYunPhoneAuthority() {
        return Uri.parse("content://" + LD_YUNPHONE_PROVIDER_NAME);
    }

    /**
     * Builds a new list with info at the front. When a username repeats in browseList, only its
     * first entry is kept, and the entry with info's username is dropped before info is added. For
     * example, browseList a, b, a with info named b gives b (info) then a.
     */
    public static List<PublicUserInfo> getNewAccountList(List<PublicUserInfo> browseList, PublicUserInfo info) {
        List<PublicUserInfo> historyList = new ArrayList<>();
        // An empty browseList simply gives a list holding only info.
        if (browseList.size() != 0) {
            for (PublicUserInfo accountHistory : browseList) {
                boolean isAccountNo = true;
                for (PublicUserInfo history : historyList) {
                    if (history.username.equals(accountHistory.username)) {
                        isAccountNo = false;
                        break;
                    }
                }
                if (isAccountNo) {
                    historyList.add(accountHistory);
                }
            }

            for (int i = 0; i < historyList.size(); i++) {
                PublicUserInfo history = historyList.get(i);
                if (info.username.equals(history.username)) {
                    // Usernames are unique after the loop above, so stopping at the first match
                    // removes every old entry for info.
                    historyList.remove(history);
                    break;
                }
            }
            historyList.add(0, info);

        } else {
            historyList.add(info);
        }
        return historyList;
    }

    public static String getEindex(Context context, Uri uri){
        try {
            // Sends the caller's package name as the argument and reads the answer from the eindex
            // key. An absent provider or an exception gives an empty string.
            Bundle bundle = context.getContentResolver().call(uri, EINDEX, context.getPackageName(), null);
            if (bundle == null) return "";
            return bundle.getString(EINDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
