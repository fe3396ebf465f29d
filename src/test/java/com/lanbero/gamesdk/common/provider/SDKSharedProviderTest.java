/*
 * Writes one value through the app's content provider at the shared_data URI, using the selection
 * string as the key. It then queries the same key back and reads the value column.
 */
package com.lanbero.gamesdk.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKSharedProviderTest {

    @Test
    public void aValueUpdatedUnderAKeyIsQueriedBack() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".HortorSDKSharedProvider/shared_data");
        ContentValues values = new ContentValues();
        values.put("value", "ref-1");

        // The selection argument carries the key name rather than a SQL clause, and the update
        // reports one row.
        assertEquals(1, context.getContentResolver().update(uri, values, "referrer_info", null));

        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = context.getContentResolver().query(uri, null, "referrer_info", null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ref-1", cursor.getString(cursor.getColumnIndexOrThrow("value")));
        }
    }
}
