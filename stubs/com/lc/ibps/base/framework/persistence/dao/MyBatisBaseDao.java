/*
 * Stand-in for the platform framework's MyBatis DAO support: the statements of an entity P live
 * in the mapper whose namespace is P's class name.
 */
package com.lc.ibps.base.framework.persistence.dao;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.ResolvableType;

public abstract class MyBatisBaseDao<P> {

	@Resource
	@Lazy
	private SqlSessionTemplate sqlSessionTemplate;

	private final String namespace = ResolvableType.forClass(getClass()).as(MyBatisBaseDao.class).resolveGeneric(0).getName();

	protected SqlSessionTemplate getSqlSession() {
		return sqlSessionTemplate;
	}

	protected String statement(String key) {
		return namespace + "." + key;
	}
}
