/*
 * Records an inform for one task of a process instance, looked up by instance and task id.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程任务知会
 */
public class BpmTaskInformPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String procInstId;
	private String taskId;
	/**
	 * Saved as 0 in the tests; read sets it to 1.
	 */
	private Short status;

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
