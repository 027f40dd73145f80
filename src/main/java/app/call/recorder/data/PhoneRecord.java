/*
 * Plain holder for one search-history row; TrackHistoryDao_Impl fills every field from the cursor
 * and binds them back on insert.
 */
package app.call.recorder.data;

/**
 * One row of tb_track_history: a number searched in the caller-ID tab, with the date and time of
 * the search.
 */
public class PhoneRecord {
    /**
     * 0 for a record not yet saved; the insert turns 0 into NULL so the database assigns the id.
     */
    public long id;
    public String number;
    public String name;
    public String date;
    public String time;

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
