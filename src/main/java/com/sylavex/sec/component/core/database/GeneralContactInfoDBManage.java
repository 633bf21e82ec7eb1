/*
 * Stores and reads contact rows in the GeneralContactInfo table, with each row scoped to the
 * current login user and company taken from AppContext. Inserts turn beans into ContentValues
 * stamped with that scope, and reads and deletes filter on the same two values, so rows written
 * under one login do not show up for another. One mapper turns cursor rows back into beans for
 * both queries. A single lazily created instance owns the DBInterface used for every call.
 */
package com.sylavex.sec.component.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.component.core.facade.bean.GeneralContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工选择联系人信息表
 */

public class GeneralContactInfoDBManage {

    /**
     * Database access used for every insert, query, update and delete here; it is set once in the
     * constructor.
     */
    private DBInterface dbOperate;
    private static GeneralContactInfoDBManage instance;

    private GeneralContactInfoDBManage() {
        if (dbOperate == null) {
            dbOperate = new DBOperate();
        }
    }

    /**
     * Lazy singleton: the first call builds the instance, and later calls return that same object.
     */
    public static GeneralContactInfoDBManage getInstance() {
        if (instance == null) {
            instance = new GeneralContactInfoDBManage();
        }
        return instance;
    }

    /**
     * 批量插入联系人到员工选择
     *
     * @param generalContactInfos
     */
    public void batchInsertGeneralContactInfo(List<GeneralContactInfo> generalContactInfos) {
        // Each bean becomes one ContentValues; an empty list yields an empty batch, which is
        // passed on unchanged.
        List<ContentValues> contentValues = new ArrayList<>();
        for (GeneralContactInfo generalContactInfo : generalContactInfos) {
            ContentValues values = getGeneralContactInfoValue(generalContactInfo);
            contentValues.add(values);
        }
        // The null argument is passed as the batch insert's second parameter; each row carries the
        // scope set in getGeneralContactInfoValue.
        dbOperate.batchExecInsert("GeneralContactInfo", null, contentValues);
    }

    /**
     * 删除员工选择人
     */
    public void delGeneralContactInfo() {
        // Removes only the current user's rows for the current company; for example, login 7 in
        // company 3 deletes rows where loginaccount is "7" and companyId is "3".
        dbOperate.Delete("GeneralContactInfo", "loginaccount=? and companyId=?"
                , new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                        , String.valueOf(AppContext.getContext().getCompanyId())});

    }

    /**
     * 查询所有员工选择信息
     *
     * @return
     */
    public List<GeneralContactInfo> selectAll() {
        List<GeneralContactInfo> list = new ArrayList<>();
        String sql = "select * from " + "GeneralContactInfo" +
                " where loginaccount=? and companyId=? ";
        Cursor cursor = dbOperate.rawQuery(sql
                , new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                        , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            // If mapping a row throws, the loop stops and the rows read so far are returned; the
            // cursor is closed in finally either way.
            while (cursor.moveToNext()) {
                GeneralContactInfo generalContactInfo = setGeneralPerValue(cursor);
                list.add(generalContactInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据userId获取联系人信息
     *
     * @param userId
     * @return
     */
    public GeneralContactInfo getGeneralPerByUserId(String userId) {
        String sql = "select * from " + "GeneralContactInfo"
                + " where loginaccount=? and companyId=? and userId=? ";
        Cursor cursor = dbOperate.rawQuery(sql,
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                        , String.valueOf(AppContext.getContext().getCompanyId())
                        , userId});
        GeneralContactInfo personInfo = null;
        try {
            // Only the first matching row is mapped, so if one userId has several rows, the first
            // row the query returns is used.
            if (cursor.moveToFirst()) {
                personInfo = setGeneralPerValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading returns null, the same result as no match; finally still
            // closes the cursor.
            return null;
        } finally {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * 更新图片标识
     *
     * @param md5
     */
    public void updatePersonMd5(String md5, String userId) {
        // The lookup is scoped by login and company; if nothing matches, no update runs.
        GeneralContactInfo contactInfo = getGeneralPerByUserId(userId);
        if (contactInfo == null) {
            return;
        }
        GeneralContactInfo personInfo = new GeneralContactInfo();
        // The arguments follow the order of the where clause below: userId first, then companyId.
        String[] whereArgs = new String[]{userId, String.valueOf(AppContext.getContext().getCompanyId())};
        personInfo.setLogo(md5);
        ContentValues values = updateGeneralPerLogoValue(personInfo);
        // This where clause leaves out loginaccount, so it sets the logo on every row with this
        // userId and companyId, whichever login stored it.
        dbOperate.Update("GeneralContactInfo", values,
                "userId=? and companyId=?", whereArgs);
    }

    /**
     * 更新员工selectper图片标识
     *
     * @param personInfo
     * @return
     */
    private ContentValues updateGeneralPerLogoValue(GeneralContactInfo personInfo) {
        // Only the logo column is written, so the other columns keep their values.
        ContentValues values = new ContentValues();
        values.put("logo", personInfo.getLogo());
        return values;
    }

    /**
     * 员工选择信息储存
     *
     * @param cursor
     * @return
     */
    private GeneralContactInfo setGeneralPerValue(Cursor cursor) {
        GeneralContactInfo generalContactInfo = new GeneralContactInfo();
        // Each column is found by name; the mapper expects all seven columns returned by the
        // select * queries.
        generalContactInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
        generalContactInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        generalContactInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        generalContactInfo.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
        generalContactInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        generalContactInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        generalContactInfo.setDepartment_id(cursor.getInt(cursor.getColumnIndex("department_id")));

        return generalContactInfo;
    }

    /**
     * 获取员工选择联系人表
     *
     * @param contactInfo
     * @return
     */
    private ContentValues getGeneralContactInfoValue(GeneralContactInfo contactInfo) {
        ContentValues values = new ContentValues();
        values.put("userId", contactInfo.getUserId());
        values.put("name", contactInfo.getName());
        // The scope comes from the current session rather than the bean, which keeps inserted rows
        // matching the filters used by selectAll and delGeneralContactInfo.
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("companyId", AppContext.getContext().getCompanyId());
        values.put("logo", contactInfo.getLogo());
        values.put("id", contactInfo.getId());
        values.put("department_id", contactInfo.getDepartment_id());
        return values;
    }
}
