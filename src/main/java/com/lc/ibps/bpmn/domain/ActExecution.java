/*
 * Domain service over the engine's running executions. AbstractDomain does the generic work
 * through the two DAOs returned below. updateDefId repoints an engine instance's executions at
 * another process definition through the mapper statement updateDefId; ActTask holds the same
 * operation for tasks.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：引擎运行中的执行 处理实现类
 * </pre>
 */
@Service
public class ActExecution extends AbstractDomain<String, ActExecutionPo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private ActExecutionDao actExecutionDao;

	@Resource
	@Lazy
	private ActExecutionQueryDao actExecutionQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<ActExecutionPo> getPoClass() {
		return ActExecutionPo.class;
	}

	@Override
	protected IQueryDao<String, ActExecutionPo> getInternalQueryDao() {
		return actExecutionQueryDao;
	}

	@Override
	protected IDao<String, ActExecutionPo> getInternalDao() {
		return actExecutionDao;
	}

	@Override
	public String getInternalCacheName() {
		return "actExecution";
	}

	/**
	 * 将引擎实例的执行改到流程定义 bpmnDefId
	 */
	public void updateDefId(String bpmnDefId, String bpmnInstId) {
		// A fresh po carries just the two ids as the statement's single parameter; its other
		// fields stay null.
		ActExecutionPo po = new ActExecutionPo();
		po.setProcDefId(bpmnDefId);
		po.setProcInstId(bpmnInstId);
		getDao().updateByKey("updateDefId", po);
	}
}
