/*
 * Turns bracketed tags in text into inline emoji images, and strips tags or img markup from plain
 * strings. getEmojiInfo reads the emoji.ini asset into two shared static caches: a list of entries
 * and a map from each entry's NAME to its RESID drawable name. getDrawable and getEmojiResId fill
 * these on first use and then look keys up in the map. getEmotDrawable scales a looked-up
 * drawable, and the two dealExpression overloads attach it as an ImageSpan over each recognized
 * tag; they differ only in whether the picker view or this class supplies the drawable.
 */
package com.jaltavan.quanz.mvp.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情工具类
 *
 */
public class EmojiUtil {
    private static final String TAG = "EmojiUtil";

    /**
     * Parsed entries, shared by all callers; while the list is empty, each lookup tries to read
     * the asset again.
     */
    private static List<EmojiInfo> einfos = new ArrayList<EmojiInfo>();
    /**
     * Maps NAME to RESID and is filled alongside einfos, so a duplicate NAME keeps the last RESID
     * while both entries stay in the list.
     */
    private static Map<String, String> emjmap = new HashMap<String, String>();

    /**
     * 将文本中的表情符号替换为表情图片
     *
     * @param context
     * @param sText   要判断的声明Spannable对象
     * @param pkv     表情选择器控件
     * @param gStart  判断的起始位置，忽略前边输入的大量表情
     * @return 转换后的Spannable对象
     */
    public static SpannableString dealExpression(Context context, SpannableString sText, EmojiPickerView pkv, int gStart) {

        // Matches '[', then one or more characters other than ']', then ']', so "[a]" matches but
        // "[]" does not.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(sText);
        // Each call spans at most one tag: the first tag at or after gStart that has a drawable. A
        // recursive call from that tag's end handles the rest, and then the loop breaks. For
        // "[a]x[b]" with gStart 0, this call spans 0–3; the recursive call rescans from 0, skips
        // [a] because 0 < 3, spans [b] at 4–7 and stops because 7 equals the length. Tags without
        // a drawable stay plain text.
        while (matcher.find()) {
            String sTxt = matcher.group();
            //位置小于预设起始位置续跳过
            if (matcher.start() < gStart) {
                continue;
            }
            //确保找到的字符可以找到相应的表情
            Drawable drawable = pkv.getEmotDrawable(context, sTxt, 0.45F);
            if (drawable == null) {
                continue;
            }

            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            sText.setSpan(span, matcher.start(), matcher.start() + sTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int end = matcher.start() + sTxt.length();
            if (end < sText.length()) {
                //递归查询是否有其它定义样式的符号
                dealExpression(context, sText, pkv, end);
            }
            break;
        }
        return sText;
    }
    /**
     * 将文本中的表情符号替换为表情图片
     *
     * @param context
     * @param sText   要判断的声明Spannable对象
     
     * @param gStart  判断的起始位置，忽略前边输入的大量表情
     * @return 转换后的Spannable对象
     */
    public static SpannableString dealExpression(Context context, SpannableString sText,  int gStart) {

        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(sText);
        while (matcher.find()) {
            String sTxt = matcher.group();
            //位置小于预设起始位置续跳过
            if (matcher.start() < gStart) {
                continue;
            }
            //确保找到的字符可以找到相应的表情
            Drawable drawable = EmojiUtil.getEmotDrawable(context, sTxt, 0.45F);
            if (drawable == null) {
                continue;
            }

            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            sText.setSpan(span, matcher.start(), matcher.start() + sTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int end = matcher.start() + sTxt.length();
            if (end < sText.length()) {
                //递归查询是否有其它定义样式的符号
                dealExpression(context, sText,  end);
            }
            break;
        }
        return sText;
    }

    /**
     * Maps a tag name through emjmap to its RESID name and resolves that with
     * Resources.getIdentifier as a drawable in this app's package. It returns -1 when the table is
     * empty or the name is unknown; getIdentifier itself returns 0 for a RESID with no such
     * drawable.
     */
    public static int getEmojiResId(Context context, String messageContent) {
        if(einfos==null||einfos.size()==0) {
            einfos = getEmojiInfo(context);
        }

        if (einfos == null || einfos.size() == 0) {
            return -1;
        }
        if(emjmap.get(messageContent) != null) {
            return context.getResources().getIdentifier(emjmap.get(messageContent), "drawable", context.getPackageName());
        }else {
            return -1;
        }
    }


    /**
     * Deletes every bracket tag, known or not. The matcher walks the unchanged input while
     * deletions happen in the copy, and indexOf removes the first remaining occurrence of each
     * matched text: "[a]hi[a]" becomes "hi[a]" and then "hi".
     */
    public static String replaceEmoji(String messageContent) {
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(messageContent);

        StringBuffer sb = new StringBuffer(messageContent);
        while (matcher.find()) {
            String sTxt = matcher.group();
            sb.replace(sb.indexOf(sTxt), sb.indexOf(sTxt) + sTxt.length(), "");
        }

        return sb.toString();
    }

    /**
     * Removes each <img src="..." /> tag written exactly in this form, with the same
     * match-then-delete approach as replaceEmoji.
     */
    public static String changeImageUrl(String messageContent) {
        // The reluctant ".*?" stops at the first " /> after each <img src=", so text between
        // two tags on one line is kept.
        Pattern pattern = Pattern.compile("<img src=\".*?\" />", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(messageContent);

        StringBuffer sb = new StringBuffer(messageContent);
        while (matcher.find()) {
            String sTxt = matcher.group();
            sb.replace(sb.indexOf(sTxt), sb.indexOf(sTxt) + sTxt.length(), "");
        }

        return sb.toString();
    }


    /**
     * Returns null when key is not in the table. With scale 0.45, a 100×100 image gets 45×45
     * bounds; the int cast truncates, so 99 px becomes 44.
     */
    public static Drawable getEmotDrawable(Context context, String key, float scale) {
        Drawable drawable = EmojiUtil.getDrawable(context, key);
        if (drawable != null) {
            int vHeight = (int) (drawable.getIntrinsicHeight() * scale);
            int vWidth = (int) (drawable.getIntrinsicWidth() * scale);
            // ImageSpan draws with the drawable's bounds, so they are set to the scaled intrinsic
            // size here.
            drawable.setBounds(0, 0, vWidth, vHeight);
        }
        return drawable;
    }

    /**
     * 根据表情键获取表情图片
     *
     * @param context
     * @param key     had been encode emoji key
     * @return
     */
    public static Drawable getDrawable(Context context, String key) {
        Drawable drawable = null;
        Bitmap bitmap = null;
        if (einfos == null || einfos.size() == 0) {
            einfos = getEmojiInfo(context);
        }

        if (einfos == null || einfos.size() == 0) {
            return drawable;
        }
        if (emjmap.get(key) != null) {
            // A new Bitmap and BitmapDrawable are built on every call, so setting bounds on one
            // returned drawable does not change another.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(emjmap.get(key), "drawable", context.getPackageName()));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return null;
        }

    }

    /**
     * 获取表情列表 本方法需要在开启IO线程中来执行，防止主线程阻塞
     *
     * @param context 上下文
     * @return 表情列表
     */
    public static List<EmojiInfo> getEmojiInfo(Context context) {
        // The file is read once; later calls return the filled cache. Any exception is logged,
        // and the entries parsed so far are returned.
        if (!einfos.isEmpty()) return einfos;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("emoji.ini");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The asset is read in 4096-byte chunks (1024 << 2) into memory before being decoded
            // as UTF-8.
            byte[] s = new byte[1024 << 2];
            int hasRead = 0;
            while ((hasRead = is.read(s)) != -1) {
                bytes.write(s, 0, hasRead);
            }

            String emojiJson = bytes.toString("utf-8");
            emojiJson = new String(emojiJson.getBytes(), "utf-8");
            JSONObject jobj = new JSONObject(emojiJson);
            // The "ARRAY" value is parsed again as a JSON array of objects with ID, NAME and
            // RESID; an empty value or the text null leaves the cache empty.
            String arraStr = jobj.getString("ARRAY");
            if (!TextUtils.isEmpty(arraStr) && !"null".equals(arraStr)) {
                JSONArray arra = new JSONArray(arraStr);
                for (int idx = 0; idx < arra.length(); ++idx) {
                    JSONObject jo = arra.getJSONObject(idx);
                    EmojiInfo ei = new EmojiInfo();
                    ei.emojiId = jo.getString("ID");
                    ei.emojiName = jo.getString("NAME");
                    ei.emojiResId = jo.getString("RESID");
                    emjmap.put(ei.emojiName, ei.emojiResId);
                    einfos.add(ei);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEmojiInfo##Exception", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "getEmojiInfo##close", e);
                }
            }
        }
        return einfos;
    }

}
