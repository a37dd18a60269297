/*
 * Exposes a definition node's type; BpmDefineReaderImpl supplies it as a lambda.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 描述：流程定义中的节点
 */
public interface IBpmNodeDefine {

	NodeType getType();
}
