/*
 * Adds nothing to TieZiCreator, and TieZiPL uses it as its sender type.
 */
package com.welralor.woniu.model;

public class TieZiPLSender extends TieZiCreator{

	private static final long serialVersionUID = 1L;

}
