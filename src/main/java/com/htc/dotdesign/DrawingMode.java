package com.htc.dotdesign;

/**
 * How DrawingActivity fills its grid, passed in its "mode" extra.
 */
enum DrawingMode {
    /** A blank grid. */
    MODE_FREESKETCH,
    /** A saved theme, named by its prefix in the "prefix" extra. */
    MODE_THEME,
    /** A template image from the assets, named in the "template" extra. */
    MODE_TEMPLATE,
    /** The cropped picture dotdroptemp.png in external storage. */
    MODE_PICTURE
}
