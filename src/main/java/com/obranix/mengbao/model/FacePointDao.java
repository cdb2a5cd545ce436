package com.obranix.mengbao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做好的头像记录：database.db 里的 faces 表（名字、文件、分数 JSON、特征点 JSON、缩略图尺寸）。
 */
public class FacePointDao {

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS faces ("
            + "face_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, file TEXT, scores TEXT, facepoints TEXT, "
            + "thumb_w INTEGER, thumb_h INTEGER, add_time INTEGER)";

    private SQLiteDatabase database;

    public boolean open() {
        database = AlbumCounter.openDatabase(CREATE_TABLE);
        return database != null;
    }

    public void close() {
        AlbumCounter.closeDatabase(database);
        database = null;
    }

    public void save(String name, String file, String scores, String facePoints, int thumbW, int thumbH) {
        database.execSQL("INSERT INTO faces (name, file, scores, facepoints, thumb_w, thumb_h, add_time) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {name, file, scores, facePoints, thumbW, thumbH, System.currentTimeMillis() / 1000});
    }

    // 头像的特征点；没有记录或无法解析时为空数组
    public JSONArray getFacePoints(String name) {
        try {
            return new JSONArray(latest("facepoints", name, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    // 制作头像时探测的分数（icon_score 等）；没有记录或无法解析时为空对象
    public JSONObject getScores(String name) {
        try {
            return new JSONObject(latest("scores", name, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // 头像最新一条记录的一列，没有时为 empty
    private String latest(String column, String name, String empty) {
        if (database == null) {
            return empty;
        }
        Cursor cursor = database.rawQuery("SELECT " + column + " FROM faces WHERE name = ? ORDER BY face_id DESC LIMIT 1",
                new String[] {name});
        String value = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : empty;
        cursor.close();
        return value;
    }

    // 打开数据库并返回是否有头像记录；没有记录时不保持打开
    public boolean hasRecords() {
        if (!open()) {
            return false;
        }
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM faces", null);
        boolean has = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        if (!has) {
            close();
        }
        return has;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM faces");
    }
}
