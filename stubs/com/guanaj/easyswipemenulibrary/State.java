/*
 * Stand-in for EasySwipeMenuLayout's State (com.guanaj:easyswipemenulibrary, not on Maven Central):
 * whether a row's menu is open, and on which side.
 */
package com.guanaj.easyswipemenulibrary;

/**
 * ordinal() follows declaration order, so inserting values shifts later ordinals.
 */
public enum State {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE;
}
