/*
 * Implements the history DAO against Room's runtime: an insertion adapter binds a PhoneRecord's
 * five fields into a prepared INSERT, and getAll maps each cursor row back into a new PhoneRecord.
 * Both methods check for a suspending transaction before touching the database.
 */
package app.core.common.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.call.recorder.data.PhoneRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for tb_track_history, written in the form Room generates.
 */
public final class TrackHistoryDao_Impl implements TrackHistoryDao {
    public final RoomDatabase __db;
    /**
     * Holds the INSERT text and the binding below; the adapter prepares its statement from
     * createQuery.
     */
    public final EntityInsertionAdapter<PhoneRecord> __insertionAdapterOfPhoneRecord;

    public TrackHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPhoneRecord = new EntityInsertionAdapter<PhoneRecord>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so AUTOINCREMENT assigns it.
                return "INSERT OR ABORT INTO `tb_track_history` (`id`,`contactNumber`,`contactName`,`created_date`,`created_Time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PhoneRecord value) {
                // Bind indexes follow the column list of the INSERT: id, contactNumber,
                // contactName, created_date, created_Time.
                stmt.bindLong(1, value.id);
                bindText(stmt, 2, value.number);
                bindText(stmt, 3, value.name);
                bindText(stmt, 4, value.date);
                bindText(stmt, 5, value.time);
            }
        };
    }

    /**
     * Routes null to bindNull so a null field is stored as SQL NULL rather than passed to
     * bindString.
     */
    public static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(PhoneRecord record) {
        // Room checks here that no suspending transaction is active before this blocking one
        // starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With INSERT OR ABORT an id clash throws before setTransactionSuccessful, so the
            // finally block rolls the transaction back.
            __insertionAdapterOfPhoneRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends; without setTransactionSuccessful it is
            // rolled back.
            __db.endTransaction();
        }
    }

    @Override
    public List<PhoneRecord> getAll() {
        // The query comes from Room's pool with 0 bind arguments and must be released, which the
        // finally block does; ORDER BY id DESC puts the highest id, the latest insert, first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_track_history ORDER BY id DESC", 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place, not copied, and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up once by column name; a missing column throws
            // IllegalArgumentException instead of reading a wrong field.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _number = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
            final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
            final int _time = CursorUtil.getColumnIndexOrThrow(_cursor, "created_Time");
            // Sized from the row count up front; an empty table gives an empty list, never null.
            final List<PhoneRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PhoneRecord _item = new PhoneRecord();
                _item.id = _cursor.getLong(_id);
                _item.number = _cursor.getString(_number);
                _item.name = _cursor.getString(_name);
                _item.date = _cursor.getString(_date);
                _item.time = _cursor.getString(_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both resources are returned even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
