package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils' WhereBuilder: one condition "column op ?" whose value is a bind argument
 * (a null value becomes IS NULL for "=", IS NOT NULL otherwise).
 */
public class WhereBuilder {
	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		if (value == null) {
			return new WhereBuilder(columnName + ("=".equals(op) ? " IS NULL" : " IS NOT NULL"), null);
		}
		return new WhereBuilder(columnName + " " + op + " ?", new String[] { String.valueOf(value) });
	}

	public String getWhereClause() {
		return clause;
	}

	public String[] getWhereArgs() {
		return args;
	}
}
