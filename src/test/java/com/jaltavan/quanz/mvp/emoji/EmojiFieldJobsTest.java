package com.jaltavan.quanz.mvp.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The emoji text field (EmojiEditText) as the post compose screen uses it: paste cleaning, the length cap and topic tags. */
public class EmojiFieldJobsTest extends JobTest {

    /** The compose screen of the demo user's circle, opened after the circle's home loaded it. */
    private SendThemeActivity compose() throws Exception {
        int id = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "读书会", "coverUrl", "static/cover1.png",
                "intro", "一起读书", "payType", 1, "attrId", 1, "locationData", "").getAsJsonObject("body")
                .get("autoId").getAsInt();
        ThemeActiviy.inputIsShow = false;
        Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + id)).setup();
        Host.runUntil(5000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == id);
        return Robolectric.buildActivity(SendThemeActivity.class).setup().get();
    }

    /** The composer's text after the clip is pasted into its empty field. */
    private String pasted(String clip) throws Exception {
        Host.signIn();
        SendThemeActivity a = compose();
        EmojiEditText et = a.findViewById(R.id.emoji_picker_et);
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, clip));
        et.onTextContextMenuItem(android.R.id.paste);
        return et.getText().toString();
    }

    @Test
    public void pastedTextLosesImageTagsAndEmojiCodes() throws Exception {
        assertEquals("好书推荐", pasted("  好书<img src=\"http://x/a.png\" />推荐[微笑]  "));
    }

    /** Text between two image tags on one line is kept; only the tags go. */
    @Test
    public void pastedTextBetweenTwoImageTagsIsKept() throws Exception {
        assertEquals("封面好看", pasted("<img src=\"http://x/a.png\" />封面<img src=\"http://x/b.png\" />好看"));
    }

    /** Paste with nothing on the clipboard leaves the field as it was. */
    @Test
    public void pasteWithAnEmptyClipboardKeepsTheText() throws Exception {
        Host.signIn();
        SendThemeActivity a = compose();
        EmojiEditText et = a.findViewById(R.id.emoji_picker_et);
        et.setText("好书");
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        et.onTextContextMenuItem(android.R.id.paste);
        assertEquals("好书", et.getText().toString());
    }

    @Test
    public void textOverTheLimitIsUndoneWithAToast() throws Exception {
        Host.signIn();
        SendThemeActivity a = compose();
        EmojiEditText et = a.findViewById(R.id.emoji_picker_et);
        et.setText("开头");
        char[] many = new char[1000];
        Arrays.fill(many, 'a');
        et.getText().append(new String(many));
        assertEquals("哎哟，输入文字太长了...", ShadowToast.getTextOfLatestToast());
        assertEquals("开头", et.getText().toString());
    }

    @Test
    public void topicTagInsertedMidTextRecordsWhereItWent() throws Exception {
        Host.signIn();
        SendThemeActivity a = compose();
        EmojiEditText et = a.findViewById(R.id.emoji_picker_et);
        et.setText("好书推荐");
        et.setSelection(2);
        et.setObject("读书");
        assertEquals("好书#读书#推荐", et.getText().toString());
        java.lang.reflect.Field position = TagListBean.class.getDeclaredField("position");
        position.setAccessible(true);
        assertEquals(2, position.get(et.getTagstr().get(0))); // it was 4, the text's length
    }

    /** The emoji panel (EmojiPickerView) opened before a keyboard was ever shown. */
    @Test
    public void emojiPanelOpenedBeforeTheKeyboardShowsHasItsHeight() throws Exception {
        Host.signIn();
        SendThemeActivity a = compose();
        EmojiPickerView picker = new EmojiPickerView(a);
        a.setContentView(picker);
        picker.findViewById(R.id.emoji_picker_iv).performClick();
        View pager = picker.findViewById(R.id.emoji_picker_viewpager);
        assertTrue(Host.runUntil(1000, () -> pager.getVisibility() == View.VISIBLE));
        Host.runUntil(200, () -> false);
        assertTrue(pager.getHeight() > 0); // its height was the keyboard's (0) less 30dp: nothing showed
    }
}
