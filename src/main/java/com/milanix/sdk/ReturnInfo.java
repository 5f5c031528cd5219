/*
 * Holds call results as public mutable strings, each starting empty so callers can append or
 * compare without a null check.
 */
package com.milanix.sdk;

/**
 * Out-parameter of MilanixSDK calls. str collects the server reply (it is appended to, so it starts
 * empty) and then carries the value read from it; PlayerStart also fills status and screensize.
 */
public class ReturnInfo {
	public String str = "";
	public String status = "";
	public String screensize = "";
}
