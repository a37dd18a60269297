/*
 * Serves as a runnable example and as a test fixture for adding nodes after Task_1 of a running
 * instance. startInstance does the setup a caller would have done. It stores a designer definition
 * row from the classpath samples, deploys and starts the BPMN on the engine, and saves the
 * matching instance, task and pending approval record. main then sets the current user and calls
 * saveSetting with a serial, callback-enabled add-signature form and an inform form. It prints the
 * new node ids and the instance's new definition id.
 */
package com.lc.ibps.bpmn.example;

import cn.hutool.core.io.resource.ResourceUtil;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.config.BpmnConfig;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstSetting;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The README's example: a caller adds signature and inform tasks after Task_1 of a running
 * instance of the sample process. Run: mvn -B -q test-compile exec:java
 */
public class SaveSettingExample {

	public static void main(String[] args) throws Exception {
		// try-with-resources closes the context and its beans when the example ends.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(BpmnConfig.class)) {
			BpmTaskPo task = startInstance(context);
			// the signed-in user, who gets the return task
			ContextUtil.setCurrentUserAccount("admin");
			Map<String, Object> addSetting = new HashMap<>();
			addSetting.put("employees", "zhangsan,lisi");
			// Serial mode with isCallback true. Priority 1 puts the add-signature nodes before the
			// inform node at priority 2.
			addSetting.put("mode", "serial");
			addSetting.put("isCallback", true);
			addSetting.put("priority", 1);
			Map<String, Object> informSetting = new HashMap<>();
			informSetting.put("employees", "wangwu");
			informSetting.put("priority", 2);

			Map<String, Object> result = context.getBean(BpmInstSetting.class).saveSetting(addSetting, informSetting, task.getProcInstId(), task);
			System.out.println("add-signature tasks: " + result.get("addSignatureNodeIds"));
			System.out.println("inform tasks: " + result.get("informNodeIds"));
			// Read back from the instance row, which saveSetting moved to the newly deployed
			// definition.
			System.out.println("new definition id: " + context.getBean(BpmInstRepository.class).get(task.getProcInstId()).getBpmnDefId());
		}
	}

	/**
	 * The caller's part: the designer's definition row, its bpmn XML deployed and started on the
	 * engine, and the instance, its task at Task_1 and the task's approval record.
	 */
	public static BpmTaskPo startInstance(ApplicationContext context) throws Exception {
		// Both files are read from the classpath as UTF-8.
		String defXml = ResourceUtil.readUtf8Str("sample-def.xml");
		String bpmnXml = ResourceUtil.readUtf8Str("sample-bpmn.xml");
		String defId = UniqueIdUtil.getId();
		// Fills only the id and the two XMLs; this is the row that procDefId points to.
		new JdbcTemplate(context.getBean(DataSource.class)).update("INSERT INTO IBPS_BPM_DEFINE (DEF_ID_, DEF_XML_, BPMN_XML_) VALUES (?, ?, ?)",
				defId, defXml, bpmnXml);
		NatProDefineService natProDefineService = context.getBean(NatProDefineService.class);
		// deploy returns a deployment id, which is turned into the engine's process definition id.
		String bpmnDefId = natProDefineService.getProcessDefinitionIdByDeployId(natProDefineService.deploy("", "sample", bpmnXml));

		BpmInstPo inst = new BpmInstPo();
		inst.setProcDefId(defId);
		inst.setProcDefName("sample");
		inst.setBpmnDefId(bpmnDefId);
		// Starts the engine instance on that definition and keeps its id, so the engine tables can
		// be matched later.
		inst.setBpmnInstId(context.getBean(RuntimeService.class).startProcessInstanceById(bpmnDefId).getId());
		// save assigns the instance id that the task and approval record refer to.
		context.getBean(BpmInst.class).save(inst);

		BpmTaskPo task = new BpmTaskPo();
		task.setProcInstId(inst.getId());
		task.setNodeId("Task_1");
		task.setName("T1");
		task.setBpmnDefId(bpmnDefId);
		context.getBean(BpmTask.class).save(task);

		BpmApprovePo approve = new BpmApprovePo();
		approve.setProcInstId(inst.getId());
		// Holds the engine definition id, which saveSetting later updates.
		approve.setProcDefId(bpmnDefId);
		approve.setNodeId("Task_1");
		approve.setTaskId(task.getId());
		approve.setStatus(NodeStatus.PENDING.getKey());
		context.getBean(BpmApprove.class).save(approve);
		// The task carries this module's instance id and the original engine definition id, which
		// tests compare against after saving settings.
		return task;
	}
}
