/*
 * Supports picking an image for a web page: getGalleryIntent opens the system picker,
 * getPickImageResultUri takes its answer, and the permission checks tell whether
 * READ_EXTERNAL_STORAGE must be requested before the picked uri can be read.
 */
package com.lanbero.gamesdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Helpers of the WebView file chooser and the permission checks around it.
 */
public class HybridityUtils {

    /**
     * Whether the app's manifest requests the permission (not whether it is granted).
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions != null && Arrays.asList(permissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name counts as not declaring the permission.
            return false;
        }
    }

    /**
     * The picked image, null when nothing was picked.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    /**
     * True when READ_EXTERNAL_STORAGE is not granted and the uri cannot be read without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // Below Android M there are no runtime permissions to request, so a missing grant never
        // calls for a request there.
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A trial open decides: if the uri opens without the permission, none is needed.
        // try-with-resources closes the stream at once.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits the picker to items that can be opened as a stream, which the trial open
        // above relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }
}
