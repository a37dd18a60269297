/*
 * Links a node of an instance to one node added after it, recorded against one stored version of
 * the instance's XML.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程实例加签节点的催办
 */
public class BpmInstReminderPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String instId;
	/**
	 * Id of the instance XML row this added node belongs to.
	 */
	private String instXmlId;
	private String nodeId;
	/**
	 * One added node per row. Two add-signature employees after Task_1 give two rows with the same
	 * nodeId.
	 */
	private String addNodeId;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstXmlId() {
		return instXmlId;
	}

	public void setInstXmlId(String instXmlId) {
		this.instXmlId = instXmlId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAddNodeId() {
		return addNodeId;
	}

	public void setAddNodeId(String addNodeId) {
		this.addNodeId = addNodeId;
	}
}
