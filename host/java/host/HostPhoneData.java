/*
 * The phone's own data, as the host's stand-in for the phone's media store and contacts providers
 * (Robolectric has neither): the pictures of the gallery (content://media/..., the MediaStore
 * images columns) and the phone book's numbers (content://com.android.contacts/..., the
 * ContactsContract phone columns), each a SQLite table, so the app's queries (their selections,
 * orders and groupings) run as on a phone. AppSession registers it and fills it by the steps
 * "photo FILE" and "contact NAME PHONE". The tables live next to the app's kept data (AppHost's
 * folder), so a "restart" finds the phone as it was.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

public class HostPhoneData extends ContentProvider {

    static final String AUTHORITIES = "media;com.android.contacts";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        String kept = System.getProperty("qsapp.host.data");
        db = kept == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(new File(kept + "-phone.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " mime_type TEXT, _display_name TEXT, date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "images" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The app deletes and changes nothing here; only the host's steps add. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
