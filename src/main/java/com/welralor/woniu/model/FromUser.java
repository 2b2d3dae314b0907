/*
 * Adds nothing to TieZiCreator, and SiXin uses it as its fromuser type.
 */
package com.welralor.woniu.model;

public class FromUser extends TieZiCreator{

	private static final long serialVersionUID = 1L;

}
