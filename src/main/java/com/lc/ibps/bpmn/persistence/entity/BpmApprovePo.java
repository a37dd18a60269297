/*
 * Holds one approval record of an instance: the definition, instance, task and node it belongs to,
 * who audited it, its status and opinion, and when it was completed. BpmApproveDao writes these
 * rows and BpmApproveQueryDao reads them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 描述：流程实例审批信息
 */
public class BpmApprovePo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String procInstId;
	private String taskId;
	private String nodeId;
	private String auditor;
	/**
	 * Stored as a plain String, whereas ApprovalVo carries a NodeStatus.
	 */
	private String status;
	private String opinion;
	private Date completeTime;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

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

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}
}
