/*
 * Holds a task of a process instance at one node, also exposed as IBpmTask.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

/**
 * 描述：流程任务
 */
public class BpmTaskPo extends AbstractPo<String> implements IBpmTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of this module's instance row, not the engine's instance id.
	 */
	private String procInstId;
	private String nodeId;
	private String name;
	/**
	 * Engine definition the task runs under. Saving instance settings moves it to the new
	 * definition.
	 */
	private String bpmnDefId;

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}
}
