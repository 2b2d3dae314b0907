package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng social's SocializeException: an error of a sign-in (only a parameter type here).
 */
public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
