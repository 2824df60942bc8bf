package com.jaltavan.quanz.mvp.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * An EditText that rejects any input containing characters in the emoji ranges below and shows a
 * short toast instead. The filter is put ahead of filters already present at construction;
 * setMaxLength replaces the whole filter list with this filter plus a length limit.
 */
public class NoEmojiEditText  extends AppCompatEditText{
	private Context context  =null;
	private Toast mToast = null;
	public NoEmojiEditText(Context context) {
		super(context);
		init(context);
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		final InputFilter[] oldFilters = getFilters();
		if (oldFilters != null && oldFilters.length > 0) {
			InputFilter newFilters[] = new InputFilter[oldFilters.length + 1];
			// Placed first, so rejected input never reaches later filters such as a length limit.
			newFilters[0] = emojiFilter;
			for (int i = 0; i < oldFilters.length; i++) {
				newFilters[i + 1] = oldFilters[i];
			}
			setFilters(newFilters);
		} else {
			setFilters(new InputFilter[] { emojiFilter });
		}
	}

	public void setMaxLength(int length) {
		// Any other filters, including those present at construction, are dropped here.
		setFilters(new InputFilter[] {
				emojiFilter,
				new InputFilter.LengthFilter(length)});
	}

	public void cancelToast(){
		if (mToast != null){
			mToast.cancel();
		}
	}
	
	/** 过滤输入法表情符号，遇到时提示并丢弃输入 */
	@SuppressLint("ShowToast")
	InputFilter emojiFilter = new InputFilter() {
        // 表情符号所在的Unicode区间
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);        
                
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
           // The whole source is searched, not just start..end. One match discards the entire
           // insertion by returning an empty replacement, while null keeps the input unchanged.
           if (emoji.matcher(source).find()){
				// A single Toast is reused, so repeated rejections update the one already shown
				// instead of queuing new ones.
				if (mToast == null) {
                    mToast = Toast.makeText(context, "不支持输入法表情符号哦", Toast.LENGTH_SHORT);
                }
                else
                {
                	mToast.setText("不支持输入法表情符号哦");
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();
				return "";
			}
			return null;
		}
	};
}
