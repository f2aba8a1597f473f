/*
 * Wraps SQLite databases that are built once from tab-separated asset files and then read by small
 * lookup queries. getDBManager opens and closes the database at once, so onCreate fills it on
 * first use. Each query method opens a readable database, reads its cursor and closes the helper
 * again, so no connection stays open between calls.
 */
package com.nordarix.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.nordarix.bean.MBIT_Question;
import com.nordarix.bean.MBIT_Result;

/**
 * 本地数据库：省份库(默认)和职业测试库(mbit.db)。
 * 第一次打开时从assets下同名目录(去掉.db)里的文本文件建库：每个文件一张表，
 * 文件名即表名，首行是列名，其余每行一条记录，以Tab分隔，id按行序从1开始。
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String DEFAULT_DB = "province.db";
	private final Context context;
	private final String assetDir;

	private DBManager(Context context, String dbName) {
		super(context, dbName, null, 1);
		this.context = context;
		// The asset folder is the name before the first dot; for example, "mbit.db" gives "mbit".
		// A name without a dot makes substring throw.
		this.assetDir = dbName.substring(0, dbName.indexOf('.'));
	}

	/**
	 * 取数据库，dbName为null时为省份库；第一次使用时建库。每次查询后关闭
	 */
	public static DBManager getDBManager(Context context, String dbName) {
		// Uses the application context so the helper does not keep a reference to the caller's
		// activity.
		DBManager manager = new DBManager(context.getApplicationContext(),
				dbName == null ? DEFAULT_DB : dbName);
		// Opening the database is what makes SQLiteOpenHelper run onCreate when the database file
		// does not exist yet.
		manager.getReadableDatabase();
		manager.close();
		return manager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			for (String file : context.getAssets().list(assetDir)) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						context.getAssets().open(assetDir + "/" + file), "UTF-8"));
				String table = file.substring(0, file.indexOf('.'));
				String[] columns = in.readLine().split("\t");
				// Every column is TEXT, and id is an INTEGER PRIMARY KEY left out of the insert.
				// On the fresh table, SQLite therefore numbers the rows 1, 2, 3 in file order.
				db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, "
						+ TextUtils.join(" TEXT, ", columns) + " TEXT)");
				// One placeholder per column; for example, three columns give "?,?,?".
				StringBuilder args = new StringBuilder("?");
				for (int i = 1; i < columns.length; i++) {
					args.append(",?");
				}
				SQLiteStatement insert = db.compileStatement("INSERT INTO " + table + " ("
						+ TextUtils.join(",", columns) + ") VALUES (" + args + ")");
				String line;
				while ((line = in.readLine()) != null) {
					insert.bindAllArgsAsStrings(line.split("\t"));
					insert.executeInsert();
				}
				insert.close();
				in.close();
			}
		} catch (IOException e) {
			// IO errors stop the creation and surface as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The helper is always built with version 1, so this callback is not reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询省份id，也认带"省、市、自治区"等后缀的全名，未知的名字返回0
	 */
	public int queryProvinceIdByName(String name) {
		// The given name is matched against each stored name used as a prefix pattern, so "广东省"
		// LIKE "广东%" matches. The first matching row's id is returned, or 0 when no row matches.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT id FROM province WHERE ? LIKE name || '%'", new String[] { name });
		int id = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		// Closes the helper after each lookup; the next call opens it again.
		close();
		return id;
	}

	/**
	 * 按题号(1~94)取题目
	 */
	public MBIT_Question getMBIT_QuestionById(int id) {
		// Expects an id that exists in the question table, since the row is read right after
		// moveToFirst without checking its result.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT title, item_a_type, item_a_title, item_b_type, item_b_title FROM question WHERE id = ?",
				new String[] { String.valueOf(id) });
		c.moveToFirst();
		MBIT_Question q = new MBIT_Question();
		q.setId(id);
		q.setTitle(c.getString(0));
		q.setItem_a_type(c.getString(1));
		q.setItem_a_title(c.getString(2));
		q.setItem_b_type(c.getString(3));
		q.setItem_b_title(c.getString(4));
		c.close();
		close();
		return q;
	}

	/**
	 * 按类型代码(如ENTJ)取测试结果
	 */
	public MBIT_Result getMBIT_ResultByCode(String code) {
		// Same single-row read as the question lookup, keyed by the type code in the result table.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT typename, description, personality, feild, occupation, advantage, disadvantage, suggest FROM result WHERE code = ?",
				new String[] { code });
		c.moveToFirst();
		MBIT_Result r = new MBIT_Result();
		r.setCode(code);
		r.setTypename(c.getString(0));
		r.setDescription(c.getString(1));
		r.setPersonality(c.getString(2));
		r.setFeild(c.getString(3));
		r.setOccupation(c.getString(4));
		r.setAdvantage(c.getString(5));
		r.setDisadvantage(c.getString(6));
		r.setSuggest(c.getString(7));
		c.close();
		close();
		return r;
	}
}
