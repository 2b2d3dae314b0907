package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' DbUtils: keeps model objects in the app database "xutils.db", one table per class
 * (named by its simple name), one column per non-static field incl. superclass fields: the int field "id"
 * is the autoincrement key, the others (Strings) are TEXT columns.
 */
public class DbUtils {
	private static final String DB_NAME = "xutils.db";
	private final Context context;

	private DbUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context);
	}

	/** The first row matching the selector as a new model object; null if none or the table is missing. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		WhereBuilder where = selector.getWhere();
		SQLiteDatabase db = open();
		try {
			if (!tableExists(db, type)) {
				return null;
			}
			Cursor c = db.query(type.getSimpleName(), null, where.getWhereClause(), where.getWhereArgs(), null,
					null, null, "1");
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				Object entity = type.newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(f.getName());
					f.set(entity, f.getType() == int.class ? (Object) c.getInt(i) : c.getString(i));
				}
				return (T) entity;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	/** Inserts the entity as a new row (creating the table if missing) and sets its id to the new key. */
	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		SQLiteDatabase db = open();
		try {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
			ContentValues values = new ContentValues();
			Field id = null;
			for (Field f : fields(type)) {
				if (f.getName().equals("id")) {
					id = f;
					sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
				} else {
					put(values, f, entity);
					sql.append(f.getName()).append(" TEXT, ");
				}
			}
			db.execSQL(sql.substring(0, sql.length() - 2) + ")");
			long key = db.insertOrThrow(type.getSimpleName(), null, values);
			if (id != null) {
				id.setInt(entity, (int) key);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	/** Writes the named columns of entity into the rows matching where. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
		Class<?> type = entity.getClass();
		SQLiteDatabase db = open();
		try {
			ContentValues values = new ContentValues();
			for (String column : updateColumnNames) {
				put(values, field(type, column), entity);
			}
			db.update(type.getSimpleName(), values, where.getWhereClause(), where.getWhereArgs());
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		SQLiteDatabase db = open();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + entityType.getSimpleName());
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	private SQLiteDatabase open() {
		return context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	private static boolean tableExists(SQLiteDatabase db, Class<?> type) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { type.getSimpleName() });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The stored fields of type and its superclasses, made accessible. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
			for (Field f : t.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field field(Class<?> type, String column) throws NoSuchFieldException {
		for (Field f : fields(type)) {
			if (f.getName().equals(column)) {
				return f;
			}
		}
		throw new NoSuchFieldException(column);
	}

	private static void put(ContentValues values, Field f, Object entity) throws IllegalAccessException {
		values.put(f.getName(), (String) f.get(entity));
	}
}
