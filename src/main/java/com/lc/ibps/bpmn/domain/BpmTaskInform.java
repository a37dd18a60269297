/*
 * Domain service for task inform records, wired by Spring to its DAOs and repository; its own only
 * operation marks one record as read.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;
import com.lc.ibps.bpmn.repository.BpmTaskInformRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：流程任务通知实例 处理实现类
 * </pre>
 */
@Service
@Transactional
public class BpmTaskInform extends AbstractDomain<String, BpmTaskInformPo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmTaskInformDao bpmTaskInformDao;
	
	@Resource
	@Lazy
	private BpmTaskInformQueryDao bpmTaskInformQueryDao;
	
	@Resource
	@Lazy
	private BpmTaskInformRepository bpmTaskInformRepository;
	@Override
	protected void init() {
		
	}

	@Override
	public Class<BpmTaskInformPo> getPoClass() {
		return BpmTaskInformPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskInformPo> getInternalQueryDao() {
		return bpmTaskInformQueryDao;
	}

	@Override
	protected IDao<String, BpmTaskInformPo> getInternalDao() {
		return bpmTaskInformDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmTaskInform";
	}
	
	/**
	 * 标记为已读
	 */
	public void read(String instId,String taskId) {
		BpmTaskInformPo po = bpmTaskInformRepository.getByInstIdTaskId(instId, taskId);
		po.setStatus((short) 1);
		update(po);
	}
	 
}
