/*
 * Carries a process definition's designer xml and BPMN xml. Unlike the other pos it extends no
 * AbstractPo, and BpmDefineReaderImpl reads only its bpmnXml.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 描述：流程定义（设计器的定义 xml 与引擎的 bpmn xml）
 */
public class BpmDefinePo {

	private String defId;
	private String defXml;
	private String bpmnXml;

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
}
