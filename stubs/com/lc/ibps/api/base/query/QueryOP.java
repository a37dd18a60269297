/*
 * Stand-in for the platform's QueryOP: the SQL operator of a query condition.
 */
package com.lc.ibps.api.base.query;

public enum QueryOP {

	EQUAL("=");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}
