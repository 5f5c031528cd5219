/*
 * Keeps every pushed location fix in a static list and, on pumpData, sends only the newest one to
 * FileCache, and only once.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.util.LinkedList;

public class LocationInfo{
	double latitude;
	double longitude;
	double accuracy;
	long timestamp;
	private final static String TAG = "LocationInfo";
	/**
	 * push only appends, and pumpData reads the last element without removing it, so the list
	 * keeps every fix.
	 */
	private static final LinkedList<LocationInfo> list = new LinkedList<LocationInfo>();
	private LocationInfo(double lati, double longti, double acc, long time){
		latitude = lati;
		longitude = longti;
		accuracy = acc;
		timestamp = time;
		updated = false;
	}
	boolean updated = false;
	static void push(double lati, double longti, double acc, long time){
		LocationInfo li = new LocationInfo(lati, longti, acc, time);
		list.addLast(li);
	}
	/**
	 * Pushing fixes A and then B, then calling pumpData, sends B. A second pumpData sends nothing
	 * until a new fix arrives, and A is never sent.
	 */
	static void pumpData(){
		if (list.isEmpty()) return;
		LocationInfo l = list.getLast();
		if (l!=null && !l.updated){
			Log.i(TAG, "Updating Location info");
			l.updated = true;
			FileCache.getInstance().pushLocationInfo(l);
		}
	}
}
