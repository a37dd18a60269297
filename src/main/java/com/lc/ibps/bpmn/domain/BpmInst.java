/*
 * Domain service for process instances. It adds nothing to AbstractDomain beyond supplying the po
 * class, the read and write DAOs and its cache name. BpmDefineReaderImpl reaches instances through
 * a repository to find an instance's process definition id.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例 处理实现类
 * </pre>
 */
@Service
public class BpmInst extends AbstractDomain<String, BpmInstPo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The write and query DAOs are split; AbstractDomain picks them through getInternalDao and
	 * getInternalQueryDao.
	 */
	@Resource
	@Lazy
	private BpmInstDao bpmInstDao;

	@Resource
	@Lazy
	private BpmInstQueryDao bpmInstQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstPo> getPoClass() {
		return BpmInstPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getInternalQueryDao() {
		return bpmInstQueryDao;
	}

	@Override
	protected IDao<String, BpmInstPo> getInternalDao() {
		return bpmInstDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInst";
	}
}
