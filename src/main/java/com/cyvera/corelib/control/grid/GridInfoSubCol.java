/*
 * Reads one layout attribute for a grid's sub-columns: the comma-separated value becomes a list of
 * integers, and the attribute name picks which inherited sizing or visibility setter receives that
 * list.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.ByteConverter;

import java.util.ArrayList;

public class GridInfoSubCol extends  InfoLayout{
	
	public GridInfoSubCol(CtlGrid l_oParentGrid) {
		setParent(l_oParentGrid);
	} 	

	
	@Override
	public void setXMLAttribute(String name, String attrib){
		if (name == null) return;		
		// The list is built before the name is checked, so unrecognised names are still parsed and
		// then dropped; a null attrib throws NullPointerException at toCharArray.
		final ArrayList<Integer> al = new ArrayList<Integer>();
		al.ensureCapacity(10);
		BytesUtil.SplitHandler sh = new BytesUtil.SplitHandler() {			
			@Override
			public boolean pickup(int index, char[] line, int start, int offset, int parse) {
				// 빈 항목은 0으로 채움
				al.add((parse > 0) ? ByteConverter.toint(line, start, parse) : 0);
				return true;
			}
		};
		BytesUtil.split(attrib.toCharArray(), ',', sh);
		al.trimToSize();
		

		if( name.equals("ly_vert_width"))
		{
			setVSize(1,al);
		}else if( name.equals("ly_horz_width"))
		{
			setHSize(1,al);
		}else if( name.equals("ly_vert_visible"))
		{
			setVVis(al);
		}else if( name.equals("ly_horz_visible"))
		{
			setHVis(al);
		}
		
	}
}
