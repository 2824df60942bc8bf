package com.jaltavan.quanz.mvp.emoji;

/**
 * 备注：表情被选择的回调接口
 */
public interface EmojiSelectListener {
    /**
     * This receives an emoji name, the "/DEL" delete tag, or the whole input text on send.
     */
    public void onEmojiSelect(String str);
}
