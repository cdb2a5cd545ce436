package com.obranix.mengbao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obranix.mengbao.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地作品库：database.db（DatabaseHelper 的同一个文件）里的 albums 表。
 */
public class AlbumCounter {

    // 每页作品数
    static final int PAGE_SIZE = 20;

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS albums ("
            + "file_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, item_id TEXT, album_id TEXT DEFAULT '0', "
            + "makeup TEXT, score INTEGER, scores TEXT, thumb_w INTEGER, thumb_h INTEGER, "
            + "visit_auth TEXT DEFAULT '0', add_time INTEGER)";

    private SQLiteDatabase database;

    // 打开 database.db 并建好表（FacePointDao 同用）；失败时返回 null
    static SQLiteDatabase openDatabase(String createTable) {
        try {
            new File(DatabaseHelper.databaseDir).mkdirs();
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.databaseDir + "/database.db", null);
            database.execSQL(createTable);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    // 打开数据库，成功返回 true
    public boolean open() {
        database = openDatabase(CREATE_TABLE);
        return database != null;
    }

    public void close() {
        closeDatabase(database);
        database = null;
    }

    // 记下一件新作品
    public void insert(String fileName, String itemId, String makeup, int score, String scores, int thumbW, int thumbH) {
        database.execSQL("INSERT INTO albums (file_name, item_id, album_id, makeup, score, scores, thumb_w, thumb_h, add_time) "
                + "VALUES (?, ?, '0', ?, ?, ?, ?, ?, ?)",
                new Object[] {fileName, itemId, makeup, score, scores, thumbW, thumbH, System.currentTimeMillis() / 1000});
    }

    // 第 page 页（从 1 起）的作品，新的在前；每项为列名到值的 HashMap
    public ArrayList getAlbums(int page) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = database.rawQuery("SELECT * FROM albums ORDER BY file_id DESC LIMIT ? OFFSET ?",
                new String[] {PAGE_SIZE + "", (Math.max(page, 1) - 1) * PAGE_SIZE + ""});
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public void delete(int fileId) {
        database.execSQL("DELETE FROM albums WHERE file_id = ?", new Object[] {fileId});
    }

    // 该作品是否已发布（有 album_id）
    public boolean isPublished(String fileName) {
        Cursor cursor = database.rawQuery("SELECT album_id FROM albums WHERE file_name = ?", new String[] {fileName});
        boolean published = false;
        if (cursor.moveToFirst()) {
            String albumId = cursor.getString(0);
            published = albumId != null && !albumId.equals("") && !albumId.equals("0");
        }
        cursor.close();
        return published;
    }

    // 发布成功后记下相册 id 和 item id
    public void addPublished(String fileName, String albumId, String itemId) {
        database.execSQL("UPDATE albums SET album_id = ?, item_id = ? WHERE file_name = ?",
                new Object[] {albumId, itemId, fileName});
    }

    // 打开数据库并返回是否有作品记录；没有记录时不保持打开
    public boolean hasRecords() {
        if (!open()) {
            return false;
        }
        if (getCount() > 0) {
            return true;
        }
        close();
        return false;
    }

    public int getCount() {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM albums", null);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM albums");
    }
}
