/*
 * Shared string constants: the Android res-auto XML namespace URI and four key names for solid
 * color, stroke width, stroke color and shape.
 */
package com.dravirex.base.background.config;

public class BackgroundConfig {
    public static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    public static final String SOLID_COLOR = "solid_color";
    public static final String STROKE_WIDTH = "stroke_width";
    public static final String STROKE_COLOR = "stroke_color";
    public static final String SHAPE = "shape";
}
