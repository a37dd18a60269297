/*
 * Plain holder for an instance id, node id and task id plus a NodeStatus. Nothing is set by
 * default, so an unset status stays null.
 */
package com.lc.ibps.bpmn.api.model.vo;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

/**
 * 描述：完成任务时用于更新审批记录的信息
 */
public class ApprovalVo {

	private String instId;
	private String nodeId;
	private String taskId;
	/**
	 * Typed as the enum, unlike the String status of BpmApprovePo.
	 */
	private NodeStatus nodeStatus;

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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public NodeStatus getNodeStatus() {
		return nodeStatus;
	}

	public void setNodeStatus(NodeStatus nodeStatus) {
		this.nodeStatus = nodeStatus;
	}
}
