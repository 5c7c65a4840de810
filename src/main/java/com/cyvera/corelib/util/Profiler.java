/*
 * Collects timing points in a shared static list between start and finish, then sends them all
 * through NetSession as one semicolon-separated message.
 */
package com.cyvera.corelib.util;

import com.cyvera.corelib.net.session.NetSession;

import java.util.Vector;

public class Profiler {

	static Vector<ProfileEntry>	points = new Vector<ProfileEntry>();
	static long		startTick = 0;
	
	/**
	 * 경과시간이 1ms를 넘으면 start() 기준의 상대시간으로 측정점을 추가한다
	 * @return System.currentTimeMillis()를 반환한다
	 */
	public static long addPoint(String p_strAction, String p_strWmeData, long p_iTime, int p_iClr) {

		long l_lNowTim = 0;
		
		l_lNowTim = System.currentTimeMillis();
		// Example: with startTick 1000 and p_iTime 1005, now 1010 stores begin 5 and end 10, while
		// now 1006 stores nothing.
		if (l_lNowTim > 1 + p_iTime) {
			points.addElement(new ProfileEntry(p_strAction, p_strWmeData, p_iTime - startTick, l_lNowTim - startTick, p_iClr));
		}
		
		return l_lNowTim;
	}

	public static void start() {	//Profiler Data Clear (Once Start, all Vector items will be ignored)
	
		points.clear();
		
		startTick = System.currentTimeMillis();
	}
	
	public static void finish() {

		StringBuffer l_sbfData = new StringBuffer();
		
		for (int i=0; i<points.size(); i++)
		{
			// Each entry is written as action,item,begin,end,color followed by a semicolon.
			l_sbfData.append(points.get(i).actionName + "," + points.get(i).itemName + "," + points.get(i).tickBegin + "," + points.get(i).tickEnd + "," + points.get(i).colorDisp + ";");
		}
		
		NetSession.sendMsg2Tester("PROF.", l_sbfData.toString());
	}
}
