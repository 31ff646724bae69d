/*
 * Callback contract that reports a click by an int id.
 */
package com.evvilor.common.utils;

public interface ClickListener {

     void click(int id);
}
