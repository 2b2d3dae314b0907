package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' DbException: a failed DbUtils call (SQL error, unknown column, model not readable).
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
