/*
 * Reads a grid's row layout from XML attributes into InfoLayout, splitting comma-separated values
 * into integer lists and passing 0 as the first argument to setVSize and setHSize where
 * GridInfoCol passes 1.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.ByteConverter;

import java.util.ArrayList;

public class GridInfoRow extends InfoLayout
{
	public GridInfoRow(CtlGrid oCtlGrid)
	{
		setParent(oCtlGrid);
	}
	
	@Override
	public void setXMLAttribute(final String name, String value)
	{
		// A null name returns before parsing, but a null value still throws NullPointerException
		// at toCharArray.
		if (name == null) return;

		final ArrayList<Integer> array = new ArrayList<Integer>();
		array.ensureCapacity(10);

		BytesUtil.SplitHandler handler = new BytesUtil.SplitHandler()
		{
			@Override
			public boolean pickup(int index, char[] chars, int colStIaxis, int colEdIaxis, int makeSize) {
				// A field whose size is zero or less is stored as 0 rather than parsed.
				array.add(makeSize <= 0 ? 0 : ByteConverter.toint(chars, colStIaxis, makeSize));
				return true;
			}
		};
		BytesUtil.split(value.toCharArray(), ',' , handler);
		array.trimToSize();

		if (name.equals("ly_vert_height"))
		{
			this.setVSize(0 , array);
		}
		else if (name.equals("ly_horz_height"))
		{
			this.setHSize(0, array);
		}
		else if (name.equals("ly_vert_visible"))
		{
			this.setVVis(array);
		}
		else if (name.equals("ly_horz_visible"))
		{
			this.setHVis(array);
		}
	}
}
