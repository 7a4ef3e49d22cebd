/*
 * Keeps one row per pending retry request in a single SQLite table. add inserts a row and writes
 * the new row id back onto the model, getAll rebuilds models in id order, and delete removes a row
 * by that id. Try counts and the destroy flag are not stored, so models read back start again at
 * zero tries.
 */
package com.evdelix.net_retry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored requests of the retry queue, so that they outlive the process.
 */
public class EvdelixRetryDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "evdelix_retry.db";
    private static final String TABLE = "retry_task";

    public EvdelixRetryDb(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number keeps the old table
        // unchanged.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL,"
                + " params TEXT, max_try_count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the model and keeps its row id on it.
     */
    public void add(EvdelixRetryModel model) {
        ContentValues values = new ContentValues();
        values.put("url", model.getUrl());
        values.put("params", model.getParams());
        values.put("max_try_count", model.getMaxTryCount());
        // insert returns -1 when the row cannot be written, and that value becomes the model's id.
        model.setId(getWritableDatabase().insert(TABLE, null, values));
    }

    public List<EvdelixRetryModel> getAll() {
        List<EvdelixRetryModel> models = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "url", "params", "max_try_count"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection above: 0 id, 1 url, 2
                // params, 3 max_try_count.
                EvdelixRetryModel model = new EvdelixRetryModel(cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                model.setId(cursor.getLong(0));
                models.add(model);
            }
        }
        return models;
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
