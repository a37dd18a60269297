/*
 * Stand-in for the platform framework's IQueryDao: the reads of one entity. key names a
 * statement of the entity's mapper.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.db.model.DefaultQueryFilter;

import java.io.Serializable;
import java.util.List;

public interface IQueryDao<PK extends Serializable, P> {

	P get(PK id);

	List<P> query(DefaultQueryFilter filter);

	List<P> findByKey(String key, Object param);

	P getByKey(String key, Object param);
}
