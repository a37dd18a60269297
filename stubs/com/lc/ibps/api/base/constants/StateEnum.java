/*
 * Stand-in for the platform's StateEnum: the error codes and texts this module raises.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {

	ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL(6140101, "加签人员不能为空"),
	ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL(6140102, "知会人员不能为空");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
