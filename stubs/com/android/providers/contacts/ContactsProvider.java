package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the device's contacts provider, which the host does not have: a ContentProvider on
 * SQLite for the contacts authority that answers only what StartActivity.getContacts reads. Raw
 * contacts, contacts and data rows are those its caller inserts. The email and phone URIs are the
 * data rows of their MIME type, and a row inserted through one of them gets that type.
 */
public class ContactsProvider extends ContentProvider {
    private static final String[] PATHS = {"raw_contacts", "contacts", "data", "data/emails", "data/phones"};
    private static final String[] MIME_TYPES = {null, null, null, Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            URIS.addURI(ContactsContract.AUTHORITY, PATHS[i], i);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
        return true;
    }

    /** The index of the URI's path in PATHS. */
    private static int match(Uri uri) {
        int match = URIS.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return MIME_TYPES[match] == null ? PATHS[match] : "data";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (MIME_TYPES[match] != null) {
            String[] args = new String[selectionArgs.length + 1];
            args[0] = MIME_TYPES[match];
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            selection = ContactsContract.Data.MIMETYPE + " = ? AND (" + selection + ")";
            selectionArgs = args;
        }
        return db.query(table(match), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        if (MIME_TYPES[match] != null) {
            row.put(ContactsContract.Data.MIMETYPE, MIME_TYPES[match]);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(match), null, row));
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
