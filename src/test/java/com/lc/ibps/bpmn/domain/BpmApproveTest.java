/*
 * Runs the approval and inform domain objects against the database of the BpmnConfig context.
 * Their effects are checked through the repositories or raw JDBC. Each test works on freshly
 * generated instance ids, so rows left by other tests never match its lookups. The approve helper
 * saves records with a fixed auditor and a per-task opinion, and later asserts compare against
 * these to show which fields an update kept.
 */
package com.lc.ibps.bpmn.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.config.BpmnConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskInformRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Approval records and task informs on the database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = BpmnConfig.class)
public class BpmApproveTest {

	/**
	 * Status keys as stored in STATUS_, compared as strings.
	 */
	private static final String PENDING = NodeStatus.PENDING.getKey();
	private static final String AGREE = NodeStatus.AGREE.getKey();

	@Resource
	private BpmApprove bpmApprove;

	@Resource
	private BpmApproveRepository bpmApproveRepository;

	@Resource
	private BpmInst bpmInst;

	@Resource
	private BpmInstDefXml bpmInstDefXml;

	@Resource
	private BpmTaskInform bpmTaskInform;

	@Resource
	private BpmTaskInformRepository bpmTaskInformRepository;

	@Resource
	private DataSource dataSource;

	@Test
	public void archiveHistoryMovesOnlyTheInstancesRecords() {
		// other holds a record that must survive archiving inst.
		String inst = UniqueIdUtil.getId(), other = UniqueIdUtil.getId();
		approve(inst, "Task_1", "t1", PENDING);
		approve(inst, "Task_2", "t2", AGREE);
		approve(other, "Task_1", "t3", PENDING);
		// Both of inst's records, one pending and one agreed, leave the live table, so archiving
		// is not limited by status.
		bpmApprove.archiveHistory(inst);
		assertEquals(0, records(inst).size());
		assertEquals(2, history(inst).size());
		assertEquals(1, records(other).size());
	}

	@Test
	public void deletesOnlyTheNamedInstancesRecords() {
		String a = UniqueIdUtil.getId(), b = UniqueIdUtil.getId(), c = UniqueIdUtil.getId();
		// more records than one page of a query filter
		for (int i = 0; i < 12; i++) {
			approve(a, "Task_1", "t" + i, PENDING);
		}
		approve(b, "Task_1", "t1", PENDING);
		approve(c, "Task_1", "t1", PENDING);
		// All 12 records must go, not just the first page, while b keeps its record.
		bpmApprove.delByInstId(a);
		assertEquals(0, records(a).size());
		assertEquals(1, records(b).size());
		// The list form removes b only; c, never named, keeps its record.
		bpmApprove.delByInstList(Arrays.asList(b));
		assertEquals(0, records(b).size());
		assertEquals(1, records(c).size());
	}

	@Test
	public void updStatusByWaitFinishesOnlyTheNodesPendingRecords() {
		String inst = UniqueIdUtil.getId();
		BpmApprovePo pending = approve(inst, "Task_1", "t1", PENDING);
		BpmApprovePo done = approve(inst, "Task_1", "t2", AGREE);
		BpmApprovePo otherNode = approve(inst, "Task_2", "t3", PENDING);

		// Sets the new status and a completion time on Task_1's pending record and keeps its
		// auditor. The agreed record at the same node and the pending record at Task_2 are
		// untouched.
		bpmApprove.updStatusByWait(inst, "Task_1", "stop", "");
		BpmApprovePo po = bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t1");
		assertEquals("stop", po.getStatus());
		assertNotNull(po.getCompleteTime());
		assertEquals(pending.getAuditor(), po.getAuditor());
		assertEquals(AGREE, bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t2").getStatus());
		assertNull(bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t2").getCompleteTime());
		assertEquals(PENDING, bpmApproveRepository.getByInstNodeId(inst, "Task_2", "t3").getStatus());

		// The five-argument form also writes the auditor, here bob, and leaves every opinion as
		// saved.
		bpmApprove.updStatusByWait(inst, "Task_2", "stop", "bob", "");
		po = bpmApproveRepository.getByInstNodeId(inst, "Task_2", "t3");
		assertEquals("stop", po.getStatus());
		assertNotNull(po.getCompleteTime());
		assertEquals("bob", po.getAuditor());
		assertEquals(otherNode.getOpinion(), po.getOpinion());
		assertEquals(done.getOpinion(), bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t2").getOpinion());
	}

	@Test
	public void updateByVoSetsTheTasksRecordButLeavesACallActivity() throws SQLException {
		String defId = UniqueIdUtil.getId();
		String bpmnXml = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\"><process id=\"p\">"
				+ "<userTask id=\"Task_1\"/><callActivity id=\"Call_1\" calledElement=\"sub\"/></process></definitions>";
		// A definition row whose BPMN has Task_1 as a user task and Call_1 as a call activity. The
		// instance points to it through procDefId.
		new JdbcTemplate(dataSource).update("INSERT INTO IBPS_BPM_DEFINE (DEF_ID_, BPMN_XML_) VALUES (?, ?)", defId, bpmnXml);
		BpmInstPo instPo = new BpmInstPo();
		instPo.setProcDefId(defId);
		bpmInst.save(instPo);
		// save fills in the id that is read back here.
		String inst = instPo.getId();
		// Two pending records per node, so the asserts can show that only the named task's record
		// changes.
		for (String task : new String[] { "t1", "t2" }) {
			approve(inst, "Task_1", task, PENDING);
			approve(inst, "Call_1", "c" + task, PENDING);
		}

		// Only t2 at Task_1 becomes agreed; t1 at the same node stays pending.
		bpmApprove.updateByVo(vo(inst, "Task_1", "t2"));
		assertEquals(AGREE, bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t2").getStatus());
		assertEquals(PENDING, bpmApproveRepository.getByInstNodeId(inst, "Task_1", "t1").getStatus());

		// Call_1 is a call activity in the definition XML, so its record stays pending.
		bpmApprove.updateByVo(vo(inst, "Call_1", "ct2"));
		assertEquals(PENDING, bpmApproveRepository.getByInstNodeId(inst, "Call_1", "ct2").getStatus());
		// the thread's lookups lock no more: they do not wait on rows another transaction holds
		try (Connection c = dataSource.getConnection()) {
			c.setAutoCommit(false);
			// The uncommitted update holds all four rows until the rollback. A locking lookup
			// would block here, so reaching the assert shows that updateByVo cleared the thread's
			// lock flag.
			PreparedStatement lock = c.prepareStatement("UPDATE IBPS_BPM_APPROVE SET STATUS_ = STATUS_ WHERE PROC_INST_ID_ = ?");
			lock.setString(1, inst);
			lock.executeUpdate();
			assertEquals(4, records(inst).size());
			c.rollback();
		}

		// the instance's own XML comes before its definition's
		bpmInstDefXml.saveInstXml(inst, "", bpmnXml.replace("callActivity", "userTask"), null, null, defId);
		// With Call_1 now a user task in the instance's XML, the same call agrees its record.
		bpmApprove.updateByVo(vo(inst, "Call_1", "ct2"));
		assertEquals(AGREE, bpmApproveRepository.getByInstNodeId(inst, "Call_1", "ct2").getStatus());
	}

	@Test
	public void updateHisChangesTheArchivedRecord() {
		String inst = UniqueIdUtil.getId();
		BpmApprovePo po = approve(inst, "Task_1", "t1", PENDING);
		// Archiving first means the change can only land in the history table.
		bpmApprove.archiveHistory(inst);
		po.setStatus(AGREE);
		po.setOpinion("ok");
		bpmApprove.updateHis(po);
		// The single archived row carries the new status and opinion.
		Map<String, Object> his = history(inst).get(0);
		assertEquals(AGREE, his.get("STATUS_"));
		assertEquals("ok", his.get("OPINION_"));
	}

	@Test
	public void readMarksTheInformAsRead() {
		String inst = UniqueIdUtil.getId();
		BpmTaskInformPo po = new BpmTaskInformPo();
		po.setProcInstId(inst);
		po.setTaskId("t1");
		// Saved unread.
		po.setStatus((short) 0);
		bpmTaskInform.save(po);
		// Sets status to 1 for the matching instance and task.
		bpmTaskInform.read(inst, "t1");
		assertEquals(Short.valueOf((short) 1), bpmTaskInformRepository.getByInstIdTaskId(inst, "t1").getStatus());
	}

	/**
	 * Saves a record with auditor alice and opinion "opinion of " plus the task id, e.g. "opinion
	 * of t2". It returns the record so tests can compare the fields an update kept.
	 */
	private BpmApprovePo approve(String inst, String nodeId, String taskId, String status) {
		BpmApprovePo po = new BpmApprovePo();
		po.setProcInstId(inst);
		po.setNodeId(nodeId);
		po.setTaskId(taskId);
		po.setStatus(status);
		po.setAuditor("alice");
		po.setOpinion("opinion of " + taskId);
		bpmApprove.save(po);
		return po;
	}

	/**
	 * Asks to agree the given task at the node.
	 */
	private static ApprovalVo vo(String inst, String nodeId, String taskId) {
		ApprovalVo vo = new ApprovalVo();
		vo.setInstId(inst);
		vo.setNodeId(nodeId);
		vo.setTaskId(taskId);
		vo.setNodeStatus(NodeStatus.AGREE);
		return vo;
	}

	private List<BpmApprovePo> records(String inst) {
		// Null node and status fetch all of the instance's live records. The lock flag is read
		// here too.
		return bpmApproveRepository.findByInstNodeId(inst, null, null);
	}

	private List<Map<String, Object>> history(String inst) {
		// History rows come back as column-name maps, e.g. STATUS_ and OPINION_.
		return new JdbcTemplate(dataSource).queryForList("SELECT * FROM IBPS_BPM_APPROVE_HIS WHERE PROC_INST_ID_ = ?", inst);
	}
}
