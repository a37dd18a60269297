/*
 * Maps a process instance row to the designer's definition row (procDefId) and to the engine's
 * process definition and instance ids. The String id is inherited and is filled in when the
 * instance is saved.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程实例
 */
public class BpmInstPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String procDefName;
	/**
	 * Engine process definition id. Saving instance settings moves it to the newly deployed
	 * definition.
	 */
	private String bpmnDefId;
	/**
	 * Engine-side instance id. The engine's runtime tables are keyed by this id.
	 */
	private String bpmnInstId;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}
}
