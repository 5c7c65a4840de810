/*
 * Adapts a BackWork_Type job to the BaseWork lifecycle. doWork runs the job and then posts an
 * empty message 0 to the inherited handler, and updateGUI forwards to the job's own updateGUI.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.os.Message;

public class CMVPWork extends BaseWork 
{
	BackWork_Type work = null;
	public Boolean busy = false;
	public CMVPWork(Context context)
	{
		super(context);
	}

	public CMVPWork(Context context, BackWork_Type work)
	{
		super(context);
		this.work = work;
	}
	
	@Override
	public void StartWork(boolean visible)
	{
		   super.StartWork(visible);
	}
	
	@Override
	public void doWork()
	{
		busy = false;
		
		// work is null unless the two-argument constructor or setWork supplied it, so calling
		// doWork or updateGUI before that throws NullPointerException.
		work.doWork();
		handler.sendEmptyMessage(0);
	}

	@Override
	public void doHandleMsg(Message msg)
	{
		int what = msg.what;
	}

	public void setWork(BackWork_Type work) 
	{
		this.work = work;
	}
	
	@Override
	public void updateGUI() 
	{
		work.updateGUI();
	}

}
