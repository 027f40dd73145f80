/*
 * Room's concrete implementation of NumberTrackDatabase. Its open helper uses schema version 2: it
 * creates tb_track_history and its index and stores an identity hash in room_master_table. After a
 * migration it checks the real schema against the expected one and throws on any mismatch. It also
 * clears the table inside a transaction and builds the DAO lazily on first use.
 */
package com.zennolin.acr.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.common.db.TrackHistoryDao;
import app.core.common.db.TrackHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class NumberTrackDatabase_Impl extends NumberTrackDatabase {
    public volatile TrackHistoryDao _trackHistoryDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version. The identity hash written in createAllTables must equal the
        // first hash string passed at the end of this constructor.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_track_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactNumber` TEXT, `contactName` TEXT, `created_date` TEXT, `created_Time` TEXT)");
                // The unique index duplicates the primary key, but validateMigration expects it,
                // so both places must change together.
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_track_history_id` ON `tb_track_history` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the schema identity hash that Room checks when the database is
                // opened.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63a2097806d0e6e87a27a33928399d24\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only tb_track_history is dropped, leaving room_master_table for Room to rewrite.
                _db.execSQL("DROP TABLE IF EXISTS `tb_track_history`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored before the invalidation tracker is initialised on
                // it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // In each Column, the boolean is the not-null flag and the int is the primary-key
                // position: id is not null with position 1, and the others are nullable with
                // position 0.
                final HashMap<String, TableInfo.Column> _columnsTbTrackHistory = new HashMap<String, TableInfo.Column>(5);
                _columnsTbTrackHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTbTrackHistory.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0));
                _columnsTbTrackHistory.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0));
                _columnsTbTrackHistory.put("created_date", new TableInfo.Column("created_date", "TEXT", false, 0));
                _columnsTbTrackHistory.put("created_Time", new TableInfo.Column("created_Time", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrackHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbTrackHistory = new HashSet<TableInfo.Index>(1);
                _indicesTbTrackHistory.add(new TableInfo.Index("index_tb_track_history_id", true, Arrays.asList("id")));
                final TableInfo _infoTbTrackHistory = new TableInfo("tb_track_history", _columnsTbTrackHistory, _foreignKeysTbTrackHistory, _indicesTbTrackHistory);
                final TableInfo _existingTbTrackHistory = TableInfo.read(_db, "tb_track_history");
                // Any difference, such as a renamed column or a missing index, throws and stops
                // the database from opening.
                if (! _infoTbTrackHistory.equals(_existingTbTrackHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_track_history(com.zennolin.acr.database.TrackHistoryFilter).\n"
                            + " Expected:\n" + _infoTbTrackHistory + "\n"
                            + " Found:\n" + _existingTbTrackHistory);
                }
            }
        }, "63a2097806d0e6e87a27a33928399d24", "9fc34d11dceec8f8ffc93cff819d4d15");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Change notifications cover only tb_track_history.
        return new InvalidationTracker(this, "tb_track_history");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread, even though the builder allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction and is committed only if it succeeds;
            // endTransaction always runs.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_track_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public TrackHistoryDao getTrackHistoryDao() {
        // Double-checked creation on the volatile field, locking on this database instance, so
        // only one DAO is built.
        if (_trackHistoryDao != null) {
            return _trackHistoryDao;
        } else {
            synchronized(this) {
                if(_trackHistoryDao == null) {
                    _trackHistoryDao = new TrackHistoryDao_Impl(this);
                }
                return _trackHistoryDao;
            }
        }
    }
}
