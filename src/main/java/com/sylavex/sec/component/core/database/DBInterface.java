/*
 * Contract for a thin data-access layer over SQLite. It covers single-row insert, update, delete,
 * replace and query calls, raw SQL, and batch variants that apply one operation per list entry. In
 * batchExecUpdate each ContentValues is matched by index with the whereArgs array at the same
 * position, while batchExecDelete runs one delete per whereArgs entry.
 */
package com.sylavex.sec.component.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface DBInterface {
    public long insert(String table, String nullColumnHack, ContentValues values);
    public void batchExecInsert(String table, String nullColumnHack, List<ContentValues> list);
    public void batchExecUpdate(String table, List<ContentValues> list, String whereClause, List<String[]> whereArgs);
    public void batchExecDelete(String table, String whereClause, List<String[]> whereArgs);
    public int Update(String table, ContentValues values, String whereClause ,String[] whereArgs);
    public int Delete(String table, String whereClause, String[] whereArgs);
    public Cursor Query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy);
    public Cursor rawQuery(String sql, String[] selectionArgs);
    public void execSQL(String sql);
    public void execSQL(String sql, Object[] bindArgs);
    public void batchExecreplace(String table, String nullColumnHack, List<ContentValues> list);
    public void replace(String table, String nullColumnHack, ContentValues values);
}
