package com.jaltavan.quanz.mvp.emoji;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注：支持表情和话题标签的输入框
 */
public class EmojiEditText extends AppCompatEditText {
    private Context mContext;

    /**
     * This flag is set while the text is restored, so the setText call inside onTextChanged does
     * not re-run the limit check or take a new snapshot.
     */
    private boolean resetText = false;

    private boolean hasLimt = true; //是否有长度限制，默认true
    private int limtSize = 1000;
    /**
     * This is a snapshot taken in beforeTextChanged, and it is restored whole when an edit exceeds
     * the limit.
     */
    private Spannable inputAfterText;//改变前的文本

    private View.OnKeyListener onKeyListener;

    private List<TagListBean> tagStr = new ArrayList<>();

    private SelectionChangedListener selListener = null;

    public void setHasLimt(boolean sth) {  // EmojiEditText是否有长度限制设置
        hasLimt = sth;
    }

    public void setLimtSize(int lmt) {
        limtSize = lmt;
    }

    public void setSelectChangeListener(SelectionChangedListener listener) {
        selListener = listener;
    }

    public EmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        boolean hasLimt = this.hasLimt;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    inputAfterText = new SpannableString(getText());
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // The limit counts chars (s.length()), default 1000. An oversized edit is
                    // undone in full and the cursor moves to the end.
                    if (EmojiEditText.this.hasLimt && s.length() > limtSize) {
                        resetText = true;
                        Toast.makeText(mContext, "哎哟，输入文字太长了...", Toast.LENGTH_SHORT).show();
                        setText(inputAfterText);
                        CharSequence t = getText();
                        if (t instanceof Spannable) {
                            Spannable spanText = (Spannable) t;
                            Selection.setSelection(spanText, t.length());
                        }
                    }
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Clipboard text is trimmed and converted before super pastes it, so the converted text is
        // what gets inserted. The converted text also stays on the clipboard.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0 && primaryClip.getItemAt(0).getText() != null) {
                String pasteBoardContent = primaryClip.getItemAt(0).getText().toString().trim();//获取剪贴板内容
                pasteBoardContent = EmojiUtil.changeImageUrl(pasteBoardContent);
                pasteBoardContent = EmojiUtil.replaceEmoji(pasteBoardContent);
                ClipData imageStringClip = ClipData.newPlainText(null, pasteBoardContent);//新建ClipData
                clipboardManager.setPrimaryClip(imageStringClip);//将处理后文本设置到剪贴板
            }
        }
        return super.onTextContextMenuItem(id);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selListener != null) {
            selListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i("sxxxs12sss", "ssss");
        // On touch-down with a range selected, setting the same text again drops the selection.
        // This also fires every text watcher.
        if (getSelectionStart() != getSelectionEnd()) {//不允许选中触屏
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Editable info = getText();
                setText(null);
                setText(info);
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * An empty string is ignored. null is not rejected and becomes "#null#". A tag is recorded
     * even when the cursor is invalid and nothing is inserted.
     */
    public void setObject(String s) {
        if ("".equals(s)) {
            return;
        }
        TagListBean ls = new TagListBean();
        ls.setContent("#" + s + "#");
        ls.setIndex(tagStr.size());
        // This records the cursor position where the tag is inserted.
        ls.setPosition(getSelectionStart());
        // The size is s.length() + 2, counting both '#' marks.
        ls.setSize(("#" + s + "#").length());
        tagStr.add(ls);
        int position = getSelectionStart();
        Editable ea = getText();
        if (position >= 0) {
            ea.insert(position, "#" + s + "#");
            setSelection(getSelectionStart());
        }
    }

    /**
     * This returns the internal list itself, so changes made by callers affect it.
     */
    public List<TagListBean> getTagstr() {
        return tagStr;
    }
}
