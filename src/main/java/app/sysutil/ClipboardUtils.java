/*
 * Writes, clears and reads the system clipboard through ClipboardManager. Every write goes through
 * setClipText as one plain-text clip, and copyTextAsync posts that same write to the main thread.
 * Reads return either the trimmed text of the first clip item or all non-empty items.
 */
package app.sysutil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.threadpool.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class ClipboardUtils {

    public static void copyText(Context context, String label, String text) {
        setClipText(context, label, text);
    }

    public static void clearClipboard(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(null);
    }

    /**
     * The parameter order is text then label, the reverse of copyText; the runnable passes them
     * back in copyText's order.
     */
    public static void copyTextAsync(final Context context, final String text, final String label) {
        ThreadPools.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ClipboardUtils.copyText(context, label, text);
            }
        });
    }

    private static void setClipText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null label becomes "", and the write is skipped when no clipboard service is
            // returned.
            cm.setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text));
        }
    }

    public static String getClipText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = null;
        try {
            // An IllegalArgumentException here is printed and treated as no clip, so the method
            // returns null.
            cd = cm.getPrimaryClip();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Only item 0 is read; null is returned when there is no clip, no item, or that item has
        // no text.
        if (cd != null && cd.getItemCount() > 0) {
            ClipData.Item cdi = cd.getItemAt(0);
            if (cdi.getText() != null) {
                return cdi.getText().toString().trim();
            }
        }
        return null;
    }

    public static List<String> getClipTexts(Context context) {
        List<String> textList = new ArrayList<>();
        // Any exception inside the block is printed and the items collected so far are returned,
        // so the list is never null.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd;
            cd = cm.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                for (int num = 0; num < cd.getItemCount(); num++) {
                    String str = null;
                    ClipData.Item cdi = cd.getItemAt(num);
                    // Text is preferred over a URI. An item with neither, or whose string is
                    // empty, is left out, so the items text "a", a URI and text "" give two
                    // entries.
                    if (cdi.getText() != null) {
                        str = cdi.getText().toString();
                    } else if (cdi.getUri() != null) {
                        str = cdi.getUri().toString();
                    }

                    if (!TextUtils.isEmpty(str)) {
                        textList.add(str);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textList;
    }

}
