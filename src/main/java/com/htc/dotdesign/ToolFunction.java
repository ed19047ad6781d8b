/*
 * Sent as a serializable extra; enum constants deserialize to the same instance, so the receiver's
 * == comparison holds.
 */
package com.htc.dotdesign;

/**
 * The tool that a tool box broadcast reports, in its "curr_func" extra.
 */
enum ToolFunction {
    Fun_Menu
}
