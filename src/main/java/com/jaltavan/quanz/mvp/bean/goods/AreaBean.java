/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.jaltavan.quanz.mvp.bean.goods;

public class AreaBean {
}
