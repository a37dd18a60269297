/*
 * Stand-in for the platform framework's MyBatis IDao base: the statements create, update and
 * delete (by id) of the entity's mapper.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;

public abstract class MyBatisDaoImpl<PK extends Serializable, P> extends MyBatisBaseDao<P> implements IDao<PK, P> {

	@Override
	public void create(P po) {
		getSqlSession().insert(statement("create"), po);
	}

	@Override
	public void update(P po) {
		getSqlSession().update(statement("update"), po);
	}

	@Override
	public void delete(PK id) {
		getSqlSession().delete(statement("delete"), id);
	}

	@Override
	public int updateByKey(String key, Object param) {
		return getSqlSession().update(statement(key), param);
	}

	@Override
	public int deleteByKey(String key, Object param) {
		return getSqlSession().delete(statement(key), param);
	}
}
