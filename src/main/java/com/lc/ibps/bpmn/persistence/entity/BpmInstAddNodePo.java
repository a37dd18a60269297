/*
 * One node added to an instance, with the setting that added it; BpmInstAddNode writes one per
 * added node id.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程实例加签、传阅新增的节点
 */
public class BpmInstAddNodePo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String instId;
	private String nodeId;
	/**
	 * BpmInstAddNode writes either addSignature or inform here.
	 */
	private String type;
	private String settingId;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
}
