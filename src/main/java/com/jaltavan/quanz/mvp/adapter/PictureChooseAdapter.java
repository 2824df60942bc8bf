/*
 * An empty class with no members or behaviour.
 */
package com.jaltavan.quanz.mvp.adapter;

public class PictureChooseAdapter {}
