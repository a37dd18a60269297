/*
 * Tests BpmInstDefineXmlUtil.getNewDefXml, which takes instance settings plus the def XML and the
 * BPMN XML and returns a map with the rewritten defXml and bpmnXml and the new node ids under
 * addSignatureNodeIds and informNodeIds. Each test builds settings with setting, runs rewrite and
 * then walks the resulting XML with static helpers: node and flow look elements up by id or by
 * both ends, target follows a node's single outgoing flow, and shape and waypoints read the
 * diagram. The tests cover the concurrent, serial and next modes, several settings on one node,
 * consistency of incoming and outgoing links, refused graphs, and deployment of the result through
 * the Spring-wired Activiti services.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.io.resource.ResourceUtil;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.config.BpmnConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.RepositoryService;
import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Rewriting the sample process (start, Task_1..Task_3, end) after Task_1.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = BpmnConfig.class)
public class BpmInstDefineXmlUtilTest {

	/**
	 * Read once from the classpath. Tests derive variants with String.replace, which changes
	 * nothing when the text is absent, so each replaced snippet must match the sample file
	 * exactly.
	 */
	public static final String DEF_XML = ResourceUtil.readUtf8Str("sample-def.xml");
	public static final String BPMN_XML = ResourceUtil.readUtf8Str("sample-bpmn.xml");

	/**
	 * Injected from the BpmnConfig context and used only by rewrittenXmlDeploysInEveryMode, as is
	 * repositoryService.
	 */
	@Resource
	private NatProDefineService natProDefineService;

	@Resource
	private RepositoryService repositoryService;

	@Test
	public void concurrentAddsTasksBetweenForkAndJoin() {
		// Two accounts in "a,b" give two added tasks; back is false, so no return task is
		// expected.
		Map<String, Object> result = rewrite(DEF_XML, setting("Task_1", "addSignature", "concurrent", "a,b", false, 1));
		List<String> added = ids(result, "addSignatureNodeIds");
		assertEquals(2, added.size());
		// The inform list must be present even when empty, or isEmpty throws NullPointerException.
		assertTrue(ids(result, "informNodeIds").isEmpty());
		// The same graph checks run on defXml and on bpmnXml, since both documents must carry the
		// same rewrite.
		for (Document doc : docs(result)) {
			// Task_1's old outgoing flow is removed rather than retargeted.
			assertNull(node(doc, "Flow_2"));
			// target also asserts a single outgoing flow, so these lines prove Task_1 and the
			// first added task each leave by exactly one flow.
			String fork = target(doc, "Task_1");
			String join = target(doc, added.get(0));
			assertEquals("parallelGateway", node(doc, fork).getName());
			assertEquals("parallelGateway", node(doc, join).getName());
			for (String task : added) {
				assertNotNull(flow(doc, fork, task));
				assertEquals(join, target(doc, task));
			}
			assertEquals("Task_2", target(doc, join));
			// Added tasks are named from the "T1" prefix passed in rewrite and numbered from 1 in
			// the order of the accounts.
			assertEquals("T1(加签2)", node(doc, added.get(1)).attributeValue("name"));
			// f3 of the second task runs from the task's right side to the join gateway
			int[][] f3 = waypoints(doc, flow(doc, added.get(1), join).attributeValue("id"));
			assertArrayEquals(new int[] { 400, 450 }, f3[0]);
			assertArrayEquals(new int[] { 450, 320 }, f3[f3.length - 1]);
		}
		// Only the bpmnXml text marks the gateways as fork and join and stores the account of each
		// added task.
		Document bpmn = Dom4jUtil.loadXml((String) result.get("bpmnXml"));
		assertTrue(node(bpmn, target(bpmn, "Task_1")).asXML().contains("value=\"fork\""));
		assertTrue(node(bpmn, target(bpmn, added.get(0))).asXML().contains("value=\"join\""));
		// The first added task gets the first account of "a,b".
		assertTrue(node(bpmn, added.get(0)).asXML().contains("account=\"a\""));
	}

	@Test
	public void serialWithBackChainsTasksAndReturnTask() {
		Map<String, Object> result = rewrite(DEF_XML, setting("Task_1", "addSignature", "serial", "a,b", true, 1));
		List<String> added = ids(result, "addSignatureNodeIds");
		assertEquals(2, added.size());
		for (Document doc : docs(result)) {
			assertEquals(added.get(0), target(doc, "Task_1"));
			assertEquals(added.get(1), target(doc, added.get(0)));
			// With back set, one extra task after the chain returns to the flow before Task_2.
			String back = target(doc, added.get(1));
			assertEquals("T1(加签后返回)", node(doc, back).attributeValue("name"));
			assertEquals("Task_2", target(doc, back));
			// f4 starts at the last task's right side
			assertArrayEquals(new int[][] { { 450, 360 }, { 500, 360 } }, waypoints(doc, flow(doc, added.get(1), back).attributeValue("id")));
		}
		Document bpmn = Dom4jUtil.loadXml((String) result.get("bpmnXml"));
		// The return task is assigned "admin", the account rewrite passes in.
		assertTrue(node(bpmn, target(bpmn, added.get(1))).asXML().contains("account=\"admin\""));
	}

	@Test
	public void nextRunsTheNextTaskBesideTheAddedOnes() {
		// In next mode Task_2 runs beside the added task between a fork and a join, and the join
		// then leads to Task_3.
		Map<String, Object> result = rewrite(DEF_XML, setting("Task_1", "addSignature", "next", "a", false, 1));
		String added = ids(result, "addSignatureNodeIds").get(0);
		for (Document doc : docs(result)) {
			String fork = target(doc, "Task_1");
			String join = target(doc, added);
			assertNotNull(flow(doc, fork, "Task_2"));
			assertEquals(join, target(doc, "Task_2"));
			assertNull(node(doc, "Flow_3"));
			assertEquals("Task_3", target(doc, join));
			// f5 ends where Task_3 is entered
			int[][] f5 = waypoints(doc, flow(doc, join, "Task_3").attributeValue("id"));
			assertArrayEquals(new int[] { 520, 120 }, f5[f5.length - 1]);
			// The rewrite also moves Task_2's shape in the diagram, not just its flows.
			Element bounds = shape(doc, "Task_2").element("Bounds");
			assertEquals("300,410", bounds.attributeValue("x") + "," + bounds.attributeValue("y"));
		}
		Document def = Dom4jUtil.loadXml((String) result.get("defXml"));
		// Task_3's incoming must name the new flow from the join and not a removed one.
		assertEquals(flow(def, target(def, added), "Task_3").attributeValue("id"), node(def, "Task_3").elementText("incoming"));
		assertLinked(def);
	}

	@Test
	public void settingsFollowEachOtherInTheGivenOrder() {
		// The inform setting comes first, so the added task is placed after the inform task and
		// its fork hangs off that task instead of Task_1.
		Map<String, Object> result = rewrite(DEF_XML, setting("Task_1", "inform", "serial", "c", false, 1),
				setting("Task_1", "addSignature", "concurrent", "a", false, 2));
		String inform = ids(result, "informNodeIds").get(0);
		String added = ids(result, "addSignatureNodeIds").get(0);
		for (Document doc : docs(result)) {
			assertEquals(inform, target(doc, "Task_1"));
			assertEquals("T1(知会1)", node(doc, inform).attributeValue("name"));
			String fork = target(doc, inform);
			assertNotNull(flow(doc, fork, added));
			assertEquals("T1(加签1)", node(doc, added).attributeValue("name"));
			// Two hops from the added task, through the join, lead back to Task_2.
			assertEquals("Task_2", target(doc, target(doc, added)));
		}
	}

	@Test
	public void endEventListedFirstKeepsItsIncoming() {
		String end = "<endEvent id=\"End_1\"><incoming>Flow_4</incoming></endEvent>";
		// End_1 is moved ahead of Task_1 so it is the first child of process; the test checks that
		// fixing Task_2's incoming does not also rewrite End_1's.
		String defXml = DEF_XML.replace(end, "").replace("<userTask id=\"Task_1\"", end + "<userTask id=\"Task_1\"");
		Map<String, Object> result = rewrite(defXml, setting("Task_1", "addSignature", "concurrent", "a", false, 1));
		Document def = Dom4jUtil.loadXml((String) result.get("defXml"));
		String join = target(def, ids(result, "addSignatureNodeIds").get(0));
		List<Element> incomings = node(def, "Task_2").elements("incoming");
		// Exactly one incoming shows the old one was replaced, not kept beside the new one.
		assertEquals(1, incomings.size());
		assertEquals(flow(def, join, "Task_2").attributeValue("id"), incomings.get(0).getText());
		assertEquals("Flow_4", node(def, "End_1").elementText("incoming"));
	}

	@Test
	public void sharedTargetKeepsTheIncomingOfOtherBranches() {
		// Adds Flow_5 from Start_1 as a second incoming of Task_2; assertLinked then fails if the
		// rewrite drops or renames it.
		String defXml = DEF_XML.replace("<outgoing>Flow_1</outgoing>", "<outgoing>Flow_1</outgoing><outgoing>Flow_5</outgoing>")
				.replace("<incoming>Flow_2</incoming>", "<incoming>Flow_5</incoming><incoming>Flow_2</incoming>")
				.replace("</process>", "<sequenceFlow id=\"Flow_5\" sourceRef=\"Start_1\" targetRef=\"Task_2\"/></process>");
		Map<String, Object> result = rewrite(defXml, setting("Task_1", "addSignature", "concurrent", "a", false, 1));
		assertLinked(Dom4jUtil.loadXml((String) result.get("defXml")));
	}

	@Test
	public void currentNodeWithTwoOutgoingFlowsIsRefused() {
		// A second outgoing on Task_1 makes the rewrite throw BaseException instead of picking one
		// branch.
		String defXml = DEF_XML.replace("<outgoing>Flow_2</outgoing>", "<outgoing>Flow_2</outgoing><outgoing>Flow_3</outgoing>");
		BaseException e = assertThrows(BaseException.class, () -> rewrite(defXml, setting("Task_1", "addSignature", "concurrent", "a", false, 1)));
		assertTrue(e.getMessage().contains("不支持当前节点同时有多个下个节点"));
	}

	@Test
	public void nextModeNeedsATaskAfterTheCurrentNode() {
		// Task_3 is the last task, so next mode has no following task to run beside the added one.
		BaseException e = assertThrows(BaseException.class, () -> rewrite(DEF_XML, setting("Task_3", "addSignature", "next", "a", false, 1)));
		assertTrue(e.getMessage().contains("下一个节点必须是任务节点"));
	}

	@Test
	public void rewrittenXmlDeploysInEveryMode() throws Exception {
		// back is true in every mode, so each deployment also includes the return task.
		for (String mode : new String[] { "concurrent", "next", "serial" }) {
			Map<String, Object> result = rewrite(DEF_XML, setting("Task_1", "addSignature", mode, "a,b", true, 1));
			// Each mode makes its own deployment in the same engine; the added ids are then looked
			// up in that deployment's model and must be user tasks.
			String deployId = natProDefineService.deploy("", "sample", (String) result.get("bpmnXml"));
			String defId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
			for (String id : ids(result, "addSignatureNodeIds")) {
				assertTrue(mode, repositoryService.getBpmnModel(defId).getFlowElement(id) instanceof UserTask);
			}
		}
	}

	public static BpmInstSettingPo setting(String nodeId, String type, String mode, String assign, boolean back, int priority) {
		BpmInstSettingPo po = new BpmInstSettingPo();
		po.setNodeId(nodeId);
		po.setType(type);
		po.setMode(mode);
		po.setAssign(assign);
		// Only true becomes "back"; false leaves postLogic null.
		po.setPostLogic(back ? "back" : null);
		// Narrowed to short, so a priority beyond short's range wraps.
		po.setPriority((short) priority);
		return po;
	}

	private static Map<String, Object> rewrite(String defXml, BpmInstSettingPo... pos) {
		return BpmInstDefineXmlUtil.getNewDefXml(Arrays.asList(pos), "T1", "admin", defXml, BPMN_XML);
	}

	@SuppressWarnings("unchecked")
	public static List<String> ids(Map<String, Object> result, String key) {
		return (List<String>) result.get(key);
	}

	private static List<Document> docs(Map<String, Object> result) {
		return Arrays.asList(Dom4jUtil.loadXml((String) result.get("defXml")), Dom4jUtil.loadXml((String) result.get("bpmnXml")));
	}

	/**
	 * Searches only direct children of process, of any kind, sequenceFlow included; returns null
	 * on no match, so chained calls fail with NullPointerException rather than an assertion.
	 */
	public static Element node(Document doc, String id) {
		for (Element e : doc.getRootElement().element("process").elements()) {
			if (id.equals(e.attributeValue("id"))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns the first flow with both ends matching, or null.
	 */
	private static Element flow(Document doc, String source, String target) {
		for (Element e : doc.getRootElement().element("process").elements("sequenceFlow")) {
			if (source.equals(e.attributeValue("sourceRef")) && target.equals(e.attributeValue("targetRef"))) {
				return e;
			}
		}
		return null;
	}

	/** The target of the only flow leaving source. */
	public static String target(Document doc, String source) {
		// Stays null when no flow leaves source.
		String target = null;
		for (Element e : doc.getRootElement().element("process").elements("sequenceFlow")) {
			if (source.equals(e.attributeValue("sourceRef"))) {
				// Fails with source as the message when a second outgoing flow is found, so each
				// call also checks that the node has one outgoing flow.
				assertNull(source, target);
				target = e.attributeValue("targetRef");
			}
		}
		return target;
	}

	/** Each incoming and outgoing names a flow that ends or starts there, and each flow is named at both ends. */
	private static void assertLinked(Document def) {
		Set<String> refs = new HashSet<>();
		for (Element e : def.getRootElement().element("process").elements()) {
			for (Element ref : e.elements()) {
				// Any child other than incoming is read as an outgoing. For Task_2 with incoming
				// Flow_2, Flow_2's targetRef must be Task_2, and the key "targetRefFlow_2" is
				// recorded.
				String end = "incoming".equals(ref.getName()) ? "targetRef" : "sourceRef";
				// A name with no matching element makes node return null and this line throw
				// NullPointerException.
				assertEquals(ref.getText(), e.attributeValue("id"), node(def, ref.getText()).attributeValue(end));
				refs.add(end + ref.getText());
			}
		}
		// Each flow can add at most two keys, one per end, so the count equals twice the flows
		// only when every flow is named at both ends; four flows need eight keys.
		assertEquals(2 * def.getRootElement().element("process").elements("sequenceFlow").size(), refs.size());
	}

	private static Element shape(Document doc, String bpmnElement) {
		// Edges are children of BPMNPlane too, so flow ids resolve here as well as node ids.
		for (Element e : doc.getRootElement().element("BPMNDiagram").element("BPMNPlane").elements()) {
			if (bpmnElement.equals(e.attributeValue("bpmnElement"))) {
				return e;
			}
		}
		return null;
	}

	private static int[][] waypoints(Document doc, String flowId) {
		List<Element> points = shape(doc, flowId).elements("waypoint");
		int[][] coos = new int[points.size()][];
		for (int i = 0; i < coos.length; i++) {
			// Coordinates must be integer text; a value such as "450.5" throws
			// NumberFormatException.
			coos[i] = new int[] { Integer.parseInt(points.get(i).attributeValue("x")), Integer.parseInt(points.get(i).attributeValue("y")) };
		}
		return coos;
	}
}
