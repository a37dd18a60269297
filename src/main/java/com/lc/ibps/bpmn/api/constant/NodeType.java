package com.lc.ibps.bpmn.api.constant;

/**
 * 描述：流程定义中的节点类型，key 为 BPMN 元素名
 */
public enum NodeType {

	START("startEvent"),
	END("endEvent"),
	USERTASK("userTask"),
	SERVICETASK("serviceTask"),
	CALLACTIVITY("callActivity"),
	SUBPROCESS("subProcess"),
	PARALLELGATEWAY("parallelGateway"),
	EXCLUSIVEGATEWAY("exclusiveGateway"),
	INCLUSIVEGATEWAY("inclusiveGateway");

	private final String key;

	NodeType(String key) {
		this.key = key;
	}

	/**
	 * The type of a BPMN element name; null for an element that is no node.
	 */
	public static NodeType fromKey(String key) {
		for (NodeType type : values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
