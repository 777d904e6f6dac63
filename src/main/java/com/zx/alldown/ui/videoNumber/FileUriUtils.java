/*
 * Names the Android/data tree in the external storage documents provider, and checks whether a
 * persisted read grant for exactly that tree exists.
 */
package com.zx.alldown.ui.videoNumber;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

/** 安卓11及以上通过 SAF 访问 Android/data */
public class FileUriUtils {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static final String ROOT_ID = "primary:Android/data";
    /**
     * DataTools builds every child and document URI from this tree URI.
     */
    public static final Uri TREE_URI = DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID);

    /** 是否已持久授权读取 Android/data */
    public static boolean isGrant(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // Only exact equality with TREE_URI counts, so a grant on a parent or a sub-folder is
            // not recognised.
            if (permission.isReadPermission() && permission.getUri().equals(TREE_URI)) {
                return true;
            }
        }
        return false;
    }
}
