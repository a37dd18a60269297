/*
 * Stores an add-signature or inform setting for one node of a running instance, built from a
 * caller's form map. type tells the two kinds apart, and priority orders them when both are
 * inserted after the same node. The other fields carry the form's assignees, mode and follow-up
 * logic as strings.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 描述：流程实例传阅，加签设置
 */
public class BpmInstSettingPo extends AbstractPo<String> {

	private static final long serialVersionUID = 1L;

	private String instId;
	private String nodeId;
	/**
	 * "addSignature" or "inform" in the tested paths.
	 */
	private String type;
	/**
	 * "concurrent" when the form names no mode.
	 */
	private String mode;
	/**
	 * Comma-separated accounts taken from the form's employees entry, e.g. "a,b".
	 */
	private String assign;
	private String nodeAuth;
	private String formAuth;
	/**
	 * "back" when the form's isCallback is true.
	 */
	private String postLogic;
	/**
	 * In the getXml test, inform at 1 is placed before add-signature at 2.
	 */
	private Short priority;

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

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getAssign() {
		return assign;
	}

	public void setAssign(String assign) {
		this.assign = assign;
	}

	public String getNodeAuth() {
		return nodeAuth;
	}

	public void setNodeAuth(String nodeAuth) {
		this.nodeAuth = nodeAuth;
	}

	public String getFormAuth() {
		return formAuth;
	}

	public void setFormAuth(String formAuth) {
		this.formAuth = formAuth;
	}

	public String getPostLogic() {
		return postLogic;
	}

	public void setPostLogic(String postLogic) {
		this.postLogic = postLogic;
	}

	public Short getPriority() {
		return priority;
	}

	public void setPriority(Short priority) {
		this.priority = priority;
	}
}
