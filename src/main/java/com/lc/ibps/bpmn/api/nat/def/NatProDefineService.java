package com.lc.ibps.bpmn.api.nat.def;

import java.io.UnsupportedEncodingException;

/**
 * 描述：流程引擎的流程定义服务
 */
public interface NatProDefineService {

	/**
	 * Deploys bpmnXml to the engine under name; returns the deployment id.
	 */
	String deploy(String tenantId, String name, String bpmnXml) throws UnsupportedEncodingException;

	String getProcessDefinitionIdByDeployId(String deployId);
}
