/*
 * Gives read access to a process task's node id and name.
 */
package com.lc.ibps.bpmn.api.model.task;

/**
 * 描述：流程任务
 */
public interface IBpmTask {

	String getNodeId();

	String getName();
}
