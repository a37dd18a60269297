/*
 * Stand-in for the platform framework's IDao: the writes of one entity. key names a statement
 * of the entity's mapper.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;

public interface IDao<PK extends Serializable, P> {

	void create(P po);

	void update(P po);

	void delete(PK id);

	int updateByKey(String key, Object param);

	int deleteByKey(String key, Object param);
}
