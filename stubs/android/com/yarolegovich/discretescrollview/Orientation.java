package com.yarolegovich.discretescrollview;

/**
 * Stand-in for the discrete-scrollview library's orientation of the list.
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
