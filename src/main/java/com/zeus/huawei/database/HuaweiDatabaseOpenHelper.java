/*
 * Creates and opens the SQLite file that backs the order cache. The order_info table is built when
 * the file is first created, and write-ahead logging is turned on at every open. Schema version 1
 * has no migration steps.
 */
package com.zeus.huawei.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class HuaweiDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zeus_huawei_order_cache.db";

    /**
     * onUpgrade is empty, so raising this number would leave an existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Passes a null cursor factory and, through the chained constructor, a null error handler,
     * which keeps SQLiteOpenHelper's defaults.
     */
    public HuaweiDatabaseOpenHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public HuaweiDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public HuaweiDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                    DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Below API 11 neither branch runs, and the database keeps its default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 及以上：通过 OpenHelper 开启 WAL 模式
            setWriteAheadLoggingEnabled(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11 到 15：直接在数据库上开启 WAL 模式
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column uses AUTOINCREMENT, so ids of deleted rows are never handed out again,
        // and the manager's update and delete rely on these ids.
        String createTable = "CREATE TABLE IF NOT EXISTS order_info( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pay_scene VARCHAR, "
                + "product_category VARCHAR, "
                + "game_order_id VARCHAR, "
                + "zeus_Order_Id VARCHAR, "
                + "channel_Order_Id VARCHAR, "
                + "product_id VARCHAR, "
                + "product_name VARCHAR, "
                + "product_desc VARCHAR, "
                + "developer_payload VARCHAR, "
                + "price INTEGER, "
                + "in_app_purchase_data VARCHAR, "
                + "in_app_data_signature VARCHAR, "
                + "purchase_state INTEGER, "
                + "timestamp INTEGER )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
