package com.cyvera.corelib.control.Graph;

/** One value of a graph: its label, amount (Count), paint colour and position. */
public class PieDetailsItem {
	public int index;
	public String Label;
	public float Count;
	public int Color;
}
