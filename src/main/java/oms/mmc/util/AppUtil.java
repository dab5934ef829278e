/*
 * Builds shareable content URIs for files through the app's FileProvider, whose authority is the
 * package name plus ".fileprovider".
 */
package oms.mmc.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用工具
 */
public class AppUtil {

    /**
     * A content URI for the file that other apps (the package installer) may read, from the
     * manifest's FileProvider "&lt;package&gt;.fileprovider"; the file must lie under one of its paths.
     */
    public static Uri getFileUri(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
