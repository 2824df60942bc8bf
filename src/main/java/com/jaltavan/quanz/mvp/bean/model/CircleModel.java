package com.jaltavan.quanz.mvp.bean.model;

/**
 * 动态列表的 Model (数据请求由 Presenter 通过 AppRequest 直接完成)
 */
public class CircleModel {
}
