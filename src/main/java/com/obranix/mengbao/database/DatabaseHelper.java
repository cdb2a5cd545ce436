/*
 * Opens an SQLite database file in the app directory, first copying a bundled raw resource there
 * when the file is missing. open must run before the database is used, and close releases it only
 * while it is open. An existing file is reused as is, so later changes to the bundled resource do
 * not reach it.
 */
package com.obranix.mengbao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper {
	
	public static final String databaseDir = AppUtils.getAppDir();
	private SQLiteDatabase database;
	private Context context;
	/**
	 * 每次向将数据库输出到SD卡上时，数据的大小
	 */
	private final int bufferSize = 400000;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * 将打开数据库
	 * 
	 */
	public void open() {
	    String databaseFilename = databaseDir + "/" + "database.db";
		database = copyAndOpen(databaseFilename);
	}

	/**
	 * 将数据库从raw文件夹下复制到SD上，如果SD上有相应的数据库则不会执行复制
	 * @param databaseFilename  将数据库复制到 SD上的路径，包括数据库名称
	 * @return 复制成功时返回打开的数据库对象；目录创建失败时返回null；否则返回当前的数据库对象
	 */
	private SQLiteDatabase copyAndOpen(String databaseFilename) {
		File dirFile = new File(databaseDir);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level; if that fails, null is returned and no
			// copy is attempted.
			if (!dirFile.mkdir()) {
				Log.d("error", "mkdir fail");
				return null;
			}
		}
		// The raw resource is copied only when the file is absent. If the file exists, it is
		// opened directly.
		if(!(new File(databaseFilename).exists())){
			//获取数据库流
			InputStream is = context.getResources().openRawResource(R.raw.database);
			FileOutputStream fos = null;
			boolean copied = false;
			try {
				fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
				  fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				copied = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				AppUtils.closeQuietly(fos);
				AppUtils.closeQuietly(is);
			}
			// A failed copy deletes the partial file so the next open tries the copy again. The
			// database reference already held is returned, which is null on the first open.
			if (!copied) {
				new File(databaseFilename).delete();
				return database;
			}
		}
		// openOrCreateDatabase creates an empty database if the file is absent at this point.
		database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		return database;
	}
	
	/**
	 * 将打开的数据库关闭
	 */
	public void close(){
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
