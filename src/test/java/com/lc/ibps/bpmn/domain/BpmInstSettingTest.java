/*
 * Tests adding signature and inform nodes to a running instance against the database and the
 * process engine. Most tests start a fresh instance at Task_1 through
 * SaveSettingExample.startInstance and then call the setting domain object. They check the stored
 * settings, the instance's XML versions, the reminders, and the definition ids in both this
 * module's tables and the engine's runtime tables. The form helper builds only employees and
 * priority, leaving mode and isCallback to the defaults that createSettingPo applies.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtilTest.BPMN_XML;
import static com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtilTest.DEF_XML;
import static com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtilTest.ids;
import static com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtilTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.config.BpmnConfig;
import com.lc.ibps.bpmn.example.SaveSettingExample;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmInstSettingRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.dom4j.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A running instance's add-signature and inform settings, with the engine.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = BpmnConfig.class)
public class BpmInstSettingTest {

	@Resource
	private BpmInstSetting bpmInstSetting;

	@Resource
	private BpmInstSettingRepository bpmInstSettingRepository;

	@Resource
	private BpmInstDefXmlRepository bpmInstDefXmlRepository;

	@Resource
	private BpmInstDefXml bpmInstDefXml;

	@Resource
	private BpmInstReminder bpmInstReminder;

	@Resource
	private BpmInstRepository bpmInstRepository;

	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	private BpmApproveRepository bpmApproveRepository;

	@Resource
	private NatProDefineService natProDefineService;

	@Resource
	private DataSource dataSource;

	@Resource
	private ApplicationContext applicationContext;

	@Test
	public void createSettingPoReadsTheFormMap() {
		// An empty form yields no setting at all rather than an error.
		assertNull(bpmInstSetting.createSettingPo(new HashMap<>(), "i", "Task_1", true));
		// A blank employees value counts as missing. The error code follows the boolean:
		// add-signature when true, inform when false.
		Map<String, Object> form = form(" ", 3);
		assertEquals(Integer.valueOf(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getCode()),
				assertThrows(BaseException.class, () -> bpmInstSetting.createSettingPo(form, "i", "Task_1", true)).getCode());
		assertEquals(Integer.valueOf(StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getCode()),
				assertThrows(BaseException.class, () -> bpmInstSetting.createSettingPo(form, "i", "Task_1", false)).getCode());

		// With assignees present and no mode given, mode falls back to concurrent. isCallback true
		// gives postLogic back, and false as the flag makes the type inform.
		form.put("employees", "a,b");
		form.put("isCallback", true);
		BpmInstSettingPo po = bpmInstSetting.createSettingPo(form, "i", "Task_1", false);
		assertEquals("concurrent", po.getMode());
		assertEquals("back", po.getPostLogic());
		assertEquals(Short.valueOf((short) 3), po.getPriority());
		assertEquals("inform", po.getType());
		assertEquals("a,b", po.getAssign());
	}

	@Test
	public void getXmlRewritesInPriorityOrderAndStoresNothing() throws Exception {
		BpmTaskPo task = SaveSettingExample.startInstance(applicationContext);
		String inst = task.getProcInstId();
		// Add-signature has priority 2 and inform has priority 1, so the inform node is placed
		// first after Task_1. One employee gives one add-signature node.
		Map<String, Object> result = bpmInstSetting.getXml(form("a", 2), form("c", 1), inst, task, true);
		String inform = ids(result, "informNodeIds").get(0);
		assertEquals(1, ids(result, "addSignatureNodeIds").size());
		// inform (priority 1) comes first: Task_1 → its fork → its task
		for (String key : new String[] { "defXml", "bpmnXml" }) {
			Document doc = Dom4jUtil.loadXml((String) result.get(key));
			assertEquals(inform, target(doc, target(doc, "Task_1")));
		}
		// getXml only builds the XML: no setting, no instance XML, and the instance keeps its
		// engine definition.
		assertTrue(bpmInstSettingRepository.findByInstId(inst).isEmpty());
		assertNull(bpmInstDefXmlRepository.getNewestByInstId(inst));
		assertEquals(task.getBpmnDefId(), bpmInstRepository.get(inst).getBpmnDefId());
	}

	@Test
	public void saveSettingDeploysStoresAndMovesTheInstance() throws Exception {
		BpmTaskPo task = SaveSettingExample.startInstance(applicationContext);
		String inst = task.getProcInstId();
		// With no add-signature form and an empty inform form, the result is empty and nothing is
		// stored.
		assertTrue(bpmInstSetting.saveSetting(null, new HashMap<>(), inst, task).isEmpty());
		assertTrue(bpmInstSettingRepository.findByInstId(inst).isEmpty());

		// The current account is set before the real save, as the example does.
		ContextUtil.setCurrentUserAccount("admin");
		// Add-signature for a and b at priority 1, inform for c at priority 2.
		Map<String, Object> result = bpmInstSetting.saveSetting(form("a,b", 1), form("c", 2), inst, task);
		List<BpmInstSettingPo> settings = bpmInstSettingRepository.findByInstId(inst);
		// One setting row per kind.
		assertEquals(2, settings.size());
		BpmInstDefXmlPo xml = bpmInstDefXmlRepository.getNewestByInstId(inst);
		// The newest instance XML holds exactly the returned BPMN. It is linked to a fresh
		// deployment whose definition id differs from the one the instance started on.
		assertEquals(result.get("bpmnXml"), xml.getBpmnXml());
		String newDefId = xml.getBpmnDefId();
		assertEquals(newDefId, natProDefineService.getProcessDefinitionIdByDeployId(xml.getDeployId()));
		assertNotEquals(task.getBpmnDefId(), newDefId);

		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		for (String type : new String[] { "addSignature", "inform" }) {
			// Each added node is recorded under its kind and the id of the setting that produced
			// it. The result's id lists must match these rows in NODE_ID_ order.
			String settingId = settings.stream().filter(s -> type.equals(s.getType())).findFirst().get().getId();
			List<String> nodes = jdbc.queryForList("SELECT NODE_ID_ FROM IBPS_BPM_INST_ADD_NODE WHERE INST_ID_ = ? AND TYPE_ = ? AND SETTING_ID_ = ? ORDER BY NODE_ID_",
					String.class, inst, type, settingId);
			assertEquals(ids(result, type + "NodeIds"), nodes);
		}
		// Two employees give two add-signature nodes, and each gets a reminder row for Task_1 on
		// the new instance XML.
		assertEquals(2, ids(result, "addSignatureNodeIds").size());
		assertEquals(ids(result, "addSignatureNodeIds"), jdbc.queryForList("SELECT ADD_NODE_ID_ FROM IBPS_BPM_INST_REMINDER WHERE INST_ID_ = ? AND INST_XML_ID_ = ? AND NODE_ID_ = 'Task_1' ORDER BY ADD_NODE_ID_",
				String.class, inst, xml.getId()));

		// The instance, its task and its approval record all point to the new definition
		// afterwards.
		BpmInstPo instPo = bpmInstRepository.get(inst);
		assertEquals(newDefId, instPo.getBpmnDefId());
		assertEquals(newDefId, bpmTaskRepository.findByInstId(inst).get(0).getBpmnDefId());
		assertEquals(newDefId, bpmApproveRepository.findByInstNodeId(inst, null, null).get(0).getProcDefId());
		// The engine's runtime task and execution rows must also carry only the new definition.
		// They are keyed by the engine's instance id.
		for (String table : new String[] { "ACT_RU_TASK", "ACT_RU_EXECUTION" }) {
			assertEquals(table, Collections.singletonList(newDefId),
					jdbc.queryForList("SELECT DISTINCT PROC_DEF_ID_ FROM " + table + " WHERE PROC_INST_ID_ = ?", String.class, instPo.getBpmnInstId()));
		}
	}

	@Test
	public void deleteByInstIdsRemovesOnlyInstancesWithSettings() throws Exception {
		BpmTaskPo task = SaveSettingExample.startInstance(applicationContext);
		String inst = task.getProcInstId();
		// inst gets an add-signature setting only; a null inform form is accepted.
		bpmInstSetting.saveSetting(form("a", 1), null, inst, task);
		String other = UniqueIdUtil.getId();
		// other has an instance XML and a reminder but no setting.
		String otherXmlId = bpmInstDefXml.saveInstXml(other, DEF_XML, BPMN_XML, null, null, null).getId();
		bpmInstReminder.saveReminder(null, other, otherXmlId, "Task_1", Arrays.asList("Activity_1"));

		// Everything of inst goes, while other's XML and reminder stay.
		bpmInstSetting.deleteByInstIds(new String[] { inst, other });
		assertTrue(bpmInstSettingRepository.findByInstId(inst).isEmpty());
		assertNull(bpmInstDefXmlRepository.getNewestByInstId(inst));
		assertEquals(otherXmlId, bpmInstDefXmlRepository.getNewestByInstId(other).getId());
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		String count = "SELECT COUNT(*) FROM IBPS_BPM_INST_REMINDER WHERE INST_ID_ = ?";
		assertEquals(Integer.valueOf(0), jdbc.queryForObject(count, Integer.class, inst));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(count, Integer.class, other));
	}

	/**
	 * Priority goes in as an Integer; createSettingPo returns it as Short, e.g. 3 becomes (short)
	 * 3.
	 */
	private static Map<String, Object> form(String employees, int priority) {
		Map<String, Object> form = new HashMap<>();
		form.put("employees", employees);
		form.put("priority", priority);
		return form;
	}
}
