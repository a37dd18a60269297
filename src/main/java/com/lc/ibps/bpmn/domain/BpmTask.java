/*
 * Domain service for process tasks. All its behaviour comes from AbstractDomain, driven by the po
 * class, the two DAOs and the cache name bpmTask that this class returns.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程任务 处理实现类
 * </pre>
 */
@Service
public class BpmTask extends AbstractDomain<String, BpmTaskPo> {

	private static final long serialVersionUID = 1L;

	/**
	 * Injected lazily, so the DAO proxy resolves its bean only when AbstractDomain first calls
	 * getInternalDao.
	 */
	@Resource
	@Lazy
	private BpmTaskDao bpmTaskDao;

	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskPo> getPoClass() {
		return BpmTaskPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskPo> getInternalQueryDao() {
		return bpmTaskQueryDao;
	}

	@Override
	protected IDao<String, BpmTaskPo> getInternalDao() {
		return bpmTaskDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmTask";
	}
}
