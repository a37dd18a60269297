/*
 * Talks to the Activiti RepositoryService. deploy pushes a BPMN xml string as a tenant-scoped
 * deployment and returns its id, and getProcessDefinitionIdByDeployId turns that id into the
 * engine's process definition id.
 */
package com.lc.ibps.bpmn.nat.def;

import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

import java.io.UnsupportedEncodingException;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 描述：Activiti 引擎的流程定义服务
 */
@Service
public class NatProDefineServiceImpl implements NatProDefineService {

	@Resource
	@Lazy
	private RepositoryService repositoryService;

	/**
	 * The engine parses only a resource whose name ends in .bpmn20.xml.
	 */
	@Override
	public String deploy(String tenantId, String name, String bpmnXml) throws UnsupportedEncodingException {
		// The xml is encoded as UTF-8 bytes; name both titles the deployment and forms the stem of
		// the resource name.
		return repositoryService.createDeployment().tenantId(tenantId).name(name)
				.addBytes(name + ".bpmn20.xml", bpmnXml.getBytes("UTF-8")).deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		// singleResult throws if the deployment holds more than one process definition.
		return repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
	}
}
