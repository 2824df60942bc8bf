/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

public class xxx {

}
