/*
 * Holds one tile's key, display text, and default and selected text colors.
 */
package com.cyvera.corelib.control.horzview;

public class TileItem {
    public String key;
    public String val;
    public int defColor;
    public int selColor;

    public TileItem(String key, String val){
        this.val = val;
        this.key = key;
    }
}
