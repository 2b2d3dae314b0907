package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils' WhereBuilder: one condition "column op ?" whose value is a bind argument.
 */
public class WhereBuilder {
	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName + " " + op + " ?", new String[] { String.valueOf(value) });
	}

	public String getWhereClause() {
		return clause;
	}

	public String[] getWhereArgs() {
		return args;
	}
}
