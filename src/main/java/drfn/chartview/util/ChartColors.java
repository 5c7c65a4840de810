package drfn.chartview.util;

import android.graphics.Color;

/**
 * Colours of the chart engine. Chart colours are {r, g, b} triples as the view model's drawing
 * methods take them; UP_LINE_COLOR, DOWN_LINE_COLOR and CHART_COLOR are Android colour ints.
 * Korean market convention: rising is red, falling is blue.
 */
public class ChartColors {
    /** Graph colours by slot: 4 rising bar, 5 line, 6 falling bar. */
    public static final int[][] CHART_COLORS = {
            {255, 102, 0}, {0, 153, 0}, {153, 0, 204}, {0, 102, 255},
            {255, 0, 0}, {0, 0, 0}, {0, 0, 255}, {255, 153, 0},
            {102, 102, 102}, {0, 153, 153}, {204, 0, 153}, {153, 102, 51},
            {51, 153, 255}, {255, 204, 0}, {102, 0, 0}, {0, 102, 0}};
    /** Colours of the accumulated (investor) series. */
    public static final int[][] ACCRUE_CHART_COLORS = {
            {255, 0, 0}, {0, 0, 255}, {0, 153, 0}, {255, 153, 0},
            {153, 0, 204}, {0, 153, 153}, {102, 102, 102}, {204, 0, 153}};
    /** Background by chart style 0..3. */
    public static final int[][] CHART_BACK_COLOR = {
            {255, 255, 255}, {0, 0, 0}, {240, 240, 240}, {255, 255, 255}};
    public static final int[] BLACK = {0, 0, 0};
    public static final int[] GRAY = {128, 128, 128};
    public static final int[] DKGRAY = {68, 68, 68};
    public static final int[] GREEN = {0, 153, 0};
    public static final int[] YELLOW = {255, 255, 0};
    public static final int[] SCALE_LINE_COLOR = {204, 204, 204};
    public static final int[] xscaleTextColor = {85, 85, 85};
    public static final int[] at_col = {0, 0, 255};
    public static final int[] crossline_col = {102, 102, 102};
    public static final int[] rectLineColor = {170, 170, 170};
    public static final int[] rectLineColorWhiteSkin = {204, 204, 204};
    public static final int[] scrollLineColor = {153, 153, 153};
    public static final int[] baseMarketColor = {255, 153, 0};
    /** Volume-profile ("대기매물") bars: base, the largest, and the one at the current price. */
    public static final int[] VOLUMESCALE_BASE = {153, 204, 255};
    public static final int[] VOLUMESCALE_MAX = {255, 102, 102};
    public static final int[] VOLUMESCALE_CUR = {255, 204, 0};
    public static final int UP_LINE_COLOR = Color.rgb(255, 0, 0);
    public static final int DOWN_LINE_COLOR = Color.rgb(0, 0, 255);
    public static final int[] CHART_COLOR = {UP_LINE_COLOR, DOWN_LINE_COLOR, Color.BLACK};
}
