/*
 * Plain data for one row: key is matched against the selected id, and val is the displayed text.
 */
package com.cyvera.corelib.control.recyclerlist;

import android.graphics.Color;

/**
 * 리스트의 아이템 데이터 생성.
 */
public class RecyclerItemData {
    public String key;
    public String val;
    public int index;
    public float fontsize = -3;
    public int textcolor = Color.BLACK;
    public int seltextcolor = Color.BLACK;
}
