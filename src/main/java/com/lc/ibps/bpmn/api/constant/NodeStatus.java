/*
 * Three approval states, each carrying the lowercase key that getKey returns.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 描述：审批记录（节点）状态：待审批，及新增任务按钮（同意、反对）的结果
 */
public enum NodeStatus {

	PENDING("pending"),
	AGREE("agree"),
	OPPOSE("oppose");

	private final String key;

	NodeStatus(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
