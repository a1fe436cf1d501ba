package com.cc.line.vo;

/**
 * One SMS template: id holds the template text, value the title shown in the spinner and code
 * the template code.
 */
public class CSmsItem {
	private String ID;
	private String Value;
	private String Code;

	public CSmsItem(String _ID, String _Value, String _Code) {
		ID = _ID;
		Value = _Value;
		Code = _Code;
	}

	public String GetID() {
		return ID;
	}

	public String GetCode() {
		return Code;
	}

	@Override
	public String toString() {
		return Value;
	}
}
