/*
 * Stores login sessions in a local SQLite table, one row per user name, behind a singleton created
 * on the first getInstance call. The constructor opens a writable database through the nested
 * DatabaseHelper; if that fails, mDb stays null and the public methods return false or null
 * instead of throwing. Writes pass through parseContentValues and reads through getSession, which
 * mirror each other: the user id is stored with an "ld" prefix that reads strip, and the password
 * is kept only in new_password via AesUtil. Queries sort by last_login_time descending, so the
 * most recently written session comes first.
 */
package com.ld.sdk.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {

    /**
     * These names are also the schema built in onCreate, so a change here needs a DB_VERSION
     * increase, because only onUpgrade recreates the table.
     */
    private static final String TABLE_NAME_SESSION = "session";
    private static final String USERNAME = "user_name";
    private static final String USERID = "user_id";
    private static final String OLDID = "old_id";
    private static final String MOBILE = "mobile";

    private static final String PASSWORD = "password";
    private static final String MONEY = "money";
    private static final String EMAIL = "email";
    private static final String AUTOLOGIN = "auto_login";
    private static final String LASTLOGINTIME = "last_login_time";
    private static final String HIDEBINDPHONE = "hide_bind_phone";
    private static final String NEWPASSWORD = "new_password";

    private static final String LOGINWAY = "login_way";
    private static final String LOGININFO = "login_info";

    /**
     * Created on the first getInstance call and kept for the process; the context passed on later
     * calls is ignored.
     */
    private static UserDataBase instance;

    private SQLiteDatabase mDb;

    private UserDataBase(Context context) {
        try {
            DatabaseHelper dh = new DatabaseHelper(context);
            mDb = dh.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataBase(context);
        }
        return instance;
    }

    /**
     * Returns the most recent row whose user_name matches exactly, or null for a null name, no
     * match, or an unavailable database.
     */
    public Session getSessionByUserName(String userName) {
        try {
            if (userName == null) {
                return null;
            } else {
                String whereString = USERNAME + "=?";
                String args[] = new String[]{userName};
                Session session = getSessionByArgs(whereString, args);
                if (session != null) {
                    return session;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean deleteAllModels() {
        try {
            if (mDb == null) {
                return false;
            }
            int result = mDb.delete(TABLE_NAME_SESSION, null, null);
            // True only if at least one row was removed, so an already empty table reports false.
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteByUserName(String userName) {
        try {
            if (mDb == null) {
                return false;
            }
            final String WHERE = USERNAME + " = ?";
            final String[] WHEREARGS = new String[]{userName};
            int result = mDb.delete(TABLE_NAME_SESSION, WHERE, WHEREARGS);
            // SQLiteDatabase.delete returns a row count, so this is true even when no row matched;
            // only a null mDb or an exception gives false.
            return result != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs a caller-supplied selection and maps only the first row, which under the descending
     * last_login_time order is the most recently written match.
     */
    public Session getSessionByArgs(String whereString, String args[]) {
        try {
            if (mDb == null) {
                return null;
            }
            Session session = null;
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, whereString, args, null, null, LASTLOGINTIME + " desc ");
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                session = getSession(cursor);
            }
            cursor.close();
            Logger.d("getSessionBySeletion");
            return session;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every stored session, newest first, or null rather than an empty array when there
     * are no rows; a null mDb throws inside the try and also gives null.
     */
    public Session[] getAllSessions() {
        try {
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, null, null, null, null, LASTLOGINTIME + " desc ");
            List<Session> sessionList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Session session = getSession(cursor);
                    sessionList.add(session);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Session[] sessions = null;
            if (sessionList.size() > 0) {
                sessions = sessionList.toArray(new Session[sessionList.size()]);
            }
            return sessions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Upserts by user name: it updates the matching rows and inserts a new row if none matched.
     * insert returns -1 on failure, so rows > 0 covers both outcomes. Each write restamps
     * last_login_time, which moves this session to the front of later queries.
     */
    public boolean update(Session session) {
        try {
            if (session == null || mDb == null) {
                return false;
            }
            ContentValues contentValues = parseContentValues(session);
            String whereString = USERNAME + "=?";
            String[] whereArgs = new String[]{session.userName};
            long rows = mDb.update(TABLE_NAME_SESSION, contentValues, whereString, whereArgs);
            if (rows <= 0) {
                rows = mDb.insert(TABLE_NAME_SESSION, null, contentValues);
            }
            if (rows > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Matches accountId against user_name, like deleteByUserName, but returns true only when at
     * least one row was removed.
     */
    public boolean removeSessionByAccountId(String accountId) {
        try {
            if (mDb == null) {
                return false;
            }
            final String WHERESTRING = USERNAME + "=?";
            final String[] replaceArgs = new String[]{accountId};
            return mDb.delete(TABLE_NAME_SESSION, WHERESTRING, replaceArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds a Session from the current cursor row, undoing parseContentValues; for example, a
     * stored user_id of "ld123" gives sessionId "123".
     */
    private Session getSession(Cursor cursor) {
        Session session = new Session();
        session.sessionId = cursor.getString(cursor.getColumnIndex(USERID)).replaceFirst("^ld", "");
        session.userName = cursor.getString(cursor.getColumnIndex(USERNAME));
        session.oldId = cursor.getString(cursor.getColumnIndex(OLDID));
        session.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
        session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
        session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        session.autoLogin = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
        session.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
        session.hideBindPhone = cursor.getInt(cursor.getColumnIndex(HIDEBINDPHONE));
        session.loginWay = cursor.getInt(cursor.getColumnIndex(LOGINWAY));
        session.loginInfo = cursor.getString(cursor.getColumnIndex(LOGININFO));
        // avatarUrl is read from the email column, the same value as email, because
        // parseContentValues stores avatarUrl there when email is empty.
        session.avatarUrl = cursor.getString(cursor.getColumnIndex(EMAIL));
        try {
            session.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            session.newPassword = cursor.getString(cursor.getColumnIndex(NEWPASSWORD));
            // Rows written by parseContentValues have an empty password column and the encoded
            // value in new_password, so password is replaced by the decoded new_password whenever
            // that column is non-null; rows with a null new_password keep the password column as
            // read.
            if(session.newPassword != null){
                session.password = new AesUtil().getDesString(session.newPassword);
            }
        } catch (Exception e) {
            // Any password already read from the cursor is kept; only newPassword is cleared.
            session.newPassword = null;
        }
        return session;
    }

    private ContentValues parseContentValues(Session session) {
        if (session == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // getSession strips this prefix again; a null sessionId is stored as "ldnull" by string
        // concatenation.
        values.put(USERID, "ld" + session.sessionId);
        values.put(USERNAME, session.userName);
        AesUtil aesUtil = new AesUtil();
        // The plain password column is always blanked; only the AesUtil form in new_password is
        // kept.
        values.put(PASSWORD, "");
        values.put(NEWPASSWORD, aesUtil.getEncString(session.password));
        values.put(MOBILE, session.mobile);
        values.put(LOGINWAY, session.loginWay);
        values.put(LOGININFO, session.loginInfo);
        values.put(MONEY, session.money);
        values.put(OLDID, session.oldId);
        String email;
        // Falls back to avatarUrl when email is null or empty, so the email column may hold an
        // avatar URL.
        if (session.email == null || session.email.equals("")) {
            email = session.avatarUrl;
        } else {
            email = session.email;
        }
        values.put(EMAIL, email);
        values.put(AUTOLOGIN, session.autoLogin);
        // Records the time of this write, so every update or insert moves the row to the top of
        // the descending order.
        values.put(LASTLOGINTIME, System.currentTimeMillis());
        values.put(HIDEBINDPHONE, session.hideBindPhone);
        return values;
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        private final static String DB_NAME = "user_db";
        private final static int DB_VERSION = 5;

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // SQLite accepts these type names as written; by its affinity rules, String and
                // long get NUMERIC affinity and integer gets INTEGER.
                db.execSQL("create table if not exists "
                        + TABLE_NAME_SESSION
                        + " ( _id integer primary key autoincrement "
                        + " , " + MOBILE + " String"
                        + ", " + USERID + " String"
                        + ", " + USERNAME + " String"
                        + ", " + OLDID + " String"
                        + ", " + PASSWORD + " String " + ", " + NEWPASSWORD + " String "
                        + ", " + EMAIL + " String " + ", " + MONEY + " integer"
                        + ", " + AUTOLOGIN + " integer" + ", " + LASTLOGINTIME + " long" + ", " + HIDEBINDPHONE + " integer" + ", " + LOGINWAY + " integer" + ", " + LOGININFO + " String" + ");");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SESSION);
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion > newVersion) {
                db.setVersion(DB_VERSION);
            }
        }
    }
}
