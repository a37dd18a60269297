/*
 * Stand-in for the platform framework's DefaultQueryFilter: "column op ?" conditions joined by
 * AND, and a page; a new filter asks for the first page, a null page for all rows. The mapper's
 * "query" statement renders the conditions.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.RowBounds;

public class DefaultQueryFilter {

	private static final int PAGE_SIZE = 10;

	private final List<Condition> conditions = new ArrayList<>();
	private RowBounds page = new RowBounds(0, PAGE_SIZE);

	/**
	 * value is the value as the caller gave it; realValue is the one bound to the statement.
	 */
	public void addFilterWithRealValue(String column, Object value, Object realValue, QueryOP op) {
		conditions.add(new Condition(column, op.op(), realValue));
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	public RowBounds getPage() {
		return page;
	}

	public void setPage(RowBounds page) {
		this.page = page;
	}

	public static class Condition {

		private final String column;
		private final String op;
		private final Object value;

		Condition(String column, String op, Object value) {
			this.column = column;
			this.op = op;
			this.value = value;
		}

		public String getColumn() {
			return column;
		}

		public String getOp() {
			return op;
		}

		public Object getValue() {
			return value;
		}
	}
}
