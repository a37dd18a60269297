/*
 * Stand-in for the platform framework's AbstractDomain: the writes of one entity through its
 * DAO. The platform's cache is not part of this stand-in.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;

public abstract class AbstractDomain<PK extends Serializable, P extends AbstractPo<PK>> implements Serializable {

	private static final long serialVersionUID = 1L;

	@PostConstruct
	public void initDomain() {
		init();
	}

	protected abstract void init();

	public abstract Class<P> getPoClass();

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	public abstract String getInternalCacheName();

	public IDao<PK, P> getDao() {
		return getInternalDao();
	}

	/**
	 * A po without an id gets a new one and is inserted; one with an id is updated.
	 */
	@SuppressWarnings("unchecked")
	public void save(P po) {
		if (BeanUtils.isEmpty(po.getId())) {
			po.setId((PK) UniqueIdUtil.getId());
			getDao().create(po);
		} else {
			update(po);
		}
	}

	public void update(P po) {
		getDao().update(po);
	}

	public void delete(PK id) {
		getDao().delete(id);
	}

	/**
	 * Runs the mapper's delete statement statementKey with param; ids are the rows it removes.
	 */
	public void delete(String statementKey, List<PK> ids, Object param) {
		getDao().deleteByKey(statementKey, param);
	}
}
