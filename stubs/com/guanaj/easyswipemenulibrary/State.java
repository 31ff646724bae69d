package com.guanaj.easyswipemenulibrary;

/**
 * ordinal() follows declaration order, so inserting values shifts later ordinals.
 */
public enum State {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE;
}
