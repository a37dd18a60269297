/*
 * Records which nodes were added to an instance by add-signature or inform, one row per node,
 * tagged with its type and the id of the setting that added it. The public saveAddNodes calls the
 * private overload once per type, and that overload builds and saves a po for each id.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstAddNodeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstAddNodeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstAddNodePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例加签、传阅新增的节点 处理实现类
 * </pre>
 */
@Service
public class BpmInstAddNode extends AbstractDomain<String, BpmInstAddNodePo> {

	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmInstAddNodeDao bpmInstAddNodeDao;

	@Resource
	@Lazy
	private BpmInstAddNodeQueryDao bpmInstAddNodeQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstAddNodePo> getPoClass() {
		return BpmInstAddNodePo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstAddNodePo> getInternalQueryDao() {
		return bpmInstAddNodeQueryDao;
	}

	@Override
	protected IDao<String, BpmInstAddNodePo> getInternalDao() {
		return bpmInstAddNodeDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstAddNode";
	}

	/**
	 * 每个新增节点保存一条记录，并记下新增它的设置
	 */
	public void saveAddNodes(String instId, List<String> addSignatureNodeIds, List<String> informNodeIds, String addSignatureSettingId, String informSettingId) {
		// Add-signature rows are saved first, then inform rows. With two add-signature ids and one
		// inform id, three rows result, and the first two are typed addSignature and carry
		// addSignatureSettingId.
		saveAddNodes(instId, addSignatureNodeIds, "addSignature", addSignatureSettingId);
		saveAddNodes(instId, informNodeIds, "inform", informSettingId);
	}

	private void saveAddNodes(String instId, List<String> nodeIds, String type, String settingId) {
		// An empty list saves nothing, a null list throws at the loop, and duplicate ids each get
		// their own row.
		for (String nodeId : nodeIds) {
			BpmInstAddNodePo po = new BpmInstAddNodePo();
			po.setInstId(instId);
			po.setNodeId(nodeId);
			po.setType(type);
			po.setSettingId(settingId);
			save(po);
		}
	}
}
