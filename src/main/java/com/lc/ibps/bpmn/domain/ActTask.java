/*
 * Domain service over the engine's running tasks, backed by the two DAOs below for
 * AbstractDomain's generic work. updateDefId repoints an engine instance's tasks at another
 * process definition, mirroring ActExecution.updateDefId for executions.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：引擎运行中的任务 处理实现类
 * </pre>
 */
@Service
public class ActTask extends AbstractDomain<String, ActTaskPo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private ActTaskDao actTaskDao;

	@Resource
	@Lazy
	private ActTaskQueryDao actTaskQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<ActTaskPo> getPoClass() {
		return ActTaskPo.class;
	}

	@Override
	protected IQueryDao<String, ActTaskPo> getInternalQueryDao() {
		return actTaskQueryDao;
	}

	@Override
	protected IDao<String, ActTaskPo> getInternalDao() {
		return actTaskDao;
	}

	@Override
	public String getInternalCacheName() {
		return "actTask";
	}

	/**
	 * 将引擎实例的任务改到流程定义 bpmnDefId
	 */
	public void updateDefId(String bpmnDefId, String bpmnInstId) {
		// Only procDefId and procInstId are set, since the updateDefId statement receives this po
		// as its parameter.
		ActTaskPo po = new ActTaskPo();
		po.setProcDefId(bpmnDefId);
		po.setProcInstId(bpmnInstId);
		getDao().updateByKey("updateDefId", po);
	}
}
