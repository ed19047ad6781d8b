/*
 * Picks the box window's horizontal gravity, START or END.
 */
package com.htc.dotdesign;

/**
 * The screen edge that the floating tool box is docked on.
 */
enum DockSide {
    LEFT_SIDE,
    RIGHT_SIDE
}
