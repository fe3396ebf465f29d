package com.lanbero.gamesdk.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

public class SDKSharedProvider extends ContentProvider {
    /**
     * Static and assigned only in onCreate, so query and update depend on onCreate having run with
     * a non-null context.
     */
    private static UriMatcher uriMatcher;
    private static final String AUTHORITY_SUFFIX = ".HortorSDKSharedProvider";
    private static final int CODE_SHARED_DATA = 1;
    private static final String SHARED_PREF_NAME = "XY_SP_CONFIG_FILE_SHARE";

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (context != null) {
            // The authority is built from the host app's package name, so each app that embeds
            // this provider gets its own authority.
            final String authority = context.getPackageName() + AUTHORITY_SUFFIX;
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "shared_data", CODE_SHARED_DATA);
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case CODE_SHARED_DATA:
                // The empty default is returned when selection is empty, the key is absent or the
                // read fails, so a matching query always yields exactly one row.
                String value = "";
                final Context context = getContext();
                if (context != null) {
                    SharedPreferences sharedPreferences =
                            context.getSharedPreferences(SHARED_PREF_NAME,
                                    Context.MODE_PRIVATE);
                    if (!TextUtils.isEmpty(selection) &&
                            sharedPreferences.contains(selection)) {
                        try {
                            // Reading through getAll().get instead of a typed getter returns a
                            // stored value of any type in its string form; for example, an int 5
                            // becomes "5".
                            value = String.valueOf(sharedPreferences.getAll().get(selection));
                        } catch (Exception ignore) {
                        }
                    }
                }
                final MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
                cursor.addRow(new Object[]{value});
                return cursor;
        }
        // URIs that do not match give null rather than an empty cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case CODE_SHARED_DATA:
                final String value = values.getAsString("value");
                final Context context = getContext();
                if (context != null) {
                    SharedPreferences sharedPreferences =
                            context.getSharedPreferences(SHARED_PREF_NAME,
                                    Context.MODE_PRIVATE);
                    // apply writes asynchronously, so 1 is returned before the value reaches disk;
                    // the value is always stored as a String.
                    sharedPreferences.edit().putString(selection, value).apply();
                    return 1;
                }
                return 0;
        }
        return 0;
    }
}
