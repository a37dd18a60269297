/*
 * Stand-in for the platform framework's MyBatis IQueryDao base: the statements get (by id) and
 * query (a filter, paged) of the entity's mapper.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.db.model.DefaultQueryFilter;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.session.RowBounds;

public abstract class MyBatisQueryDaoImpl<PK extends Serializable, P> extends MyBatisBaseDao<P> implements IQueryDao<PK, P> {

	@Override
	public P get(PK id) {
		return getSqlSession().selectOne(statement("get"), id);
	}

	@Override
	public List<P> query(DefaultQueryFilter filter) {
		RowBounds page = filter.getPage() == null ? RowBounds.DEFAULT : filter.getPage();
		return getSqlSession().selectList(statement("query"), filter, page);
	}

	@Override
	public List<P> findByKey(String key, Object param) {
		return getSqlSession().selectList(statement(key), param);
	}

	@Override
	public P getByKey(String key, Object param) {
		return getSqlSession().selectOne(statement(key), param);
	}
}
