/*
 * Holds integer, byte and string results, starting at zero and empty.
 */
package com.milanix.camera;

public class RetParam {
	public RetParam() {
		_iParam = new Integer(0);
		_strParam = new String();
	}
	public Integer	_iParam;
	public byte		_cParam;
	public String	_strParam;
}
