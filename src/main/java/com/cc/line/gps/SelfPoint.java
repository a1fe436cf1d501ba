/*
 * Mutable map point holding coordinates, a type code, a title, a snippet, a copy flag and a tid;
 * reloadMap reads it to place and label markers. A new instance has type INT_SELF, copy false and
 * tid 1. Lat and lon stay 0.0, and title and snippet stay null, until they are set.
 */
package com.cc.line.gps;

public class SelfPoint {

	private double lat;
	private double lon;
	private int type;
	private String title;
	private String snippet;
	private boolean copy;
	private int tid;

	public static int INT_SELF = 10;
	public static int INT_COPY = 11;
	public static int INT_UNCOPY = 12;

	public SelfPoint() {
		this.type = INT_SELF;
		this.copy = false;
		tid=1;
	}
	
	public void setTid(int tid){
		this.tid=tid;
	};

	public int getTid(){
		return this.tid;
	}
	
	
	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public boolean getCopy() {
		return this.copy;
	}
	
	public void setLat(double t) {
		this.lat = t;
	}

	public double getLat() {
		return this.lat;
	}

	public void setLon(double t) {
		this.lon = t;
	}

	public double getLon() {
		return this.lon;

	}

	public void setType(int t) {
		this.type = t;
	}

	public int getType() {
		return this.type;
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public String getTitle() {
		return this.title;
	}

	public void setSnippet(String t) {
		this.snippet = t;
	}

	public String getSnippet() {
		return this.snippet;
	}
}
