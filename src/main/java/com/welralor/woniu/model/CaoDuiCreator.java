/*
 * Adds nothing to Person beyond a fixed serialization version identifier.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

public class CaoDuiCreator extends Person implements Serializable{

	private static final long serialVersionUID = 1L;

}
