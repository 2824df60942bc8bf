package com.jaltavan.quanz.mvp.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiPickerView extends LinearLayout implements EmojiSelectListener {
    public static final float SMALL_SCALE = 0.45f;

    private static final String TAG = "EmojiPickerView";

    private View contentview = null;
    private Context mcontext = null;

    private EmojiEditText emojiet = null; // 输入框
    private ImageView emojiiv = null; // 切换表情
    private TextView emojitv = null;//发送

    private ViewPager viewpager = null;
    private LinearLayout indic = null;
    private View line = null;

    private EmoticonViewPaperAdapter adapter = null;

    private List<EmojiInfo> einfos = null;

    private EmojiSelectListener commentListener = null;

    public void setCommentListener(EmojiSelectListener l) {
        commentListener = l;
    }

    /**
     * This is the last measured keyboard height in pixels, and it stays 0 until a keyboard is
     * seen.
     */
    private int currentInputH = 0;
    // 根据软键盘高度调整表情区域高度
    private ViewTreeObserver.OnGlobalLayoutListener globalLayListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    ((Activity) mcontext).getWindow()
                            .getDecorView()
                            .getWindowVisibleDisplayFrame(r);
                    int screenHeight = ((Activity) mcontext).getWindow()
                            .getDecorView()
                            .getRootView()
                            .getHeight();
                    // Keyboard height is root height minus the visible bottom. On API 20+ the
                    // navigation bar is subtracted so it is not counted as keyboard. Example: 1920
                    // - 954 - 126 = 840.
                    int inputHeight = screenHeight - r.bottom;
                    if (android.os.Build.VERSION.SDK_INT >= 20) {
                        inputHeight -= getSoftButtonsBarHeight();
                    }

                    // Relayout happens only on a real change. setLayoutParams triggers another
                    // global layout, and an unchanged height ends that cycle.
                    if (inputHeight > 0 && inputHeight != currentInputH) {
                        currentInputH = inputHeight;
                        viewpager.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        getViewPagerHeight()));
                    }
                }
            };

    public EmojiPickerView(Context context) {
        super(context);
        init(context);
    }

    public EmojiPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mcontext = context;
        // With this view as root, the layout is attached and inflate returns this view, so
        // contentview is the picker itself.
        contentview = View.inflate(mcontext, R.layout.emoji_picker_layout, this);

        contentview.getViewTreeObserver().addOnGlobalLayoutListener(globalLayListener);
        // 输入框
        emojiet = (EmojiEditText) contentview.findViewById(R.id.emoji_picker_et);
        emojiet.setHasLimt(true);
        emojiiv = (ImageView) contentview.findViewById(R.id.emoji_picker_iv);
        emojitv = (TextView) contentview.findViewById(R.id.emoji_picker_tv);

        // 表情区域
        viewpager = (ViewPager) contentview.findViewById(R.id.emoji_picker_viewpager);
        viewpager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getViewPagerHeight()));
        indic = (LinearLayout) contentview.findViewById(R.id.emoji_picker_viewpager_indic);
        line = contentview.findViewById(R.id.emoji_picker_viewpager_line);

        // The list comes from assets. On failure getEmojiInfo still returns a list, possibly
        // empty, so einfos is never null here.
        if (getEmojiInfo() != null) {
            einfos = getEmojiInfo();
        }
        // There is one indicator per 23 emojis plus one, so 50 emojis give 3.
        makeNaviPointer((einfos.size() / 23) + 1);
        setCurrentPointPositon(0);

        adapter = new EmoticonViewPaperAdapter(context, einfos);
        adapter.setEmojiPerColums(20, 7, 0, 0);
        adapter.setEmojiAdapterSize(context.getResources().getDimensionPixelSize(R.dimen.dip74),
                context.getResources().getDimensionPixelSize(R.dimen.dip30));
        viewpager.setAdapter(adapter);
        adapter.setEmojiSelectListener(EmojiPickerView.this);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPointPositon(position);
            }
        });


        emojiet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewpager.setVisibility(View.GONE);
                indic.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                emojiet.requestFocus();
                showInputMethod1();
            }
        });

        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor.
        emojiet.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewpager.setVisibility(View.GONE);
                    indic.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    emojiet.requestFocus();
                    showInputMethod1();
                }
                return false;
            }
        });

        emojiet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions. Done or Enter is consumed even when no
                // listener is set.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (commentListener != null
                            && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        commentListener.onEmojiSelect(v.getText().toString());
                        hideInputMethod();
                    }

                    return true;
                }
                return false;
            }
        });

        emojitv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onEmojiSelect(emojiet.getText().toString());
                    hideInputMethod();
                }
            }
        });

        emojiet.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only the newly inserted range is scanned. The watcher is removed while trimming so
            // that s.delete does not re-enter this method.
            @Override
            public void afterTextChanged(Editable s) {
                replaceEmoticons(mcontext, s, start, count);
                int length = emojiet.getSelectionEnd();
                emojiet.removeTextChangedListener(this);

                // Characters before the cursor are deleted one at a time until the weighted count
                // is at most 5000 (e.g. 2500 CJK chars). Trimming stops at the start of the text.
                while (counterChars(s.toString()) > 5000 && length > 0) {
                    s.delete(length - 1, length);
                    --length;
                }

                emojiet.setSelection(length);
                emojiet.addTextChangedListener(this);
            }
        });

        emojiiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmojiVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This returns true when the back press was consumed by closing the emoji panel.
     */
    public boolean onBackPressed() {
        if (viewpager.getVisibility() == View.VISIBLE) {
            viewpager.setVisibility(View.GONE);
            indic.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /**
     * The keyboard changes first, and the panel switches 100 ms later. new Handler() needs a
     * Looper thread, normally the UI thread.
     */
    public void setEmojiVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            hideInputMethod();
        } else {
            emojiet.requestFocus();
            showInputMethod();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager.setVisibility(visibility);
                indic.setVisibility(visibility);
                line.setVisibility(visibility);
            }
        }, 100);
    }

    public void setCommentTxt(String str) {
        emojiet.setText(str);
    }

    public void setCommentClearFocus() {
        emojiet.clearFocus();
        hideInputMethod();
    }

    public void setCommentHintTxt(String str) {
        emojiet.setHint(str);
    }

    public void closeComment() {
        viewpager.setVisibility(View.GONE);
        indic.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        hideInputMethod();
    }

    public boolean emojiVisibility() {
        return viewpager.getVisibility() == View.VISIBLE;
    }

    /**
     * Each dot is a 10x10 px view with weight 1 and a 10 px left margin.
     */
    private final void makeNaviPointer(int count) {
        for (int i = 0; i < count; i++) {
            View view = new View(mcontext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.weight = 1;
            lp.leftMargin = 10;
            view.setLayoutParams(lp);
            indic.addView(view);
        }
    }

    private void setCurrentPointPositon(int current) {
        if (indic == null) {
            return;
        }

        int size = indic.getChildCount();
        for (int i = 0; i < size; i++) {
        }
    }

    /**
     * This expects {"ARRAY": [{"ID", "NAME", "RESID"}...]}. Any exception returns the entries
     * parsed so far.
     */
    private List<EmojiInfo> getEmojiInfo() {
        List<EmojiInfo> einfolist = new ArrayList<EmojiInfo>();
        InputStream is = null;
        try {
            is = getResources().getAssets().open("emoji.ini");
            ByteArrayOutputStream bBuffer = new ByteArrayOutputStream();
            byte[] bs = new byte[1024 * 4];
            int iReadLen = -1;
            while ((iReadLen = is.read(bs)) != -1) {
                bBuffer.write(bs, 0, iReadLen);
            }

            String instr = new String(bBuffer.toByteArray(), "utf-8");
            JSONObject jsObj = new JSONObject(instr);

            String arrStr = jsObj.getString("ARRAY");
            // An empty ARRAY, or the literal string "null", yields no emojis.
            if ((!TextUtils.isEmpty(arrStr) && !"null".equals(arrStr))) {
                JSONArray jsArr = new JSONArray(arrStr);
                EmojiInfo einfo = null;

                for (int i = 0; i < jsArr.length(); i++) {
                    JSONObject obj = jsArr.getJSONObject(i);
                    einfo = new EmojiInfo();
                    einfo.emojiId = obj.getString("ID");
                    einfo.emojiName = obj.getString("NAME");
                    einfo.emojiResId = obj.getString("RESID");
                    einfolist.add(einfo);
                }
            }

            return einfolist;
        } catch (Exception e) {
            return einfolist;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm =
                (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emojiet.getWindowToken(), 0);
        emojiet.clearFocus();
    }

    private void showInputMethod() {
        InputMethodManager inputmgr =
                (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so it shows the keyboard only when it is hidden.
        // showInputMethod1 instead targets emojiet directly.
        inputmgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showInputMethod1() {
        InputMethodManager inputmgr =
                (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmgr.showSoftInput(emojiet, 0);
    }

    // ASCII 字符计 1，其余字符计 2
    private int counterChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        } else {
            int counter = 0;

            for (int i = 0; i < input.length(); ++i) {
                int tempCounter = 2;
                char tmp = input.charAt(i);
                if (tmp > 0 && tmp < 127) {
                    tempCounter = 1;
                }

                counter += tempCounter;
            }

            return counter;
        }
    }

    /**
     * Tokens of the form "[...]" in the inserted range get an ImageSpan, and unknown names stay
     * plain text. Match offsets are shifted by start, so "[ab]" inserted at 3 spans 3..7.
     */
    private void replaceEmoticons(Context context, Editable s, int start, int count) {
        if (count > 0) {
            int textLength = s.length();
            int end = start + count;
            if (textLength >= end) {
                CharSequence newTextSeg = s.subSequence(start, end);
                Pattern p = Pattern.compile("\\[[^\\]]+\\]");
                Matcher m = p.matcher(newTextSeg);

                while (m.find()) {
                    int startPos = m.start() + start;
                    int endPos = m.end() + start;
                    // This stops if the text became shorter than the match end.
                    if (count <= 0 || s.length() < endPos) {
                        return;
                    }

                    Drawable drawable = null;

                    drawable = getEmotDrawable(context, s.subSequence(startPos, endPos).toString(), SMALL_SCALE);
                    if (drawable != null) {
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        s.setSpan(imageSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    public Drawable getEmotDrawable(Context context, String key, float scale) {
        Drawable d = getDrawable(context, key);
        if (d != null) {
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
        }

        return d;
    }

    /**
     * This is a linear search by emojiName in which the first match wins. A new bitmap is decoded
     * on every call.
     */
    public Drawable getDrawable(Context context, String key) {

        if (einfos != null && einfos.size() != 0) {
            for (int i = 0; i < einfos.size(); i++) {
                EmojiInfo emojiInfo = einfos.get(i);
                if (key.equals(emojiInfo.emojiName)) {
                    int id = context.getResources().getIdentifier(einfos.get(i).emojiResId, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                    BitmapDrawable bd = new BitmapDrawable(mcontext.getResources(), bitmap);
                    return bd;
                }
            }
        }
        return null;
    }

    @Override
    public void onEmojiSelect(String str) {
        Editable mEditable = emojiet.getText();
        // The delete tag is sent as a backspace key event, so the EditText deletes as if typed.
        if (str.equals("/DEL")) {
            emojiet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // 光标位置无效时从开头插入
            int start = emojiet.getSelectionStart();
            int end = emojiet.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, str);
        }
    }

    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mcontext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        ((Activity) mcontext)
                .getWindowManager()
                .getDefaultDisplay()
                .getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 表情区域高度: until a keyboard has been seen (currentInputH 0), the layout's height.
     */
    private int getViewPagerHeight() {
        int textHeight = mcontext.getResources().getDimensionPixelSize(R.dimen.dip15);

        return currentInputH == 0 ? viewpager.getLayoutParams().height : currentInputH - 2 * textHeight;
    }

    /**
     * This is true for chars outside the XML character ranges, which for a char means control
     * chars other than tab, LF and CR, surrogate halves, 0xFFFE and 0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !(codePoint == 0x0) && !(codePoint == 0x9) && !(codePoint == 0xA) && !(codePoint == 0xD) && !((codePoint >= 0x20) && (codePoint <= 0xD7FF)) && !((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) && !((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
