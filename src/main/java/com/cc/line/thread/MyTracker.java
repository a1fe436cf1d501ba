/*
 * Runs save work in order on one background thread fed by an unbounded blocking queue.
 * getEasyTracker hands out a shared instance, and its first setContext stores the application
 * context and starts the thread. saveCbInfo wraps a call to Tracker.saveCbInfo in a Runnable and
 * enqueues it, so the save runs later on that thread rather than on the caller's. Tasks queued
 * before setContext wait until the thread is started.
 */
package com.cc.line.thread;

import android.content.Context;
import android.util.Log;

import com.cc.line.core.DbHelper;
import com.cc.line.ui.MainAct;

import java.util.concurrent.LinkedBlockingQueue;

public class MyTracker {
	private Tracker tracker;
	private TrackerThread trackerThread;
	private final LinkedBlockingQueue<Runnable> trackerQueue = new LinkedBlockingQueue<Runnable>();
	private Object lock = new Object();
	private static MyTracker instance;
	private Context gaContext;

	public static MyTracker getEasyTracker() {
		if (instance == null) {
			instance = new MyTracker();
		}
		return instance;
	}
	
	public MyTracker() {
		tracker = Tracker.getInstance();
	}
	
	/**
	 * Only the first call stores a context and starts the thread; later calls change nothing.
	 */
	public void setContext(Context ctx) {
		if (ctx == null) {
			Log.e("LOG___", "Context cannot be null");
		}

		if (gaContext == null) {
			gaContext = ctx.getApplicationContext();
			loadParameters();
		}
	}
	
	private void loadParameters() {
		if(trackerThread == null){
			trackerThread = new TrackerThread();
			trackerThread.start();
		}
	}
	
	/**
	 * The arguments are captured and used later on the tracker thread, so callers must not change
	 * the param array after this returns.
	 */
	public void saveCbInfo(final Object[] param, final DbHelper dh){
		System.out.println("saveCbInfo>>>>>>>>>>>>>>>>.");
		queueToTrackerThreadIfEnabled(new Runnable() {
			public void run() {
				tracker.saveCbInfo(param, dh);
			}
		});
	}
	
	/**
	 * Enqueues a task that does nothing; it only takes a turn in the queue.
	 */
	public void trackActivityStart(final MainAct trackedActivity) {
		queueToTrackerThreadIfEnabled(new Runnable() {
			public void run() {
				
			}
		});
	}
	
	public void trackActivityStop(final MainAct trackedActivity) {
		queueToTrackerThreadIfEnabled(new Runnable() {
			public void run() {
				
			}
		});
	}
	
	/**
	 * Counts tasks still waiting; a task being run has already left the queue.
	 */
	public int getRunNum(){
		return trackerQueue.size();
	}
	
	private void queueToTrackerThreadIfEnabled(Runnable r) {
		synchronized (lock) {
			trackerQueue.add(r);
		}
	}
	
	// runs queued tasks one after another, forever
	private class TrackerThread extends Thread {
		TrackerThread() {
			super("TrackerThread");
		}
		
		/**
		 * take blocks until a task arrives, and an interrupt is logged and the loop keeps waiting.
		 */
		public void run() {
			while (true) {
				try {
					Runnable r = trackerQueue.take();
					r.run();
				} catch (InterruptedException e) {
					Log.i("LOG__", e.toString());
				}
			}
		}
	}
}
