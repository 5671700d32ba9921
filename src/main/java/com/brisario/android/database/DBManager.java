/*
 * Wraps the database opened by DBHelper with insert, query, update and delete calls for the letter
 * and letter_list tables. The constructor opens one writable connection, which every method shares
 * until closeDB closes it. Row-level methods filter or tag by the uid MemberCache holds at call
 * time, so switching users changes what they see without reopening. getDataCount, deleteTable and
 * refreshDB instead act on a whole table for all users. Query errors are logged and give empty
 * results, and most write methods turn exceptions into a false return.
 */
package com.brisario.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.brisario.android.model.NLetter;
import com.brisario.android.model.NMessageLetter;
import com.brisario.android.utils.cache.MemberCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DBManager {

    /**
     * Kept so refreshDB can rerun the helper's onCreate on the same connection.
     */
    private DBHelper helper;
    /**
     * The one shared connection: opened in the constructor and closed by closeDB.
     */
    private SQLiteDatabase db;

    //数据表名
    private String TABLE_NAME_LETTER = DBHelper.TABLE_NAME_LETTER;
    private String TABLE_NAME_LETTER_LIST = DBHelper.TABLE_NAME_LETTER_LIST;

    public DBManager(Context conext) {
        helper = new DBHelper(conext);
        // getWritableDatabase first runs DBHelper.onCreate or onUpgrade when needed, and it sits
        // outside any try, so an open failure propagates to the caller.
        db = helper.getWritableDatabase();
    }

    /********************************************************************  收到的私信 **********************************************************************/

    /**
     * 添加letter
     * @param letter
     * @return
     */
    public boolean addLetter(NLetter letter) {
        Log.i("TTTT", "addLetter");
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", letter.getId());
            cv.put("dialog_id", letter.getDialog_id());
            cv.put("target_uid", letter.getTarget_uid());
            cv.put("uid", letter.getUid());
            cv.put("content", letter.getContent());
            cv.put("ctime", letter.getCtime());
            // The owner comes from the current session, not from the letter, so the row belongs to
            // whoever is signed in at insert time.
            cv.put("user_id", MemberCache.getInstance().getUid());
            // insert reports failure by returning -1 rather than throwing.
            return db.insert(TABLE_NAME_LETTER, null, cv) != -1;
        } catch (Exception e) {
            Log.e("TTTT", "addLetter exception!");
            return false;
        }
    }

    /**
     * 查询dialog_id
     *
     * @param tar_uid
     * @return
     */
    public String queryDialogId(String tar_uid){
        // Starts as empty so that no match, a query error or a NULL column all hand the caller ""
        // rather than null.
        String dia_id = "";
        Cursor c = null;
        String user_id = MemberCache.getInstance().getUid();
        try {
            c = db.rawQuery("SELECT " +"dialog_id" + " FROM " + TABLE_NAME_LETTER
                    + " WHERE " + "target_uid= ?"
                    + " AND user_id=?", new String[]{tar_uid, user_id});
            // Only the first matching row is read, and the query sets no order, so this is just
            // one of possibly several stored rows.
            if (c.moveToNext()) {
                dia_id = c.getString(c.getColumnIndex("dialog_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTTT", "queryDialogId exception!");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return dia_id == null ? "" : dia_id;
    }

    /**
     * query letters with certain target_uid
     *
     * @return
     */
    public List<NLetter> queryLetter(String target_uid) {
        Log.i("TTTT", "queryLetter");
        List<NLetter> letters = new ArrayList<NLetter>();
        Cursor c = null;
        String user_id = MemberCache.getInstance().getUid();
        try {
            // ctime is a TEXT column, so rows sort by string comparison: equal-width timestamps
            // come out in time order, but "9" sorts after "10".
            c = db.rawQuery("SELECT * FROM " + TABLE_NAME_LETTER + " WHERE " + "target_uid=?"
                    + " AND user_id=?" + " ORDER BY ctime", new String[]{target_uid, user_id});
            while (c.moveToNext()) {
                NLetter letter = new NLetter();
                letter.setId(c.getString(c.getColumnIndex("id")));
                letter.setTarget_uid(c.getString(c.getColumnIndex("target_uid")));
                letter.setDialog_id(c.getString(c.getColumnIndex("dialog_id")));
                letter.setUid(c.getString(c.getColumnIndex("uid")));
                letter.setContent(c.getString(c.getColumnIndex("content")));
                letter.setCtime(c.getString(c.getColumnIndex("ctime")));

                letters.add(letter);
            }
        } catch (Exception e) {
            Log.e("TTTT", "queryLetter exception!");
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return letters;
    }

    /********************************************  私信列表 ******************************************************************/

    /**
     * 直接向数据库中插入一条消息
     * @param letter
     */
    public boolean addMessageLetter(NMessageLetter letter) {
        Log.i("TTTT", "addMessageLetter");
        try {
            ContentValues cv = new ContentValues();
            cv.put("dialog_id", letter.getDialog_id());
            cv.put("uid1", letter.getUid1());
            cv.put("uid2", letter.getUid2());
            cv.put("content", letter.getContent());
            cv.put("imageids", letter.getImageids());
            cv.put("nickname1", letter.getNickname1());
            cv.put("nickname2", letter.getNickname2());
            cv.put("avatar1", letter.getAvatar1());
            cv.put("avatar2", letter.getAvatar2());
            cv.put("user_id", MemberCache.getInstance().getUid());
            // uptime is stored as INT so queryMessageLetters can sort numerically. A null or
            // non-numeric value such as "abc" makes parseInt throw, leaving 0, which sorts after
            // every positive uptime.
            int uptime = 0;
            try{
                uptime = Integer.parseInt(letter.getUptime());
            } catch (Exception e1){
                // 无法解析时uptime保持为0
            }
            cv.put("uptime", uptime);
            cv.put("deleted", letter.getDeleted());
            db.insert(TABLE_NAME_LETTER_LIST, null, cv);
            return true;
        } catch (Exception e) {
            Log.e("TTTT", "addMessageLetter exception!");
            return false;
        }
    }

    /**
     * Query all messageLetters
     * @return
     */
    public List<NMessageLetter> queryMessageLetters() {
        Log.i("TTTT", "queryMessageLetters");
        List<NMessageLetter> letters = new ArrayList<NMessageLetter>();
        Cursor cursor = null;
        String user_id = MemberCache.getInstance().getUid();
        try {
            // Rows with deleted = '1' are included; the flag is copied onto each object for the
            // caller to check.
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_LETTER_LIST + " WHERE " + "user_id=?" + " ORDER BY uptime DESC", new String[]{user_id});
            while (cursor.moveToNext()) {
                NMessageLetter letter = new NMessageLetter();
                letter.setDialog_id(cursor.getString(cursor.getColumnIndex("dialog_id")));
                letter.setUid1(cursor.getString(cursor.getColumnIndex("uid1")));
                letter.setUid2(cursor.getString(cursor.getColumnIndex("uid2")));
                letter.setContent(cursor.getString(cursor.getColumnIndex("content")));
                letter.setImageids(cursor.getString(cursor.getColumnIndex("imageids")));
                letter.setNickname1(cursor.getString(cursor.getColumnIndex("nickname1")));
                letter.setNickname2(cursor.getString(cursor.getColumnIndex("nickname2")));
                letter.setAvatar1(cursor.getString(cursor.getColumnIndex("avatar1")));
                letter.setAvatar2(cursor.getString(cursor.getColumnIndex("avatar2")));
                // The stored integer is turned back into a String, so an uptime that failed to
                // parse on insert comes back as "0".
                letter.setUptime(String.valueOf(cursor.getInt(cursor.getColumnIndex("uptime"))));
                letter.setDeleted(cursor.getString(cursor.getColumnIndex("deleted")));
                letters.add(letter);
            }
        } catch (Exception e) {
            Log.e("TTTT", "queryMessageLetters exception!");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return letters;
    }

    //获取数据表内的行数
    public int getDataCount(String tableName) {
        Cursor c = null;
        int i = 0;
        try {
            c = db.rawQuery("SELECT * FROM " + tableName , null);
            while (c.moveToNext()) {
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return i;
    }

    /**
     * 根据dialog_id设置某个messageLetter为deleted=1
     * @param dialog_id
     * @return
     */
    public boolean setDeleteLetterList(String dialog_id){
        Log.e("TTTT", "setDeleteLetterList");
        String user_id = MemberCache.getInstance().getUid();
        boolean tag = false;
        // The UPDATE runs inside a transaction. endTransaction commits only if
        // setTransactionSuccessful was reached and otherwise rolls back. tag turns true once the
        // statement runs, even if no row matched.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + TABLE_NAME_LETTER_LIST + " SET deleted = '1' " +
                    "WHERE " + "dialog_id = ?" + " AND user_id=?", new Object[]{dialog_id, user_id});
            db.setTransactionSuccessful();
            tag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTTT", "setDeleteLetterList exception");
        } finally {
            db.endTransaction();
        }
        return tag;
    }

    /**
     * 根据dialog_id更新某一条消息的详情
     * @param dialog_id
     * @param letter
     * @return
     */
    public boolean updateMessageLetter(String dialog_id, NMessageLetter letter){
        Log.i("TTTT", "updateMessageLetter");
        String user_id = MemberCache.getInstance().getUid();
        try {
            ContentValues cv = new ContentValues();
            cv.put("dialog_id", letter.getDialog_id());
            cv.put("uid1", letter.getUid1());
            cv.put("uid2", letter.getUid2());
            cv.put("content", letter.getContent());
            cv.put("imageids", letter.getImageids());
            cv.put("nickname1", letter.getNickname1());
            cv.put("nickname2", letter.getNickname2());
            cv.put("avatar1", letter.getAvatar1());
            cv.put("avatar2", letter.getAvatar2());
            cv.put("uptime", letter.getUptime());
            cv.put("deleted", letter.getDeleted());
            cv.put("user_id", MemberCache.getInstance().getUid());
            db.update(TABLE_NAME_LETTER_LIST, cv, "dialog_id=? and user_id=?", new String[] { dialog_id, user_id });
        } catch (Exception e) {
            return false;
        }
        // The number of rows update changed is not used, so true is also returned when nothing
        // matched.
        return true;
    }

    //关闭SQLiteDatabase
    public void closeDB() {
        // After this, methods that use db on this instance fail until a new DBManager is created.
        db.close();
    }

    //删除全部数据
    public boolean deleteTable(String tableName) {
        boolean tag = false;
        Log.e("TTTT", "deleteTable");
        db.beginTransaction();
        try {
            // Removes every user's rows but keeps the table and its columns.
            db.execSQL("DELETE FROM " + tableName);
            db.setTransactionSuccessful();
            tag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTTT", "deleteTable exception");
        } finally {
            db.endTransaction();
        }
        return tag;
    }

    //删除表并重新建表
    public void refreshDB(String tableName) {
        // After the drop, onCreate rebuilds only the missing table, because the other one already
        // exists and IF NOT EXISTS skips it. All data in the dropped table is lost.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        System.out.println("clean删除表" + tableName);
        helper.onCreate(db);
    }

    /**
     * 复制SQL数据库到SD内存卡
     *
     * @param context
     */
    public static void copyDB2SD(Context context) {
        // The path joins the app's databases directory with the DATABASE_NAME file name. The copy
        // goes to the external storage root under the same name, and FileOutputStream truncates
        // any earlier copy.
        String dbPath = "/data/data/" + context.getPackageName() + "/databases/nan37.db";
        File dir = new File("/data/data/" + context.getPackageName());
        if(!dir.exists()){
            Log.e("TTT DBManager", "!file.exists()");
        }
        // Logs each entry of the app directory, one log line per name.
        String[] chlid = dir.list();
        for (String string : chlid) {
            Log.e("TTT DBManager", string);
        }
        File dbFile = new File(dbPath);
        try {
            FileInputStream fis = new FileInputStream(dbFile);
            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/nan37.db")).getChannel();
            // Copies inChannel.size() bytes into the output file, starting at position 0. Open or
            // copy errors are only printed, and the method returns normally.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            fis.close();
            outChannel.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
