/*
 * Finds a node in the BPMN xml an instance actually runs on and reports its type. The instance's
 * newest per-instance xml row wins. Only when there is none is the xml of the instance's process
 * definition used, so per-instance copies saved through BpmInstDefXml take precedence.
 */
package com.lc.ibps.bpmn.define;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import javax.annotation.Resource;

import org.dom4j.Element;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 描述：读取实例所用的流程定义：实例最新的定义xml，没有时为其流程定义的bpmn xml
 */
@Service
public class BpmDefineReaderImpl implements IBpmDefineReader {

	@Resource
	@Lazy
	private BpmInstDefXmlRepository bpmInstDefXmlRepository;

	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;

	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;

	@Override
	public IBpmNodeDefine getNodeByInstId(String instId, String nodeId) {
		String bpmnXml;
		BpmInstDefXmlPo instDefXmlPo = bpmInstDefXmlRepository.getNewestByInstId(instId);
		if (BeanUtils.isNotEmpty(instDefXmlPo)) {
			bpmnXml = instDefXmlPo.getBpmnXml();
		} else {
			String defId = bpmInstRepository.get(instId).getProcDefId();
			bpmnXml = bpmDefineRepository.getByDefId(defId, true).getBpmnXml();
		}
		Element processElement = Dom4jUtil.loadXml(bpmnXml).getRootElement().element("process");
		// Only direct children of the process element are searched, so a node nested inside a
		// subProcess yields null, as does an unknown id.
		for (Element element : processElement.elements()) {
			if (nodeId.equals(element.attributeValue("id"))) {
				// An element name not listed in NodeType, such as sequenceFlow, gives a node whose
				// type is null.
				NodeType type = NodeType.fromKey(element.getName());
				return () -> type;
			}
		}
		return null;
	}
}
