/*
 * Two static text helpers: reading the clipboard's first item and undoing percent escapes in
 * shared text.
 */
package com.zx.alldown.ui.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public class util {

    /** 剪切板第一项的文字，没有时返回 "" */
    public static String getClipboardContent(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // The checks short-circuit in order, so getItemAt(0) runs only when the clip has an item.
        // A clip whose first item has no text yields "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** 还原分享文字中的 %xx 转义，其余不变 */
    public static String delurlcode(String str) {
        // Decodes %xx sequences as UTF-8, e.g. %20 becomes a space and %E5%A5%BD becomes one
        // character.
        return Uri.decode(str);
    }
}
