/*
 * Splices extra approval steps into a process that is held twice, once as a definition XML and
 * once as an engine BPMN XML, directly after one user task. getNewDefXml parses both documents and
 * cuts the task's single outgoing sequence flow. For each setting it builds a block of parallel or
 * serial tasks, optionally followed by a return task, and records every flow, task and gateway as
 * a NodeMessage with its links and diagram points. It then closes the chain onto the old target
 * and writes the same node list into the process and diagram parts of both documents, so ids and
 * layout match between them. It returns both serialised documents and the ids of the new tasks,
 * split by setting type.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.optional.Pair;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Stateless: every method is static and works only on the dom4j trees passed in.
 */
public class BpmInstDefineXmlUtil {
	
	/**
	 * Expects pos to be non-empty and both XML strings to hold a process plus a
	 * BPMNDiagram/BPMNPlane. Blocks are laid out along x in list order, each one starting where
	 * the previous one ended. The returned map holds the task-id lists under addSignatureNodeIds
	 * and informNodeIds, plus defXml and bpmnXml.
	 */
	public static Map<String, Object> getNewDefXml(List<BpmInstSettingPo> pos, String nodeName, String curAccount, String defXml, String bpmnXml) {
		// Controls the shift of existing shapes near the end of the method; it is not reassigned
		// here, so existing shapes keep their positions.
		boolean opened = false;
		Map<String, Object> result = new HashMap<>();
		
		List<String> addSignatureNodeIds = new ArrayList<>();
		List<String> informNodeIds = new ArrayList<>();
		
		// The lists go into the map before they are filled, and the loops below add to these same
		// instances, so the map sees every recorded id.
		result.put("addSignatureNodeIds", addSignatureNodeIds);
		result.put("informNodeIds", informNodeIds);
		
		// Only the first setting's node id is read; every setting is treated as applying to this
		// one node.
		String nodeId = pos.get(0).getNodeId();
		
		// Every lookup below (flow, edge, shape) is made in the def document, and each removal or
		// move is mirrored into the bpmn document by the same id, so both must describe the same
		// process.
		Document defDoc = Dom4jUtil.loadXml(defXml);
		Element defRootElement = defDoc.getRootElement();
		Element processElement = defRootElement.element("process");
		Element bPMNDiagramElement = defRootElement.element("BPMNDiagram");
		Element bPMNPlaneElement = bPMNDiagramElement.element("BPMNPlane");
		
		Document bpmnDoc = Dom4jUtil.loadXml(bpmnXml);
		Element bpmnRootElement = bpmnDoc.getRootElement();
		Element bpmnProcessElement = bpmnRootElement.element("process");
		Element bpmnBPMNDiagramElement = bpmnRootElement.element("BPMNDiagram");
		Element bpmnBPMNPlaneElement = bpmnBPMNDiagramElement.element("BPMNPlane");
		
		
		Element nodeE = (Element) processElement.selectSingleNode(StringUtil.build("userTask[@id='", nodeId, "']"));
		List<Element> outgoingEs = nodeE.elements("outgoing");
		// The outgoing element's text is a sequenceFlow id. Only one outgoing flow is accepted,
		// because all added steps replace that single line.
		String flowId = outgoingEs.get(0).getText();	//当前审批人节点的下个流程线
		if (outgoingEs.size() > 1) {
			throw new BaseException("【与下一节点并发】模式不支持当前节点同时有多个下个节点");
		}
		
		// These read the current node's shape and the old flow's BPMNEdge. They must run before
		// removeFlowEdge below deletes that edge.
		Pair<Integer, Integer> upperCoo = getUpperCoordinate(nodeId, bPMNPlaneElement);		//上方最大坐标
		Pair<Integer, Integer> startCoo = getStartCoordinate(flowId, bPMNPlaneElement);		//当前审批人节点下个流程线的起点坐标
		// endCoo, the old edge's last waypoint, is used only as the dividing point for the
		// optional shift of existing shapes.
		Pair<Integer, Integer> endCoo = getEndCoordinate(flowId, bPMNPlaneElement);			//当前审批人节点下个流程线的终点坐标
		// Pairs the point where the final flow must end with the id of the node it must reach; in
		// next mode that node is the one after the moved next task.
		Pair<Pair<Integer, Integer>, String> nextNode = getEndCoordinate(nodeId, pos, processElement, bPMNPlaneElement);		//当前审批人节点的再下个节点的坐标
		
		// Every new flow, task and gateway is collected here in creation order, and all of them
		// are written to the four targets only after the loop, once every id is linked.
		List<NodeMessage> nodes = new ArrayList<>();

		
		
		// startCoo：给第一条流程线的起点坐标
		Pair<Integer, Integer> preEndCoo = startCoo;
		// Entry point for the next block's first shape. The first block starts at upperCoo, which
		// has the current node's x and a y 200 below the largest top edge or waypoint in the
		// diagram, so the new steps are placed under the existing drawing.
		Pair<Integer, Integer> nextStartCoo = upperCoo;
		
		// preFlowId always holds the id of the flow that leaves the block being built, and it is
		// allocated before that block exists. The current node points to it now, the next
		// iteration turns it into that block's f1, and after the loop f5 takes the last one.
		String preFlowId = StringUtil.build("Flow_", UniqueIdUtil.getId());
		// Source of the next f1: first the current node, later a block's join gateway, its last
		// serial task, or its return task.
		String preNodeId = nodeId;
		
		// Every layout branch and the shift at the end read direction. It stays "right" within
		// this method, so new shapes grow toward positive x.
		String direction = "right";
		
		// fixWidth adds up the width of all blocks, while fixHeight keeps the tallest block's
		// height; both feed only the shift of existing shapes.
		int fixWidth = 0;
		int fixHeight = 0;
		
		// 删除当前审批人节点输出线
		for (Element element : outgoingEs) {
			nodeE.remove(element);
		}
		// 为当前审批人节点加入输出线
		Element nodeOutgoing = nodeE.addElement("outgoing");
		nodeOutgoing.setText(preFlowId);
		
		// targetRef has to be read here, because removeSequenceFlow below deletes this sequenceFlow
		// from both documents.
		Element flow = (Element) processElement.selectSingleNode(StringUtil.build("sequenceFlow[@id='", flowId, "']"));
		String nextTaskNodeId = flow.attributeValue("targetRef");
		
		// 删除旧的sequenceFlow
		
		removeSequenceFlow(processElement, bpmnProcessElement, flowId);
		removeFlowEdge(bPMNPlaneElement, bpmnBPMNPlaneElement, flowId);
		
		// 处理所有的信息 从startCoo开始
		for (BpmInstSettingPo po : pos) {
			
			int tempHeight = 0;
			
			String mode = po.getMode();
			String assign = po.getAssign();
			// assign is a comma-separated list of accounts, and each entry gets its own task.
			String[] assignArr = assign.split(",");
			// A postLogic of "back" appends a return task for curAccount after the block.
			Boolean back = "back".equals(po.getPostLogic());
			
			// Label used in the generated task names; any type other than addSignature is named,
			// and its ids are recorded, as the inform kind.
			String text = "addSignature".equals(po.getType()) ? "加签" : "知会";
			
			
			// fId1 takes the id that the previous block, or the current node for the first block,
			// already points to.
			String fId1 = preFlowId;							//上个流程线
			preFlowId = StringUtil.build("Flow_", UniqueIdUtil.getId());	//下个流程线
			
			// 基础的上个流程线
			NodeMessage f1 = new NodeMessage();
			f1.setNodeId(fId1);
			f1.setType("flow");
			f1.addIncomingId(preNodeId); //上个节点
			f1.addCoordinate(preEndCoo);
			nodes.add(f1);
			
			// concurrent and next share the parallel layout: a fork gateway, one task per assignee
			// in rows 130 apart, and a join gateway. next also moves the following task into the
			// parallel section.
			if ("concurrent".equals(mode) || "next".equals(mode)) {
				
				String beginGwId = StringUtil.build("Gateway_", UniqueIdUtil.getId());
				String endGwId = StringUtil.build("Gateway_", UniqueIdUtil.getId());
				f1.addOutgoingId(beginGwId);//将f1线与beginGwId进行连接
				// f1 ends at nextStartCoo, which is the left-middle of the fork gateway.
				f1.addCoordinate(nextStartCoo.getFirst(), nextStartCoo.getSecond());
				
				NodeMessage g1 = new NodeMessage();
				g1.setNodeId(beginGwId);
				g1.setType("startGateway");
				g1.addIncomingId(fId1);//g1需要输入线f1
				nodes.add(g1);
				
				NodeMessage g2 = new NodeMessage();
				g2.setNodeId(endGwId);
				g2.setType("endGateway");
				nodes.add(g2);
				
				Pair<Integer, Integer> g1EndCoo;
				Pair<Integer, Integer> g2StartCoo;
				Pair<Integer, Integer> g2EndCoo;		
				if ("left".equals(direction)) {
					// Mirror of the right-hand layout: shapes step toward smaller x, and the
					// fork's bounds start 50 left of nextStartCoo.
					g1.addCoordinate(nextStartCoo.getFirst() - 50, nextStartCoo.getSecond() - 25);//g1的坐标
					g1EndCoo = Pair.of(nextStartCoo.getFirst() - 50, nextStartCoo.getSecond());
					g2StartCoo = Pair.of(g1EndCoo.getFirst() - 200, g1EndCoo.getSecond());
					g2EndCoo = Pair.of(g1EndCoo.getFirst() - 250, g1EndCoo.getSecond());
					g2.addCoordinate(g2EndCoo.getFirst(), g2StartCoo.getSecond() - 25);//g2的坐标
				}else {
					// Example with nextStartCoo (300,500): fork bounds at (300,475) and its
					// right-middle g1EndCoo (350,500); join bounds at (550,475), with left-middle
					// g2StartCoo (550,500) and right-middle g2EndCoo (600,500). The 25 offset
					// centres a 50-high gateway on the line.
					g1.addCoordinate(nextStartCoo.getFirst(), nextStartCoo.getSecond() - 25);//g1的坐标
					g1EndCoo = Pair.of(nextStartCoo.getFirst() + 50, nextStartCoo.getSecond());
					g2StartCoo = Pair.of(g1EndCoo.getFirst() + 200, g1EndCoo.getSecond());
					g2EndCoo = Pair.of(g1EndCoo.getFirst() + 250, g1EndCoo.getSecond());
					g2.addCoordinate(g2StartCoo.getFirst(), g2StartCoo.getSecond() - 25);//g2的坐标
				}
				
				// One branch per assignee, fork → f2 → task → f3 → join, with each task id
				// recorded in the list that matches the setting type.
				for (int i = 0; i < assignArr.length; i++) {
					String fId2 = StringUtil.build("Flow_", UniqueIdUtil.getId());
					String fId3 = StringUtil.build("Flow_", UniqueIdUtil.getId());
					String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
					// Task name is nodeName plus the type label and a 1-based index, so the second
					// assignee gets index 2.
					String userTaskName = StringUtil.build(nodeName, "(", text, i + 1, ")");
					if ("addSignature".equals(po.getType())) {
						addSignatureNodeIds.add(userTaskId);
					}else {
						informNodeIds.add(userTaskId);
					}
					
					//fId2
					NodeMessage f2 = new NodeMessage();
					f2.setNodeId(fId2);
					f2.setType("flow");
					f2.addIncomingId(beginGwId);
					f2.addOutgoingId(userTaskId);
					// With rightAngle 2, buildNodesCoo* draws a two-point line whose ends differ
					// in both axes with two bends.
					f2.setRightAngle(2);
					
					nodes.add(f2);
					
					//userTaskId
					NodeMessage t1 = new NodeMessage();
					t1.setNodeId(userTaskId);
					t1.setNodeName(userTaskName);
					t1.setType("userTask");
					t1.addIncomingId(fId2);
					t1.addOutgoingId(fId3);
					t1.setAssign(assignArr[i]);
					
					nodes.add(t1);
					
					//fId3
					NodeMessage f3 = new NodeMessage();
					f3.setNodeId(fId3);
					f3.setType("flow");
					f3.addIncomingId(userTaskId);
					f3.addOutgoingId(endGwId);
					f3.setRightAngle(2);
					
					nodes.add(f3);
					
					// Each branch adds one link to each gateway, so with n assignees the fork has
					// n outgoing flows and the join n incoming flows.
					g1.addOutgoingId(fId2);
					g2.addIncomingId(fId3);
					
					f2.addCoordinate(g1EndCoo);
					
					if ("left".equals(direction)) {
						int f2EndCoox = g1EndCoo.getFirst() - 50;
						int f2EndCooy = g1EndCoo.getSecond() + i * 130;
						f2.addCoordinate(f2EndCoox , f2EndCooy);
						t1.addCoordinate(f2EndCoox - 100, f2EndCooy - 40);
						int t1EndCoox = f2EndCoox - 100;
						int t1EndCooy = f2EndCooy;
						f3.addCoordinate(t1EndCoox, t1EndCooy);
					}else {
						// Right layout, g1EndCoo (350,500): branch i gets f2 from (350,500) to
						// (400,500+130i), a task box at (400,460+130i), and f3 from (500,500+130i)
						// to (550,500). Task boxes are 100×80, so the −40 centres each task on its
						// flow, and 130 leaves a 50 gap between rows.
						int f2EndCoox = g1EndCoo.getFirst() + 50;
						int f2EndCooy = g1EndCoo.getSecond() + i * 130 ;
						if ("up".equals(direction)) {
							// Rows stack upward only for "up".
							f2EndCooy = g1EndCoo.getSecond() - i * 130 ;
						}
						f2.addCoordinate(f2EndCoox , f2EndCooy);
						t1.addCoordinate(f2EndCoox, f2EndCooy - 40);
						int t1EndCoox = f2EndCoox + 100;
						int t1EndCooy = f2EndCooy;
						f3.addCoordinate(t1EndCoox, t1EndCooy);
					}
					f3.addCoordinate(g2StartCoo);
				}
				
				// 350 is the advance from this block's nextStartCoo to the next one when there is
				// no return task (300 → 650). The height is n rows of 80 with 50 between them, so
				// n=3 gives 340.
				fixWidth += 350;
				tempHeight += 80 * assignArr.length + 50 * (assignArr.length - 1);
				
				// next mode runs the task that followed the current node in parallel with the new
				// tasks. That task is moved into a row under the last branch, entered from the
				// fork by f6 and left into the join by f7. Its old outgoing flow is deleted, and
				// f5 later reaches the node after it. tempHeight grows by one more 130 row.
				if ("next".equals(mode)) {
					tempHeight += 130;
					int nextNodeECoox, nextNodeECooy;
					if ("left".equals(direction)) {
						nextNodeECoox = g1EndCoo.getFirst() - 50;
						// With n assignees and g1EndCoo (350,500), the moved task is centred at
						// (400,500+130n), the row after the last branch.
						nextNodeECooy = g1EndCoo.getSecond() + assignArr.length * 130;
					}else {
						nextNodeECoox = g1EndCoo.getFirst() + 50;
						nextNodeECooy = g1EndCoo.getSecond() + assignArr.length * 130;
					}
					// 添加与下一节点的连接 - start
					NodeMessage f6 = new NodeMessage();
					f6.setNodeId(StringUtil.build("Flow_", UniqueIdUtil.getId()));
					f6.setType("flow");
					f6.addIncomingId(beginGwId);
					f6.addOutgoingId(nextTaskNodeId);
					f6.addCoordinate(g1EndCoo);
					f6.addCoordinate(nextNodeECoox, nextNodeECooy);
					f6.setRightAngle(2);
					
					nodes.add(f6);
					g1.addOutgoingId(f6.getNodeId());
					
					// The following node must be a userTask with a single outgoing flow, otherwise
					// a BaseException is thrown and no XML is returned.
					Element nextNodeE = (Element) processElement.selectSingleNode(StringUtil.build("userTask[@id='", nextTaskNodeId, "']"));
					if (BeanUtils.isEmpty(nextNodeE)) {
						throw new BaseException("【与下一节点并发】模式下一个节点必须是任务节点");
					}
					List<Element> nextNodeEOutgoing = nextNodeE.elements("outgoing");
					if (nextNodeEOutgoing.size() > 1) {
						throw new BaseException("【与下一节点并发】模式不支持下一个节点同时有多个下个节点");
					}
					
					// Read before f7 replaces the outgoing text; this is the flow deleted below.
					String nextFlowId = nextNodeEOutgoing.get(0).getText();
					
					NodeMessage f7 = new NodeMessage();
					f7.setNodeId(StringUtil.build("Flow_", UniqueIdUtil.getId()));
					f7.setType("flow");
					f7.addIncomingId(nextTaskNodeId);
					f7.addOutgoingId(endGwId);
					f7.setRightAngle(2);
					nodes.add(f7);
					g2.addIncomingId(f7.getNodeId());
					
					// The moved next task is now entered by f6 and left by f7.
					for (Element incoming : nextNodeE.elements("incoming")) {
						if (flowId.equals(incoming.getText())) {
							incoming.setText(f6.getNodeId());
						}
					}
					// The task's single outgoing element now names f7 instead of nextFlowId.
					nextNodeEOutgoing.get(0).setText(f7.getNodeId());
					
					// Moves the task's shape in both diagrams and returns its right-middle point,
					// where f7 starts.
					Pair<Integer, Integer> nextNodeCoo = updateUserTaskCoo(bPMNPlaneElement, bpmnBPMNPlaneElement, nextNodeECoox, nextNodeECooy, nextTaskNodeId);
					
					f7.addCoordinate(nextNodeCoo);
					f7.addCoordinate(g2StartCoo);
					
					// 删除旧的sequenceFlow
					removeSequenceFlow(processElement, bpmnProcessElement, nextFlowId);
					removeFlowEdge(bPMNPlaneElement, bpmnBPMNPlaneElement, nextFlowId);
					
					// 添加与下一节点的连接 - end
				}
				
				// Return step: a task for curAccount takes the join's output and feeds preFlowId,
				// so the next block's f1 leaves from this task.
				if (back) {
					// 150 is a 50 gap plus the 100-wide return task.
					fixWidth += 150;
					String fId4 = StringUtil.build("Flow_", UniqueIdUtil.getId());
					String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
					
					NodeMessage f4 = new NodeMessage();
					f4.setNodeId(fId4);
					f4.setType("flow");
					f4.addIncomingId(endGwId);
					f4.addOutgoingId(userTaskId);
					
					nodes.add(f4);
					
					g2.addOutgoingId(fId4);
					
					NodeMessage t2 = new NodeMessage();
					t2.setNodeId(userTaskId);
					t2.setNodeName(StringUtil.build(nodeName, "(加签后返回)"));
					t2.setType("userTask");
					t2.addIncomingId(fId4);
					t2.addOutgoingId(preFlowId);
					t2.setAssign(curAccount);
					
					nodes.add(t2);
					int f4EndCoox, f4EndCooy;
					
					if ("left".equals(direction)) {
						f4EndCoox = g2EndCoo.getFirst() - 50;
						f4EndCooy = g2EndCoo.getSecond() ;
						int t2EndCoox = f4EndCoox - 100;
						t2.addCoordinate(f4EndCoox - 100, f4EndCooy - 40);
						preEndCoo = Pair.of(t2EndCoox, f4EndCooy);
						nextStartCoo = Pair.of(preEndCoo.getFirst() - 50, preEndCoo.getSecond());
					}else {
						// Right layout with g2EndCoo (600,500): f4 runs (600,500)→(650,500), the
						// task box sits at (650,460), the block exit is (750,500), and the next
						// block starts at (800,500).
						f4EndCoox = g2EndCoo.getFirst() + 50;
						f4EndCooy = g2EndCoo.getSecond() ;
						int t2EndCoox = f4EndCoox + 100;
						t2.addCoordinate(f4EndCoox, f4EndCooy - 40);
						preEndCoo = Pair.of(t2EndCoox, f4EndCooy);
						nextStartCoo = Pair.of(preEndCoo.getFirst() + 50, preEndCoo.getSecond());
					}
					
					f4.addCoordinate(g2EndCoo);
					f4.addCoordinate(f4EndCoox, f4EndCooy);
					
					preNodeId = userTaskId;
				} else {
					// Without a return task the join is the block exit: it gets preFlowId as its
					// outgoing flow, and the next block starts 50 right of the join's
					// right-middle, e.g. (650,500) for g2EndCoo (600,500).
					preNodeId = endGwId;
					g2.addOutgoingId(preFlowId);
					preEndCoo = g2EndCoo;
					if ("left".equals(direction)) {
						nextStartCoo = Pair.of(preEndCoo.getFirst() - 50, preEndCoo.getSecond());
					}else {
						nextStartCoo = Pair.of(preEndCoo.getFirst() + 50, preEndCoo.getSecond());
					}
				}
				
			} else if ("serial".equals(mode)) {
				// 串行

					List<String> ids = new ArrayList<>(assignArr.length * 2 - 1);
					// Serial mode puts the assignees' tasks in one row, joined head to tail.
					// f1EndCoo is nextStartCoo moved 40 down: it is the left-middle of the first
					// task, whose box top is at nextStartCoo.y.
					Pair<Integer, Integer> f1EndCoo = Pair.of(nextStartCoo.getFirst(), nextStartCoo.getSecond() + 40);
					
					// Outgoing id of the last task: a fresh flow into the return task when back is
					// set, otherwise preFlowId, so that the last task itself exits the block.
					String fId4 = back ? StringUtil.build("Flow_", UniqueIdUtil.getId()) : preFlowId;
					
					// ids alternates task and flow ids, e.g. [T0, F1, T1, F2, T2] for three
					// assignees, so task i sits at index 2i and the flow into it at 2i−1.
					for (int i = 0; i < assignArr.length; i++) {
						if (i > 0) {
							ids.add(StringUtil.build("Flow_", UniqueIdUtil.getId()));
						}
						String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
						if ("addSignature".equals(po.getType())) {
							addSignatureNodeIds.add(userTaskId);
						}else {
							informNodeIds.add(userTaskId);
						}
						ids.add(userTaskId);
					}
					
					// Width covers n boxes of 100 with 50 gaps, so two assignees give 250; the
					// height is one row of 80 plus 50.
					fixWidth += assignArr.length * 100 + (assignArr.length - 1) * 50;
					
					tempHeight += 80 + 50;
					
					f1.addOutgoingId(ids.get(0));
					f1.addCoordinate(f1EndCoo);
					
					// Right-middle of the last task: for f1EndCoo (300,540) and two assignees,
					// 300+50+200 = 550, giving (550,540).
					Pair<Integer, Integer> lastTaskEndCoo = Pair.of(f1EndCoo.getFirst() + (assignArr.length - 1) * 50 + assignArr.length * 100, f1EndCoo.getSecond());
					
					String preNode = preNodeId;
					// preNodeCoox and preNodeCooy track the right-middle of the task just placed;
					// they start at f1EndCoo so that the first box begins there.
					int preNodeCoox = f1EndCoo.getFirst(), preNodeCooy = f1EndCoo.getSecond();
					
					for (int i = 0; i < assignArr.length; i++) {
						String userTaskId = ids.get(2 * i);
						String userTaskName = StringUtil.build(nodeName, "(", text, i + 1, ")");
						
						// Task i's incoming flow is f1 for the first task and ids[2i−1] otherwise;
						// its outgoing flow is fId4 for the last task and ids[2i+1] otherwise.
						String iId = i > 0 ? ids.get(2 * i - 1) : fId1;
						String oId = i == assignArr.length - 1 ? fId4 : ids.get(2 * i + 1);
						
						int f2EndCoox = preNodeCoox + 50;
						
						
						// Connecting flows exist only between tasks. The first task is reached by
						// f1, so it gets no flow of its own and starts at preNodeCoox rather than
						// 50 further right.
						if (i > 0) {
							NodeMessage f2 = new NodeMessage();
							f2.setNodeId(iId);
							f2.setType("flow");
							f2.addIncomingId(preNode);
							f2.addOutgoingId(userTaskId);
							
							f2.addCoordinate(preNodeCoox, preNodeCooy);
							f2.addCoordinate(f2EndCoox, preNodeCooy);
							
							nodes.add(f2);
						} else {
							f2EndCoox = preNodeCoox;
						}
						
						
						NodeMessage t1 = new NodeMessage();
						t1.setNodeId(userTaskId);
						t1.setType("userTask");
						t1.setNodeName(userTaskName);
						t1.addIncomingId(iId);
						t1.addOutgoingId(oId);
						t1.setAssign(assignArr[i]);
						
						nodes.add(t1);
						
						preNode = userTaskId;
						
						// Continuing f1EndCoo (300,540): T0's box is at (300,500), the connector
						// runs (400,540)→(450,540), and T1's box is at (450,500).
						t1.addCoordinate(f2EndCoox, preNodeCooy - 40);
						preNodeCoox = f2EndCoox + 100;
						
					}
					
					// Return task after the last serial task, laid out as in the parallel case.
					// With lastTaskEndCoo (550,540), f4 ends at (600,540), the box sits at
					// (600,500), the exit is (700,540), and the next block starts at (750,540).
					if (back) {
						fixWidth += 150;
						String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
						
						NodeMessage f4 = new NodeMessage();
						f4.setNodeId(fId4);
						f4.setType("flow");
						f4.addIncomingId(ids.get(ids.size() - 1));
						f4.addOutgoingId(userTaskId);
						
						nodes.add(f4);
						
						NodeMessage t2 = new NodeMessage();
						t2.setNodeId(userTaskId);
						t2.setNodeName(StringUtil.build(nodeName, "(加签后返回)"));
						t2.setType("userTask");
						t2.addIncomingId(fId4);
						t2.addOutgoingId(preFlowId);
						t2.setAssign(curAccount);
						
						nodes.add(t2);
						
						
						f4.addCoordinate(lastTaskEndCoo);
						
						int f4EndCoox = lastTaskEndCoo.getFirst() + 50, f4EndCooy = lastTaskEndCoo.getSecond();
						
						f4.addCoordinate(f4EndCoox, f4EndCooy);
						
						int t2EndCoox = f4EndCoox + 100;
						t2.addCoordinate(f4EndCoox, f4EndCooy - 40);
						
						preNodeId = userTaskId;
						preEndCoo = Pair.of(t2EndCoox, f4EndCooy);
						nextStartCoo = Pair.of(preEndCoo.getFirst() + 50, preEndCoo.getSecond());
					} else {
						// Without a return task the last serial task is the block exit, and its
						// outgoing id already equals preFlowId.
						preNodeId = ids.get(ids.size() - 1);
						preEndCoo = lastTaskEndCoo;
						nextStartCoo = Pair.of(preEndCoo.getFirst() + 50, preEndCoo.getSecond());
					}
			
			}
			

			// Blocks sit side by side, so the required height is that of the tallest block, not
			// the sum.
			if (tempHeight > fixHeight) {
				fixHeight = tempHeight;
			}
			
			
		}
		
		// lastCoo is the last waypoint of the flow that entered the target before the edit, so f5
		// ends where the old line did.
		Pair<Integer, Integer> lastCoo = nextNode.getFirst();
		
		// f5 closes the chain. It runs from the last block's exit to the target found at the
		// start, ending at that target's entry point.
		NodeMessage f5 = new NodeMessage();
		f5.setNodeId(preFlowId);
		f5.setType("flow");
		f5.addIncomingId(preNodeId);
		f5.addOutgoingId(nextNode.getSecond());
		f5.addCoordinate(preEndCoo);
		
		f5.addCoordinate(lastCoo);
		
		nodes.add(f5);
		
		// 修改最后一个节点的Incoming
		Element targetTaskNodeE = (Element) processElement.selectSingleNode(
				StringUtil.build("(endEvent|userTask)[@id='", nextNode.getSecond(), "']"));
		// Only the incoming of the removed old flow is dropped; other branches keep theirs.
		List<Element> incomings = targetTaskNodeE.elements("incoming");
		// The target is looked up as an endEvent or a userTask. An incoming child is dropped when
		// its id no longer names a sequenceFlow in the def process; this runs after every removal,
		// so both the original flow and, in next mode, nextFlowId are already gone.
		for (Element element : incomings) {
			if (BeanUtils.isEmpty(findElementById(processElement, element.getText(), "sequenceFlow"))) {
				targetTaskNodeE.remove(element);
			}
		}
		// Only the def document gives nodes incoming children. In the bpmn document the link to
		// the target is carried by f5's targetRef alone.
		Element incomingE = targetTaskNodeE.addElement("incoming");
		incomingE.setText(preFlowId);
		
		// 插入所有的节点信息
		buildNodes4Def(nodes, processElement);
		buildNodes4Bpmn(nodes, bpmnProcessElement);
		
		// When enabled, this shifts existing shapes on the far side of endCoo by fixWidth and
		// fixHeight to make room for the inserted blocks.
		if (opened) {
			updateNodesCoo4Def(bPMNPlaneElement, fixWidth, fixHeight, endCoo, direction);
			updateNodesCoo4Bpmn(bpmnBPMNPlaneElement, fixWidth, fixHeight, endCoo, direction);
		}
		
		buildNodesCoo4Def(nodes, bPMNPlaneElement);
		buildNodesCoo4Bpmn(nodes, bpmnBPMNPlaneElement);
		
		result.put("defXml", defDoc.asXML());
		// dom4j serialises an element that was added without a namespace under a parent with a
		// default namespace with xmlns=""; removing that attribute lets the element take the
		// parent's default namespace when the XML is parsed again.
		result.put("bpmnXml", bpmnDoc.asXML().replaceAll(" xmlns=\"\"", ""));
		
		return result;
	}
	
	/**
	 * Shifts every edge waypoint and every shape's Bounds through updateElementCoo, and shifts
	 * every label's Bounds whether or not its owner moved.
	 */
	private static void updateNodesCoo4Bpmn(Element bpmnBPMNPlaneElement, int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo, String direction) {
		List<Element> eles = bpmnBPMNPlaneElement.elements();
		for (Element e : eles) {
			String name = e.getName();
			if ("BPMNEdge".equals(name)) {
				List<Element> points = e.elements("waypoint");
				for (Element point : points) {
					updateElementCoo(point, fixWidth, fixHeight, startCoo, direction);
				}
			} else if ("BPMNShape".equals(name)) {
				Element bound = e.element("Bounds");
				updateElementCoo(bound, fixWidth, fixHeight, startCoo, direction);
			}
			
			Element label = e.element("BPMNLabel");
			
			if (BeanUtils.isNotEmpty(label)) {
				Element bound = label.element("Bounds");
				updateElementCoo(bound, fixWidth, fixHeight, startCoo, direction);
			}
		}
	}
	
	/**
	 * Same shift as the bpmn variant, except that a label's Bounds moves only if at least one
	 * coordinate of its edge or shape changed.
	 */
	private static void updateNodesCoo4Def(Element bPMNPlaneElement, int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo, String direction) {
		List<Element> eles = bPMNPlaneElement.elements();
		for (Element e : eles) {
			String name = e.getName();
			Boolean isUpdate = false;
			if ("BPMNEdge".equals(name)) {
				List<Element> points = e.elements("waypoint");
				for (Element point : points) {
					if (updateElementCoo(point, fixWidth, fixHeight, startCoo, direction)) {
						isUpdate = true;
					}
				}
			} else if ("BPMNShape".equals(name)) {
				Element bound = e.element("Bounds");
				if (updateElementCoo(bound, fixWidth, fixHeight, startCoo, direction)) {
					isUpdate = true;
				}
			}
			
			if (isUpdate) {
				Element label = e.element("BPMNLabel");
				
				if (BeanUtils.isNotEmpty(label)) {
					Element bound = label.element("Bounds");
					updateElementCoo(bound, fixWidth, fixHeight, startCoo, direction);
				}
			}
			
			
		}
	}
	
	/**
	 * Parses x and y as ints, computes the shifted point, and writes back only the attributes that
	 * changed, returning true if either did. Waypoints carry no width or height, so those two
	 * arrive as null.
	 */
	private static Boolean updateElementCoo(Element e, int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo, String direction) {
		boolean isUpdate = false;
		int x = Integer.valueOf(e.attributeValue("x"));
		int y = Integer.valueOf(e.attributeValue("y"));
		String width = e.attributeValue("width");
		String height = e.attributeValue("height");
		
		Pair<Integer, Integer> coo = calcCoo(fixWidth, fixHeight, startCoo, direction, x, y, 
				width, height);
		
		if (x != coo.getFirst()) {
			e.addAttribute("x", String.valueOf(coo.getFirst()));
			isUpdate = true;
		}
		if (y != coo.getSecond()) {
			e.addAttribute("y", String.valueOf(coo.getSecond()));
			isUpdate = true;
		}
		
		return isUpdate;
	}
	
	/**
	 * Decides for each axis whether a point lies on the far side of startCoo for the given
	 * direction, and pushes it by the added size. For "right", startCoo (600,500), fixWidth 350,
	 * fixHeight 340: (600,480) → (950,480), (599,520) → (599,860), and (700,500) → (1050,500),
	 * since y must be strictly greater to move.
	 */
	private static Pair<Integer, Integer> calcCoo(int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo, String direction, int x, int y,
			String width, String height) {
		int xresult = x;
		int yresult = y;
		
		if ("right".equals(direction)) {
			if (xresult >= startCoo.getFirst()) {
				xresult += fixWidth;
			}
			
			if (yresult > startCoo.getSecond()) {
				yresult += fixHeight;
			}
		} else if ("left".equals(direction)) {
			if (xresult <= startCoo.getFirst()) {
				xresult -= fixWidth;
			}
			
			if (yresult > startCoo.getSecond()) {
				yresult += fixHeight;
			}
			
			if (StringUtil.isNotEmpty(height) && yresult < startCoo.getSecond() && (yresult + Integer.valueOf(height)) > startCoo.getSecond()) {
				yresult = y;
			}
		} else if ("up".equals(direction)) {
			if (xresult > startCoo.getFirst()) {
				xresult += fixWidth;
			}
			
			if (yresult <= startCoo.getSecond()) {
				yresult -= fixHeight;
			}
			
			if (StringUtil.isNotEmpty(width) && yresult <= startCoo.getSecond() && xresult < startCoo.getFirst() && (xresult + Integer.valueOf(width)) > startCoo.getFirst()) {
				xresult += fixWidth;
			}
		} else if ("down".equals(direction)) {
			if (xresult >= startCoo.getFirst()) {
				xresult += fixWidth;
			}
			
			if (yresult >= startCoo.getSecond()) {
				yresult += fixHeight;
			}
			
			if (StringUtil.isNotEmpty(width) && xresult < startCoo.getFirst() && (xresult + Integer.valueOf(width)) > startCoo.getFirst()) {
				xresult += fixWidth;
			}
		}
		return Pair.of(xresult, yresult);
	}
	
	/**
	 * Appends one BPMNEdge per flow and one BPMNShape per other node to the bpmn diagram plane,
	 * with ids formed as node id plus _di. Waypoints are named omgdi:waypoint and bounds
	 * omgdc:Bounds here.
	 */
	private static void buildNodesCoo4Bpmn(List<NodeMessage> nodes, Element bpmnBPMNPlaneElement) {
		for (NodeMessage nodeMessage : nodes) {
			if ("flow".equals(nodeMessage.getType())) {
				Element edge = bpmnBPMNPlaneElement.addElement(new QName("bpmndi:BPMNEdge"));
	            edge.addAttribute("bpmnElement", nodeMessage.getNodeId());
	            edge.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
	            
	            // A two-point line whose ends differ in both x and y gets bends. With rightAngle 2
	            // two points are added at x1+20, so (350,500)→(400,630) becomes
	            // (350,500),(370,500),(370,630),(400,630). With rightAngle 1 one bend goes at
	            // (x2,y1), giving horizontal then vertical. Any other value keeps the diagonal.
	            if (nodeMessage.getCoordinates().size() == 2) {
	            	Pair<Integer, Integer> coo1 = nodeMessage.getCoordinates().get(0); 
	            	Pair<Integer, Integer> coo2 = nodeMessage.getCoordinates().get(1); 
	            	if (coo1.getFirst().intValue() != coo2.getFirst().intValue() && coo1.getSecond().intValue() != coo2.getSecond().intValue()) {
						List<Pair<Integer, Integer>> coos = nodeMessage.getCoordinates();
						if (nodeMessage.getRightAngle() == 2) {
							coos.add(1, Pair.of(coo1.getFirst() + 20, coo1.getSecond()));
							coos.add(2, Pair.of(coo1.getFirst() + 20, coo2.getSecond()));
						}else if (nodeMessage.getRightAngle() == 1) {
							coos.add(1, Pair.of(coo2.getFirst(), coo1.getSecond()));
						}
						
					}
	            }
	            
	            for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
	            	Element waypoint = edge.addElement(new QName("omgdi:waypoint"));
		            waypoint.addAttribute("x", String.valueOf(coo.getFirst()));
		            waypoint.addAttribute("y", String.valueOf(coo.getSecond()));
				}
			}else {
				Element shape = bpmnBPMNPlaneElement.addElement(new QName("bpmndi:BPMNShape"));
				shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
	            shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
	            
	            // Each Bounds comes from one coordinate, and every node built above has exactly
	            // one. Tasks get 100×80 and both gateway types 50×50, the sizes the layout
	            // arithmetic uses.
	            for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
	            	Element bounds = shape.addElement(new QName("omgdc:Bounds"));
	            	bounds.addAttribute("x", String.valueOf(coo.getFirst()));
	            	bounds.addAttribute("y", String.valueOf(coo.getSecond()));
	            	
	            	if ("userTask".equals(nodeMessage.getType())) {
	            		bounds.addAttribute("height", "80");
						bounds.addAttribute("width", "100");
	            	}else if (nodeMessage.getType().endsWith("Gateway")) {
						bounds.addAttribute("height", "50");
						bounds.addAttribute("width", "50");
					}
				}
				
			}
		}
	}
	
	
	/**
	 * Writes the same edges, bends and shape sizes as buildNodesCoo4Bpmn into the def plane, with
	 * waypoints named di:waypoint and bounds dc:Bounds.
	 */
	private static void buildNodesCoo4Def(List<NodeMessage> nodes, Element bPMNPlaneElement) {
		for (NodeMessage nodeMessage : nodes) {
			if ("flow".equals(nodeMessage.getType())) {
			
				Element edge = bPMNPlaneElement.addElement(new QName("bpmndi:BPMNEdge"));
	            edge.addAttribute("bpmnElement", nodeMessage.getNodeId());
	            edge.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
	            
	            if (nodeMessage.getCoordinates().size() == 2) {
	            	Pair<Integer, Integer> coo1 = nodeMessage.getCoordinates().get(0); 
	            	Pair<Integer, Integer> coo2 = nodeMessage.getCoordinates().get(1); 
	            	if (coo1.getFirst().intValue() != coo2.getFirst().intValue() && coo1.getSecond().intValue() != coo2.getSecond().intValue()) {
						List<Pair<Integer, Integer>> coos = nodeMessage.getCoordinates();
						if (nodeMessage.getRightAngle() == 2) {
							coos.add(1, Pair.of(coo1.getFirst() + 20, coo1.getSecond()));
							coos.add(2, Pair.of(coo1.getFirst() + 20, coo2.getSecond()));
						}else if (nodeMessage.getRightAngle() == 1) {
							coos.add(1, Pair.of(coo2.getFirst(), coo1.getSecond()));
						}
						
					}
	            }
	            
	            for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
	            	Element waypoint = edge.addElement(new QName("di:waypoint"));
		            waypoint.addAttribute("x", String.valueOf(coo.getFirst()));
		            waypoint.addAttribute("y", String.valueOf(coo.getSecond()));
				}
	            
				
			}else {
				Element shape = bPMNPlaneElement.addElement(new QName("bpmndi:BPMNShape"));
	            shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
	            shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
	            
	            for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
	            	Element bounds = shape.addElement(new QName("dc:Bounds"));
	            	bounds.addAttribute("x", String.valueOf(coo.getFirst()));
	            	bounds.addAttribute("y", String.valueOf(coo.getSecond()));
	            	
	            	if ("userTask".equals(nodeMessage.getType())) {
						bounds.addAttribute("height", "80");
						bounds.addAttribute("width", "100");
					}else if (nodeMessage.getType().endsWith("Gateway")) {
						bounds.addAttribute("height", "50");
						bounds.addAttribute("width", "50");
					}
				}
				
			}
			
		}
	}

	/**
	 * Moves a task's shape in both planes so its left edge is at x and its vertical centre at y,
	 * using the height and width from the def plane's Bounds for both. Example: x 400, y 760,
	 * height 80 gives Bounds (400,720); with width 100 it returns (500,760), the right-middle.
	 */
	private static Pair<Integer, Integer> updateUserTaskCoo(Element bPMNPlaneElement, Element bpmnBPMNPlaneElement, int x, int y, String nodeId) {
		String path = StringUtil.build("bpmndi:BPMNShape[@bpmnElement='", nodeId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		
		List<Element> bounds = currentNodeE.elements("Bounds");
		
		int height = Integer.valueOf(bounds.get(0).attributeValue("height"));
		
		bounds.get(0).addAttribute("x", String.valueOf(x));
		bounds.get(0).addAttribute("y", String.valueOf(y - height / 2));
		
		Element currentNodeE1 = (Element) bpmnBPMNPlaneElement.selectSingleNode(path);
		
		List<Element> bounds1 = currentNodeE1.elements("Bounds");
		
		bounds1.get(0).addAttribute("x", String.valueOf(x));
		bounds1.get(0).addAttribute("y", String.valueOf(y - height / 2));
		
		int width = Integer.valueOf(bounds.get(0).attributeValue("width"));
		
		return Pair.of(x + width, y);
	}

	/**
	 * Deletes each sequenceFlow by id, using XPath in the def process and findElementById in the
	 * bpmn process, whose fallback scan of children also finds matches the XPath misses.
	 */
	private static void removeSequenceFlow(Element processElement, Element bpmnProcessElement, String... flowIds) {
		for (String flowId : flowIds) {
			processElement.remove((Element) processElement.selectSingleNode(
					StringUtil.build("sequenceFlow[@id='", flowId, "']")));
			
			Element flow = findElementById(bpmnProcessElement, flowId, "sequenceFlow");
			bpmnProcessElement.remove(flow);
		}
	}

	/**
	 * Deletes each flow's BPMNEdge from both diagram planes, matched by its bpmnElement attribute.
	 */
	private static void removeFlowEdge(Element bPMNPlaneElement, Element bpmnBPMNPlaneElement, String... flowIds) {
		for (String flowId : flowIds) {
			String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
			Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
			bPMNPlaneElement.remove(currentNodeE);
			
			Element currentNodeE1 = (Element) bpmnBPMNPlaneElement.selectSingleNode(path);
			bpmnBPMNPlaneElement.remove(currentNodeE1);
		}
	}
	
	
	/**
	 * Writes the def-process form of each node in list order: flows as sequenceFlow, tasks as
	 * userTask, and both gateway types as parallelGateway; other types are skipped.
	 */
	private static void buildNodes4Def(List<NodeMessage> nodes, Element processElement) {
		for (NodeMessage nodeMessage : nodes) {
			if ("flow".equals(nodeMessage.getType())) {
				buildFlowNode4Def(nodeMessage, processElement);
			}else if ("userTask".equals(nodeMessage.getType())) {
				buildTaskNode4Def(nodeMessage, processElement);
			}else if (nodeMessage.getType().endsWith("Gateway")) {
				buildGatewayNode4Def(nodeMessage, processElement);
			}
		}
	}
	
	/**
	 * Start and end gateways share one form here, with one incoming or outgoing child per linked
	 * flow id.
	 */
	private static void buildGatewayNode4Def(NodeMessage nodeMessage, Element processElement) {

		Element gateway = processElement.addElement("parallelGateway");
		gateway.addAttribute("id", nodeMessage.getNodeId());

		for (String id : nodeMessage.getIncomingIds()) {
			Element e = gateway
					.addElement("incoming");
			e.setText(id);
		}

		for (String id : nodeMessage.getOutgoingIds()) {
			Element e = gateway
					.addElement("outgoing");
			e.setText(id);
		}
	}
	
	/**
	 * Writes a def-process userTask carrying its name and one incoming or outgoing child per
	 * linked flow id.
	 */
	private static void buildTaskNode4Def(NodeMessage nodeMessage, Element processElement) {
		Element userTask = processElement.addElement("userTask");
		userTask.addAttribute("id", nodeMessage.getNodeId());
		userTask.addAttribute("name", nodeMessage.getNodeName());

		for (String id : nodeMessage.getIncomingIds()) {
			Element userTaskIncomingE = userTask
					.addElement("incoming");
			userTaskIncomingE.setText(id);
		}

		for (String id : nodeMessage.getOutgoingIds()) {
			Element userTaskOutgoingE = userTask
					.addElement("outgoing");
			userTaskOutgoingE.setText(id);
		}
	}
	
	/**
	 * sourceRef and targetRef use only the first incoming and first outgoing id; the concurrent,
	 * next and serial layouts give each flow one of each.
	 */
	private static void buildFlowNode4Def(NodeMessage nodeMessage, Element processElement) {
		Element sequenceFlowE = processElement.addElement("sequenceFlow");
		sequenceFlowE.addAttribute("id", nodeMessage.getNodeId());
		sequenceFlowE.addAttribute("sourceRef", nodeMessage.getIncomingIds().get(0));
		sequenceFlowE.addAttribute("targetRef", nodeMessage.getOutgoingIds().get(0));
	}
	
	
	/**
	 * Writes the engine form of each node into the bpmn process; start and end gateways differ
	 * only in their gatewayType attribute.
	 */
	private static void buildNodes4Bpmn(List<NodeMessage> nodes, Element bpmnProcessElement) {
		for (NodeMessage nodeMessage : nodes) {
			if ("flow".equals(nodeMessage.getType())) {
				buildFlowNode4Bpmn(nodeMessage, bpmnProcessElement);
			}else if ("userTask".equals(nodeMessage.getType())) {
				buildUserTask4Bpmn(bpmnProcessElement, nodeMessage.getNodeId(), nodeMessage.getNodeName(), nodeMessage.getAssign());
			}else if ("startGateway".equals(nodeMessage.getType())) {
				buildGw4Bpmn(bpmnProcessElement, nodeMessage.getNodeId(), true);
			}else if ("endGateway".equals(nodeMessage.getType())) {
				buildGw4Bpmn(bpmnProcessElement, nodeMessage.getNodeId(), false);
			}
		}
	}
	
	/**
	 * Engine sequenceFlow with an empty name and an empty extensionElements child.
	 */
	private static void buildFlowNode4Bpmn(NodeMessage nodeMessage, Element bpmnProcessElement) {
		Element sequenceFlowE = bpmnProcessElement.addElement("sequenceFlow");
		sequenceFlowE.addAttribute("id", nodeMessage.getNodeId());
		sequenceFlowE.addAttribute("name", "");
		sequenceFlowE.addAttribute("sourceRef", nodeMessage.getIncomingIds().get(0));
		sequenceFlowE.addAttribute("targetRef", nodeMessage.getOutgoingIds().get(0));
		sequenceFlowE.addElement("extensionElements");
	}

	/**
	 * Builds an engine user task with create and complete listeners resolved by delegate
	 * expression, agree/oppose/history/diagram buttons, a fixed attribute set that includes the
	 * task's own id, and a user-assign rule naming assignString as the only member, used for both
	 * account and fullName.
	 */
	private static void buildUserTask4Bpmn(Element bpmnProcessElement, String userTaskId, String userTaskName, String assignString) {
		Element userTask = bpmnProcessElement.addElement(new QName("userTask"));
		userTask.addAttribute("id", userTaskId);
		userTask.addAttribute("name", userTaskName);
		userTask.addAttribute("activiti:async", "false");
		
		Element extensionElementsE =  userTask.addElement(new QName("extensionElements"));
		Element taskListenerE1 = extensionElementsE.addElement(new QName("activiti:taskListener"));
		taskListenerE1.addAttribute("delegateExpression", "${taskCreateListener}");
		taskListenerE1.addAttribute("event", "create");
		
		Element taskListenerE2 = extensionElementsE.addElement(new QName("activiti:taskListener"));
		taskListenerE2.addAttribute("delegateExpression", "${taskCompleteListener}");
		taskListenerE2.addAttribute("event", "complete");
		
		extensionElementsE.addElement(new QName("bpm:userScripts"));
		
		Element buttonsE = extensionElementsE.addElement(new QName("bpm:buttons"));
		Element buttonE1 = buttonsE.addElement(new QName("bpm:button"));
		buttonE1.addAttribute("alias", "agree");
		buttonE1.addAttribute("code", "agree");
		buttonE1.addAttribute("customPrompt", "N");
		buttonE1.addAttribute("name", "同意");
		
		Element buttonE2 = buttonsE.addElement(new QName("bpm:button"));
		buttonE2.addAttribute("alias", "oppose");
		buttonE2.addAttribute("code", "oppose");
		buttonE2.addAttribute("customPrompt", "N");
		buttonE2.addAttribute("name", "反对");
		
		Element buttonE3 = buttonsE.addElement(new QName("bpm:button"));
		buttonE3.addAttribute("alias", "approvalHistory");
		buttonE3.addAttribute("code", "approvalHistory");
		buttonE3.addAttribute("customPrompt", "N");
		buttonE3.addAttribute("name", "审批历史");
		
		Element buttonE4 = buttonsE.addElement(new QName("bpm:button"));
		buttonE4.addAttribute("alias", "flowImage");
		buttonE4.addAttribute("code", "flowImage");
		buttonE4.addAttribute("customPrompt", "N");
		buttonE4.addAttribute("name", "流程图");
		
		Element attributesE = extensionElementsE.addElement(new QName("bpm:attributes"));
		Element attributeE1 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE1.addAttribute("name", "parentDefKey");
		attributeE1.addAttribute("value", "local_");
		
		Element attributeE2 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE2.addAttribute("name", "nodeId");
		attributeE2.addAttribute("value", userTaskId);
		
		Element attributeE3 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE3.addAttribute("name", "jumpType");
		attributeE3.addAttribute("value", "common");
		
		Element attributeE4 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE4.addAttribute("name", "rejectType");
		attributeE4.addAttribute("value", "all");
		
		Element attributeE5 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE5.addAttribute("name", "rejectSection");
		attributeE5.addAttribute("value", "");
		
		Element attributeE6 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE6.addAttribute("name", "hideOpinion");
		attributeE6.addAttribute("value", "false");
		
		Element attributeE7 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE7.addAttribute("name", "hidePath");
		attributeE7.addAttribute("value", "true");
		
		Element attributeE8 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE8.addAttribute("name", "prevHandler");
		attributeE8.addAttribute("value", "");
		
		Element attributeE9 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE9.addAttribute("name", "postHandler");
		attributeE9.addAttribute("value", "");
		
		Element attributeE10 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE10.addAttribute("name", "allowExecutorEmpty");
		attributeE10.addAttribute("value", "false");
		
		Element attributeE11 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE11.addAttribute("name", "skipExecutorEmpty");
		attributeE11.addAttribute("value", "false");
		
		Element attributeE12 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE12.addAttribute("name", "allowPromoterStop");
		attributeE12.addAttribute("value", "false");
		
		Element attributeE13 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE13.addAttribute("name", "buttonInitialized");
		attributeE13.addAttribute("value", "true");
		
		Element attributeE14 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE14.addAttribute("name", "notifyType");
		attributeE14.addAttribute("value", "inner");
		
		Element attributeE15 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE15.addAttribute("name", "useGlobalNotifySetting");
		attributeE15.addAttribute("value", "true");
		
		Element attributeE16 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE16.addAttribute("name", "gatewayType");
		attributeE16.addAttribute("value", "fork");
		
		Element pluginsE = extensionElementsE.addElement(new QName("bpm:plugins"));
		// The plugin and rule children are created in their own namespace URIs rather than with a
		// prefixed name.
		Element userAssignE = pluginsE.addElement("userAssign", "http://www.bpmhome.cn/bpm/plugins/task/userAssign");
		
		Element userRuleE = userAssignE.addElement("userRule", "http://www.bpmhome.cn/bpm/plugins/userCalc/base");
		userRuleE.addAttribute("groupNo", "1");
		Element descriptionE = userRuleE.addElement(new QName("description"));
		descriptionE.setText(StringUtil.build("【用户】指定人【", assignString, "】（或） ;"));
		userRuleE.addElement(new QName("condition"));
		userRuleE.addElement(new QName("conditionMode"));
		userRuleE.addElement(new QName("parentFlowkey"));
		
		Element calcsE = userRuleE.addElement(new QName("calcs"));
		Element cusersE = calcsE.addElement("cusers", "http://www.bpmhome.cn/bpm/plugins/userCalc/cusers");
		cusersE.addAttribute("extract", "extract");
		cusersE.addAttribute("logicCal", "or");
		cusersE.addAttribute("source", "spec");
		
		Element membersE = cusersE.addElement(new QName("members"));
		membersE.addAttribute("account", assignString);
		membersE.addAttribute("fullName", assignString);
	}
	
	/**
	 * Builds an engine parallel gateway with the same attribute set the tasks use; gatewayType is
	 * fork for the begin gateway and join for the end gateway. Returns the created element.
	 */
	private static Element buildGw4Bpmn(Element processElement, String gwId, Boolean isBeginGw) {
		Element beginGwE = processElement.addElement("parallelGateway");
		beginGwE.addAttribute("id", gwId);
		
		Element extensionElementsE = beginGwE.addElement("extensionElements");
		
		Element attributesE = extensionElementsE.addElement(new QName("bpm:attributes"));
		Element attributeE1 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE1.addAttribute("name", "parentDefKey");
		attributeE1.addAttribute("value", "local_");
		
		Element attributeE2 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE2.addAttribute("name", "nodeId");
		attributeE2.addAttribute("value", gwId);
		
		Element attributeE3 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE3.addAttribute("name", "jumpType");
		attributeE3.addAttribute("value", "common");
		
		Element attributeE4 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE4.addAttribute("name", "rejectType");
		attributeE4.addAttribute("value", "all");
		
		Element attributeE5 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE5.addAttribute("name", "rejectSection");
		attributeE5.addAttribute("value", "");
		
		Element attributeE6 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE6.addAttribute("name", "hideOpinion");
		attributeE6.addAttribute("value", "false");
		
		Element attributeE7 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE7.addAttribute("name", "hidePath");
		attributeE7.addAttribute("value", "true");
		
		Element attributeE8 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE8.addAttribute("name", "prevHandler");
		attributeE8.addAttribute("value", "");
		
		Element attributeE9 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE9.addAttribute("name", "postHandler");
		attributeE9.addAttribute("value", "");
		
		Element attributeE10 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE10.addAttribute("name", "allowExecutorEmpty");
		attributeE10.addAttribute("value", "false");
		
		Element attributeE11 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE11.addAttribute("name", "skipExecutorEmpty");
		attributeE11.addAttribute("value", "false");
		
		Element attributeE12 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE12.addAttribute("name", "allowPromoterStop");
		attributeE12.addAttribute("value", "false");
		
		Element attributeE13 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE13.addAttribute("name", "buttonInitialized");
		attributeE13.addAttribute("value", "false");
		
		Element attributeE14 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE14.addAttribute("name", "notifyType");
		attributeE14.addAttribute("value", "");
		
		Element attributeE15 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE15.addAttribute("name", "useGlobalNotifySetting");
		attributeE15.addAttribute("value", "true");
		
		Element attributeE16 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE16.addAttribute("name", "gatewayType");
		
		if (isBeginGw) {
			attributeE16.addAttribute("value", "fork");
		}else {
			attributeE16.addAttribute("value", "join");
		}
		
		return beginGwE;
	}
	
	
	
	/**
	 * Looks up a direct child by element name and id with XPath and, if that finds nothing, scans
	 * the direct children with that name and compares their id attribute; returns null when
	 * neither finds one.
	 */
	@SuppressWarnings("unchecked")
	private static Element findElementById(Element processElement, String id, String elementName) {
		Element ele = (Element) processElement.selectSingleNode(StringUtil.build(elementName, "[@id='", id, "']"));
		if (BeanUtils.isEmpty(ele)) {
			List<Element> flowE= processElement.elements(elementName);
			for (Element e : flowE) {
				if (id.equals(e.attributeValue("id"))) {
					ele = e;
					break;
				}
			}
		}
		return ele;
	}
	
	/**
	 * 上方最大坐标
	 * @param nodeId
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Integer, Integer> getUpperCoordinate(String nodeId, Element bPMNPlaneElement) {
		// x is the node's Bounds x; y is the largest y over all edge waypoints and every other
		// child's Bounds, plus 200. If the lowest value is 620, the result is (x,820). Each
		// non-edge child of the plane is read as having a Bounds child.
		String path = StringUtil.build("bpmndi:BPMNShape[@bpmnElement='", nodeId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		
		Element bounds = currentNodeE.element("Bounds");
		
		int x = Integer.valueOf(bounds.attributeValue("x"));
		int y = 0;
		
		List<Element> eles = bPMNPlaneElement.elements();
		
		for (Element ele : eles) {
			if (ele.getName().equals("BPMNEdge")) {
				List<Element> waypoints = ele.elements("waypoint");
				for (Element waypoint : waypoints) {
					int tempy = Integer.valueOf(waypoint.attributeValue("y"));
					if (tempy > y) {
						y = tempy;
					}
				}
			}else {
				Element b = ele.element("Bounds");
				int tempy = Integer.valueOf(b.attributeValue("y"));
				if (tempy > y) {
					y = tempy;
				}
			}
		}
		y += 200;
		
		return Pair.of(x, y);
	}
	
	/**
	 * 当前审批人节点下个流程线起点坐标
	 * @param flowId
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Integer, Integer> getStartCoordinate(String flowId, Element bPMNPlaneElement) {
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(0).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(0).attributeValue("y"));
		return Pair.of(x, y);
	}
	
	/**
	 * 当前审批人节点下个流程线终点坐标
	 * @param flowId
	 * @param bPMNPlaneElement
	 * @return 
	 */
	private static Pair<Integer, Integer> getEndCoordinate(String flowId, Element bPMNPlaneElement) {
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(waypoints.size() - 1).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(waypoints.size() - 1).attributeValue("y"));
		return Pair.of(x, y);
	}
	
	/**
	 * 当前审批人节点再下个节点坐标
	 * @param nodeId
	 * @param pos
	 * @param processElement
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Pair<Integer, Integer>, String> getEndCoordinate(String nodeId, List<BpmInstSettingPo> pos, Element processElement, Element bPMNPlaneElement) {
		// mode becomes next if any setting uses it, because then the final flow must skip past the
		// task that gets moved into the parallel section.
		String mode = "concurrent";
		for (BpmInstSettingPo bpmInstSettingPo : pos) {
			if ("next".equals(bpmInstSettingPo.getMode())) {
				mode = "next";
				break;
			}
		}
		
		Element nodeE = (Element) processElement.selectSingleNode(StringUtil.build("userTask[@id='", nodeId, "']"));
		List<Element> outgoingEs = nodeE.elements("outgoing");
		String flowId = outgoingEs.get(0).getText();
		
		Element flow = (Element) processElement.selectSingleNode(StringUtil.build("sequenceFlow[@id='", flowId, "']"));
		// nodeId now names the direct target of the current node's first outgoing flow.
		nodeId = flow.attributeValue("targetRef");
		
		// 与下一节点并发时，取下一节点的再下个节点；下一节点不是任务节点时，由getNewDefXml报错
		Element userTaskE = (Element) processElement.selectSingleNode(StringUtil.build("userTask[@id='", nodeId, "']"));
		if ("next".equals(mode) && BeanUtils.isNotEmpty(userTaskE)) {
			List<Element> outgoings = userTaskE.elements("outgoing");
			flowId = outgoings.get(0).getText();
			flow = (Element) processElement.selectSingleNode(StringUtil.build("sequenceFlow[@id='", flowId, "']"));
			nodeId = flow.attributeValue("targetRef");
		}
		
		// The edge read here belongs to the last flow followed, so its final waypoint is the point
		// where the returned node was entered.
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(waypoints.size() - 1).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(waypoints.size() - 1).attributeValue("y"));
		return Pair.of(Pair.of(x, y), nodeId);
	}

}
