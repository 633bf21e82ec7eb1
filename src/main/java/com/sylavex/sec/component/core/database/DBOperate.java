/*
 * Implements the data-access contract by handing each call to an SQLiteDatabase obtained from a
 * DBHelper built on the application context. Writing methods fetch the writable database and run
 * their work inside one transaction. They commit only if no exception escapes; otherwise they log
 * it and return 0 or nothing. Query methods return live cursors without a transaction. Both
 * execSQL overloads run without a try, so their exceptions reach the caller. Every method
 * refetches the handle into the shared db field before using it.
 */
package com.sylavex.sec.component.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class DBOperate implements DBInterface {
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * A new instance always starts with dbHelper null, so each DBOperate builds its own DBHelper;
     * AppContext.getContext() must already return a context when this runs.
     */
    public DBOperate() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(AppContext.getContext());
        }
    }

    /**
     * 插入数据向SQLite数据库
     *
     * @param table
     * @param nullColumnHack
     * @param values
     * @return 新插入行的ID，不成功时小于等于0
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns what SQLiteDatabase.insert gives: the new rowId, or -1 when it catches an SQL
        // error itself. An exception it throws leaves count at 0, so any result of 0 or below
        // means no row was added.
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long count = 0;
        try {
            count = db.insert(table, nullColumnHack, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtil.e("Exception", e.getMessage());
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 批量插入数据向SQLite数据库
     */
    @Override
    public void batchExecInsert(String table, String nullColumnHack, List<ContentValues> list) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // insert() catches SQL errors and returns -1 instead of throwing, so a failing row is
            // skipped and the rest still commit; only non-SQL runtime errors roll back the whole
            // batch.
            for (ContentValues contentValues : list) {
                db.insert(table, nullColumnHack, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量修改数据向SQLite数据库
     */
    @Override
    public void batchExecUpdate(String table, List<ContentValues> list, String whereClause, List<String[]> whereArgs) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Pairs list entry i with whereArgs entry i, so whereArgs needs at least list.size()
            // entries. With 3 values and 2 arg arrays, get(2) throws and the two earlier updates
            // roll back.
            for (int i = 0; i < list.size(); i++) {
                db.update(table, list.get(i), whereClause, whereArgs.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量删除数据向SQLite数据库
     */
    @Override
    public void batchExecDelete(String table, String whereClause, List<String[]> whereArgs) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Runs one delete per whereArgs entry with the same clause. With "id=?" and
            // [["1"],["2"]], both rows go in one transaction, and an error in either undoes both.
            for (int i = 0; i < whereArgs.size(); i++) {
                db.delete(table, whereClause, whereArgs.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 修改数据向SQLite数据库
     *
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return 修改的条数
     */
    @Override
    public int Update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int count = 0;
        try {
            // count is the number of rows changed; 0 covers both no match and a caught exception,
            // and callers cannot tell these apart.
            count = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtil.e("Exception", e.getMessage());
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 删除数据向SQLite数据库
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return 删除的条数
     */
    @Override
    public int Delete(String table, String whereClause, String[] whereArgs) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int count = 0;
        try {
            // As in Update, 0 means either no row matched or the delete threw.
            count = db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtil.e("Exception", e.getMessage());
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 查询数据向SQLite数据库
     *
     * @param table         表名
     * @param columns       查询的列名称
     * @param selection     WHERE之后的语句,类似：columnName= ? and columnName2 =?...
     * @param selectionArgs WHERE语句中对应的值
     * @param groupBy       GROUP BY之后的语句
     * @param having        HAVING之后的语句
     * @param orderBy       ORDER BY之后的语句
     * @return 查询结果，出错时为null
     */
    @Override
    public Cursor Query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // No transaction is opened. The returned Cursor is live, so the caller must close it, and
        // null means the query threw.
        try {
            db = dbHelper.getReadableDatabase();
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            db = dbHelper.getReadableDatabase();
            return db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void execSQL(String sql) {
        // Unlike the other writers, there is no transaction or catch here, so an SQL error
        // propagates to the caller.
        db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        db = dbHelper.getWritableDatabase();
        db.execSQL(sql, bindArgs);

    }

    /**
     * 批量替换
     *
     * @param table
     * @param nullColumnHack
     * @param list
     */
    @Override
    public void batchExecreplace(String table, String nullColumnHack, List<ContentValues> list) {
        // All rows go in one transaction. replace() catches SQL errors and returns -1 like
        // insert(), so a failing row is skipped rather than rolling back the rest.
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues contentValues : list) {
                // Each replace removes any row clashing on a UNIQUE column and inserts a new one.
                db.replace(table, nullColumnHack,
                        contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtil.e("Exception", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 替换
     */
    @Override
    public void replace(String table, String nullColumnHack, ContentValues values) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The rowId that replace() returns is discarded, so callers learn nothing about
            // success.
            db.replace(table, nullColumnHack, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtil.e("Exception", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

}
