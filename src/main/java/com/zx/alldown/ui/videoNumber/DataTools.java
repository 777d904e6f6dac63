/*
 * Works on the Storage Access Framework tree for Android/data that FileUriUtils defines.
 * requestPermission asks the user to pick the tree; after access is granted, getList lists a
 * directory's child names, copyToSdcard streams one document into a plain file path, and delete
 * removes a document. Each path is appended to ROOT_ID to form a document id, so "/x" becomes
 * "primary:Android/data/x". Errors in listing, copying or deleting are caught and printed, never
 * thrown.
 */
package com.zx.alldown.ui.videoNumber;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** 读写已授权的 Android/data 目录，路径相对该目录并以 "/" 开头 */
public class DataTools {
    /**
     * Must be an Activity when requestPermission is called, because that method casts it.
     */
    private Context context;
    /**
     * Passed to startActivityForResult so the activity can recognise the picker's answer in
     * onActivityResult.
     */
    private int requestCode;

    public DataTools(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /** 请用户授权 Android/data 目录，结果回到 onActivityResult(requestCode) */
    public void requestPermission() {
        // The initial URI opens the picker at Android/data. The persistable flag lets the grant be
        // kept, which is what FileUriUtils.isGrant later looks for among persisted permissions.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(FileUriUtils.AUTHORITY, FileUriUtils.ROOT_ID));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** 目录下的文件名；目录不存在时返回空数组 */
    public String[] getList(String path) {
        List<String> names = new ArrayList<>();
        // Lists the children of ROOT_ID + path, e.g. path "/com.x/files" gives document id
        // "primary:Android/data/com.x/files".
        Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(FileUriUtils.TREE_URI, FileUriUtils.ROOT_ID + path);
        // try-with-resources closes the cursor and skips the close when the query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, (Bundle) null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names.toArray(new String[0]);
    }

    public void copyToSdcard(String dir, String name, String destPath) {
        ContentResolver resolver = context.getContentResolver();
        // Both streams close automatically. If the read fails after destPath is opened, the file
        // is left partly written.
        try (InputStream in = resolver.openInputStream(document(dir, name));
             OutputStream out = new FileOutputStream(destPath)) {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String dir, String name) {
        try {
            DocumentsContract.deleteDocument(context.getContentResolver(), document(dir, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri document(String dir, String name) {
        // Joins the parts with exactly one slash: ("/a", "b") and ("/a/", "b") both give "/a/b".
        String path = dir.endsWith("/") ? dir + name : dir + "/" + name;
        return DocumentsContract.buildDocumentUriUsingTree(FileUriUtils.TREE_URI, FileUriUtils.ROOT_ID + path);
    }
}
