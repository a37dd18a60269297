package com.lc.ibps.bpmn.api.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 描述：读取流程定义
 */
public interface IBpmDefineReader {

	/**
	 * The node nodeId of the definition the instance runs on; null when there is none.
	 */
	IBpmNodeDefine getNodeByInstId(String instId, String nodeId);
}
