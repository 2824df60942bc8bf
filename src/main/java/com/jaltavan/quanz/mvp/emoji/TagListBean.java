/*
 * Plain holder for one inserted topic tag; only content has a getter here, while index, position
 * and size can only be set.
 */
package com.jaltavan.quanz.mvp.emoji;

/**
 * 输入框中插入的话题标签 (#标签#): 内容, 序号, 插入位置, 标签长度
 */
public class TagListBean {
    private String content;
    private int index;
    private int position;
    private int size;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
