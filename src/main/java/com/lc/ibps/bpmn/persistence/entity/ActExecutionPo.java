/*
 * Carries an engine execution's instance and definition ids. ActExecution.updateDefId fills both
 * to repoint an instance's executions at another definition, and underscore columns such as
 * proc_def_id map onto these fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：引擎运行中的执行（ACT_RU_EXECUTION）
 */
public class ActExecutionPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String procInstId;
	private String procDefId;

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}
}
