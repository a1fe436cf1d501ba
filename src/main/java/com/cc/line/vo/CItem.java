package com.cc.line.vo;

/**
 * An id/label pair for spinner adapters. toString() gives the label, which is what the adapter
 * shows.
 */
public class CItem {
	private String ID;
	private String Value;

	public CItem(String _ID, String _Value) {
		ID = _ID;
		Value = _Value;
	}

	public String GetID() {
		return ID;
	}

	public String GetValue() {
		return Value;
	}

	@Override
	public String toString() {
		return Value;
	}
}
