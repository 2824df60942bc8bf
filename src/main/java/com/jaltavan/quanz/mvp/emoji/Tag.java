/*
 * Immutable tag value holding text and style, created only through the nested Builder. The private
 * constructor copies the Builder's fields once, so changing the Builder later does not affect a
 * Tag that is already built.
 */
package com.jaltavan.quanz.mvp.emoji;

/**
 * 标签的文字和样式 (背景色, 文字颜色, 文字大小), 由 Builder 创建
 */
public class Tag {
    private final String text;
    private final int bgColor;
    private final int textColor;
    private final float textSize;

    private Tag(Builder builder) {
        this.text = builder.text;
        this.bgColor = builder.bgColor;
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
    }

    public String getText() {
        return text;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public static class Builder {
        /**
         * Text defaults to empty, while colours and size default to 0 when not set; a Builder used
         * without textSize yields a tag of size 0.
         */
        private String text = "";
        private int bgColor;
        private int textColor;
        private float textSize;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Tag build() {
            return new Tag(this);
        }
    }
}
