/*
 * Keeps one process-wide list of activities in the order they were added, so that all of them can
 * be finished at once, or the most recent found or finished.
 */
package org.dalviza.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Exit
{
	private static final Exit exit = new Exit();
	private final List<Activity> listActivities = new ArrayList<Activity>();
	
	private Exit(){}
	
	public static Exit getInstance()
	{
		return exit;
	}
	
	public void addActivity(Activity activity)
	{
		listActivities.add(activity);
	}
	
	public void removeActivity(Activity activity)
	{
		listActivities.remove(activity);
	}
	
	public void exit()
	{
		for(Activity activity : listActivities)
		{
			if(null!=activity)
				activity.finish();
		}
	}
	
	public Activity getCurrent()
	{
		int idx = listActivities.size();
		Activity activity = null;
		if(idx==0)
		{
			return null;
		}
		do
		{
			// Walks back from the end, removing null entries, but returns the first entry even if
			// it is null.
			activity = listActivities.get(--idx);
			if(null==activity&&idx>0)
			{
				listActivities.remove(idx);
			}
			else
			{
				break;
			}
		}while(true);
		return activity;
	}
	
	public void finish()
	{
		int idx = listActivities.size();
		Activity activity = null;
		if(idx==0)
		{
			return;
		}
		do
		{
			// Removes entries from the end until a non-null one is taken or the start is reached;
			// exit, by contrast, finishes every entry without removing any.
			--idx;
			activity = listActivities.get(idx);
			listActivities.remove(idx);
			if(null!=activity||idx<=0)
			{
				break;
			}
		}while(true);
		activity.finish();
	}
}
