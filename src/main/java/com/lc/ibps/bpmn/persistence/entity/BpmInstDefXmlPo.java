/*
 * One per-instance copy of a definition, as BpmInstDefXml.saveInstXml writes it: both xml forms
 * plus the ids it was saved with. BpmDefineReaderImpl reads bpmnXml from an instance's newest row,
 * and the other fields are stored as given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程实例的定义xml
 */
public class BpmInstDefXmlPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String instId;
	private String defId;
	private String defXml;
	private String bpmnXml;
	private String deployId;
	private String bpmnDefId;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String defXml) {
		this.defXml = defXml;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String bpmnXml) {
		this.bpmnXml = bpmnXml;
	}

	public String getDeployId() {
		return deployId;
	}

	public void setDeployId(String deployId) {
		this.deployId = deployId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}
}
