package com.cyvera.corelib.control.Graph;

/**
 * One value of a graph: its amount (Count), the colour it is drawn in, its label and its position.
 */
public class PieDetailsItem {
    public float Count;
    public int Color;
    public String Label;
    public int index;
}
