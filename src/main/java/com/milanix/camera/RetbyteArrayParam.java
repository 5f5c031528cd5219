/*
 * Holds a byte buffer of the given size, with a length starting at zero.
 */
package com.milanix.camera;

public class RetbyteArrayParam {
	public Integer _iLength;
	public byte[] _bData;
	public RetbyteArrayParam(int iLength) {
		_iLength = new Integer(0);
		_bData = new byte[iLength];
	}
}
