/*
 * Keeps per-instance copies of a process definition: the designer xml, the BPMN xml, and the
 * deployment and engine definition ids. BpmDefineReaderImpl prefers the newest such row over the
 * definition's own bpmn xml when reading an instance's nodes.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例的定义xml 处理实现类
 * </pre>
 */
@Service
public class BpmInstDefXml extends AbstractDomain<String, BpmInstDefXmlPo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmInstDefXmlDao bpmInstDefXmlDao;

	@Resource
	@Lazy
	private BpmInstDefXmlQueryDao bpmInstDefXmlQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstDefXmlPo> getPoClass() {
		return BpmInstDefXmlPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstDefXmlPo> getInternalQueryDao() {
		return bpmInstDefXmlQueryDao;
	}

	@Override
	protected IDao<String, BpmInstDefXmlPo> getInternalDao() {
		return bpmInstDefXmlDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstDefXml";
	}

	/**
	 * 保存实例的定义xml，返回带ID的记录
	 */
	public BpmInstDefXmlPo saveInstXml(String instId, String defXml, String bpmnXml, String deployId, String bpmnDefId, String defId) {
		// All six values come straight from the arguments, and nothing here checks deployId or
		// bpmnDefId against bpmnXml.
		BpmInstDefXmlPo po = new BpmInstDefXmlPo();
		po.setInstId(instId);
		po.setDefXml(defXml);
		po.setBpmnXml(bpmnXml);
		po.setDeployId(deployId);
		po.setBpmnDefId(bpmnDefId);
		po.setDefId(defId);
		save(po);
		return po;
	}

	public void deleteByInstId(String instId) {
		// Once the instance's rows are deleted, BpmDefineReaderImpl falls back to the process
		// definition's bpmn xml for that instance.
		getDao().deleteByKey("deleteByInstId", instId);
	}
}
