package com.jaltavan.quanz.mvp.emoji;

import java.io.Serializable;

/**
 * 备注：emoji 表情字段
 */
public class EmojiInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    public String emojiId = null;
    /**
     * This is the text inserted into the input and matched against bracketed tokens.
     */
    public String emojiName = null;
    /**
     * This is a drawable resource name resolved at runtime.
     */
    public String emojiResId = null;

    public EmojiInfo() {
        super();
    }

}
