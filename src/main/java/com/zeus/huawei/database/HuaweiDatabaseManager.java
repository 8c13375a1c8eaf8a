/*
 * Caches purchase-order records in a local SQLite table named order_info and reads them back. A
 * lazily created singleton must be given a non-null Context through init before use. Until then,
 * or after destroy, getDatabase yields null, and the insert, query, update and delete methods then
 * return false or null or do nothing. Writes pass through the model's toContentValues, and reads
 * map each column back in createHuaweiOrderCacheModelFromCursor. Lookups by either order id return
 * only the newest matching row, while updates and deletes match on the model's _id.
 */
package com.zeus.huawei.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zeus.huawei.database.model.HuaweiOrderCacheModel;

import java.util.List;
import java.util.Locale;

public class HuaweiDatabaseManager {

    private static final String TAG = HuaweiDatabaseManager.class.getName();

    private static HuaweiDatabaseManager sInstance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static HuaweiDatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (HuaweiDatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new HuaweiDatabaseManager();
                }
            }
        }
        return sInstance;
    }

    private HuaweiDatabaseOpenHelper mDatabaseOpenHelper;

    private SQLiteDatabase mDatabase;

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // Only the first successful call builds the helper, and later calls are ignored even with
        // another Context. Opening the writable database here runs the helper's onCreate and
        // onOpen straight away.
        if (mDatabaseOpenHelper == null) {
            mDatabaseOpenHelper = new HuaweiDatabaseOpenHelper(context);
            mDatabase = mDatabaseOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Returns null only when there is no helper, which means before init or after destroy.
     */
    private SQLiteDatabase getDatabase() {
        if (mDatabaseOpenHelper == null) {
            return null;
        }
        // Reopens the database if it was closed, so callers never receive a closed handle while
        // the helper exists.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseOpenHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public boolean insertHuaweiOrderCacheModel(HuaweiOrderCacheModel model) {
        if (model == null) {
            return false;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        long id = database.insert("order_info",
                null, model.toContentValues());
        // SQLiteDatabase.insert reports failure as -1, so any real row id counts as success.
        return id != -1;
    }

    public HuaweiOrderCacheModel queryHuaweiOrderCacheModel(String orderId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return null;
        }
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        HuaweiOrderCacheModel result = null;
        Cursor cursor = null;
        try {
            // Only table and column names are formatted into the SQL. The order id goes in as a
            // bind argument. Locale.ENGLISH keeps the formatting the same on every device locale.
            cursor = database.rawQuery(String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC",
                    "order_info",
                    "zeus_Order_Id",
                    "timestamp"), new String[]{orderId});
            // The body returns on the first row. With the DESC sort this is the row with the
            // largest timestamp, and the finally block still closes the cursor before that return.
            // No rows, or an exception, leaves result null.
            while (cursor.moveToNext()) {
                result = createHuaweiOrderCacheModelFromCursor(cursor);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public HuaweiOrderCacheModel queryOrderCacheModelByHuaweiOrderId(String orderId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return null;
        }
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        HuaweiOrderCacheModel result = null;
        Cursor cursor = null;
        try {
            // Same lookup as the query by zeus_Order_Id, but matching on channel_Order_Id instead.
            cursor = database.rawQuery(String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC",
                    "order_info",
                    "channel_Order_Id",
                    "timestamp"), new String[]{orderId});
            while (cursor.moveToNext()) {
                result = createHuaweiOrderCacheModelFromCursor(cursor);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void updateHuaweiOrderCacheModel(HuaweiOrderCacheModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        // Matches on _id, so the model must carry the id read back from a query. The number of
        // updated rows is not checked.
        database.update("order_info",
                model.toContentValues(),
                "_id = ? ",
                new String[]{String.valueOf(model.getId())});
    }

    public void deleteHuaweiOrderCacheModel(HuaweiOrderCacheModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        database.delete("order_info",
                "_id = ? ",
                new String[]{String.valueOf(model.getId())});
    }

    public void deleteHuaweiOrderCacheModelList(List<HuaweiOrderCacheModel> models) {
        if (models == null) {
            return;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        // Each model is deleted with its own statement and no transaction, so a failure partway
        // through leaves the earlier deletes in place.
        for (HuaweiOrderCacheModel model : models) {
            database.delete("order_info",
                    "_id = ? ",
                    new String[]{String.valueOf(model.getId())});
        }
    }

    private HuaweiOrderCacheModel createHuaweiOrderCacheModelFromCursor(Cursor cursor) {
        HuaweiOrderCacheModel model = new HuaweiOrderCacheModel();
        // Columns are looked up by name, so their order in the table does not matter, but each
        // name must match the one used in the helper's CREATE TABLE.
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setPayScene(cursor.getString(cursor.getColumnIndex(
                "pay_scene")));
        model.setProductCategory(cursor.getString(cursor.getColumnIndex(
                "product_category")));
        model.setGameOrderId(cursor.getString(cursor.getColumnIndex(
                "game_order_id")));
        model.setZeusOrderId(cursor.getString(cursor.getColumnIndex(
                "zeus_Order_Id")));
        model.setChannelOrderId(cursor.getString(cursor.getColumnIndex(
                "channel_Order_Id")));
        model.setProductId(cursor.getString(cursor.getColumnIndex(
                "product_id")));
        model.setProductName(cursor.getString(cursor.getColumnIndex(
                "product_name")));
        model.setProductDesc(cursor.getString(cursor.getColumnIndex(
                "product_desc")));
        model.setDeveloperPayload(cursor.getString(cursor.getColumnIndex(
                "developer_payload")));
        model.setPrice(cursor.getInt(cursor.getColumnIndex(
                "price")));
        model.setInAppPurchaseData(cursor.getString(cursor.getColumnIndex(
                "in_app_purchase_data")));
        model.setInAppDataSignature(cursor.getString(cursor.getColumnIndex(
                "in_app_data_signature")));
        model.setPurchaseState(cursor.getInt(cursor.getColumnIndex(
                "purchase_state")));
        model.setTimestamp(cursor.getLong(cursor.getColumnIndex(
                "timestamp")));
        return model;
    }

    /**
     * Closes the database first and then the helper. Clearing the helper makes getDatabase return
     * null, so init must run again before any further use.
     */
    public void destroy() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        if (mDatabaseOpenHelper != null) {
            mDatabaseOpenHelper.close();
            mDatabaseOpenHelper = null;
        }
    }
}
