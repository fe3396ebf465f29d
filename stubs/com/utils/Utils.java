/*
 * Plain stand-in for com.utils.Utils, an outside helper served by no registry here. UserLogin logs
 * getManifestNum() as sdk_manifest with each login: here it is the number of files listed in the
 * app's own package manifest (META-INF/MANIFEST.MF of the APK the SDK runs from), 0 when the package
 * has none, -1 when the package cannot be read.
 */
package com.utils;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Utils {

    public static int getManifestNum() {
        try (JarFile apk = new JarFile(AppSDK.getInstance().getActContext().getPackageCodePath())) {
            Manifest manifest = apk.getManifest();
            return manifest == null ? 0 : manifest.getEntries().size();
        } catch (Exception e) {
            return -1;
        }
    }
}
