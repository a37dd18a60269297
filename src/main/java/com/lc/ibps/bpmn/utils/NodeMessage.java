/*
 * Carries one node or flow line: its id, name, kind, assignees, links to neighbouring elements and
 * drawing points. The lists start empty, so they are never null, and they grow only through the
 * add methods. Getters return the live lists, so changes made through them alter this object.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.optional.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：定义重写时新增的节点或流程线，及其坐标
 */
public class NodeMessage {

	private String nodeId;
	private String nodeName;
	// flow、userTask、startGateway、endGateway
	private String type;
	private String assign;
	/**
	 * Ids of elements leading into this one, in the order they were added.
	 */
	private List<String> incomingIds = new ArrayList<>();
	private List<String> outgoingIds = new ArrayList<>();
	// 流程线为路径点，节点为左上角
	private List<Pair<Integer, Integer>> coordinates = new ArrayList<>();
	// 流程线两端不在同一水平或垂直线时加入的拐点：1 一个，2 两个
	private int rightAngle;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAssign() {
		return assign;
	}

	public void setAssign(String assign) {
		this.assign = assign;
	}

	public List<String> getIncomingIds() {
		return incomingIds;
	}

	public void addIncomingId(String id) {
		incomingIds.add(id);
	}

	public List<String> getOutgoingIds() {
		return outgoingIds;
	}

	public void addOutgoingId(String id) {
		outgoingIds.add(id);
	}

	public List<Pair<Integer, Integer>> getCoordinates() {
		return coordinates;
	}

	public void addCoordinate(Pair<Integer, Integer> coordinate) {
		coordinates.add(coordinate);
	}

	/**
	 * Stores the point as Pair.of(x, y), x first, in the same list the Pair overload appends to.
	 */
	public void addCoordinate(int x, int y) {
		coordinates.add(Pair.of(x, y));
	}

	public int getRightAngle() {
		return rightAngle;
	}

	/**
	 * Stays 0 until set.
	 */
	public void setRightAngle(int rightAngle) {
		this.rightAngle = rightAngle;
	}
}
