/*
 * Stores reminder rows for an instance's add-signature nodes. saveReminder writes one row per
 * added node, and each row points back at the node it was added at and at the instance xml row in
 * use. deleteByInst removes the instance's rows through the deleteByInstId statement.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例加签节点的催办 处理实现类
 * </pre>
 */
@Service
public class BpmInstReminder extends AbstractDomain<String, BpmInstReminderPo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmInstReminderDao bpmInstReminderDao;

	@Resource
	@Lazy
	private BpmInstReminderQueryDao bpmInstReminderQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstReminderPo> getPoClass() {
		return BpmInstReminderPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstReminderPo> getInternalQueryDao() {
		return bpmInstReminderQueryDao;
	}

	@Override
	protected IDao<String, BpmInstReminderPo> getInternalDao() {
		return bpmInstReminderDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstReminder";
	}

	/**
	 * 每个加签节点保存一条催办记录；addSetting 为这些节点的加签设置
	 */
	public void saveReminder(Map<String, Object> addSetting, String instId, String instXmlId, String nodeId, List<String> addSignatureNodeIds) {
		// With nodeId n and added ids [a, b], two rows result, (n, a) and (n, b), sharing instId
		// and instXmlId; an empty list saves nothing.
		for (String addNodeId : addSignatureNodeIds) {
			BpmInstReminderPo po = new BpmInstReminderPo();
			po.setInstId(instId);
			po.setInstXmlId(instXmlId);
			// nodeId is the same for every row; only addNodeId varies.
			po.setNodeId(nodeId);
			po.setAddNodeId(addNodeId);
			save(po);
		}
	}

	public void deleteByInst(String instId) {
		getDao().deleteByKey("deleteByInstId", instId);
	}
}
