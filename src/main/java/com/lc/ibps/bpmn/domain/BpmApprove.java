/*
 * Keeps the per-node approval records of a process instance. It deletes them by instance, moves
 * pending ones to a given status, and syncs a record's status from a task view object. The DAOs
 * and the repository are looked up from the application context on first use and kept in fields,
 * while the define reader is injected. Status updates bracket their lookups with the repository's
 * setForUpdate and removeForUpdate calls, then save each record through the inherited update.
 */
package com.lc.ibps.bpmn.domain;

import cn.hutool.core.date.SystemClock;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：流程实例审批信息表 处理实现类
 * </pre>
 */
@Service
public class BpmApprove extends AbstractDomain<String, BpmApprovePo> {

	private static final long serialVersionUID = 6258461037347810450L;

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;

	private BpmApproveDao bpmApproveDao;
	private BpmApproveQueryDao bpmApproveQueryDao;
	private BpmApproveRepository bpmApproveRepository;

	/**
	 * Resolves the DAO bean on the first call and keeps it in the field, so later calls return the
	 * same instance; the two getters below work the same way.
	 */
	private BpmApproveDao bpmApproveDao() {
		if (bpmApproveDao == null) {
			bpmApproveDao = AppUtil.getBean(BpmApproveDao.class);
		}
		return bpmApproveDao;
	}

	private BpmApproveQueryDao bpmApproveQueryDao() {
		if (bpmApproveQueryDao == null) {
			bpmApproveQueryDao = AppUtil.getBean(BpmApproveQueryDao.class);
		}
		return bpmApproveQueryDao;
	}

	private BpmApproveRepository bpmApproveRepository() {
		if (bpmApproveRepository == null) {
			bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
		}
		return bpmApproveRepository;
	}

	@Override
	protected void init() {
	}

	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IDao<String, BpmApprovePo> getInternalDao() {
		return bpmApproveDao();
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getInternalQueryDao() {
		return bpmApproveQueryDao();
	}

	/**
	 * Names the cache region the base domain class uses for these records.
	 */
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	public void archiveHistory(String instId) {
		bpmApproveDao().archiveHistory(instId);
	}

	/**
	 * Removes every approval record of one instance. Paging is switched off so the query returns
	 * all matching rows, not just one page. Each row is deleted by id through the domain's delete
	 * rather than in one bulk statement.
	 */
	public void delByInstId(String instId) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(null);
		queryFilter.addFilterWithRealValue("PROC_INST_ID_", instId, instId, QueryOP.EQUAL);
		List<BpmApprovePo> list = bpmApproveRepository().query(queryFilter);
		for (BpmApprovePo bpmApprovePo : list) {
			delete(bpmApprovePo.getId());
		}
	}

	/**
	 * Deletes instance by instance, so an empty list does nothing.
	 */
	public void delByInstList(List<String> instList) {
		for (String inst : instList) {
			delByInstId(inst);
		}
	}

	/**
	 * 将节点下等待中的审批记录更新为指定状态，并记录完成时间与审批人。
	 * 
	 * @param procInstId
	 * @param nodeId
	 * @param status
	 * @param auditor
	 */
	public void updStatusByWait(String procInstId, String nodeId, String status, String auditor) {
		// The for-update flag is set only around this lookup and cleared at once, so later
		// repository queries run without it.
		bpmApproveRepository().setForUpdate();
		// Only records still PENDING for this instance and node are picked; records that are
		// already finished keep their status.
		List<BpmApprovePo> list = bpmApproveRepository().findByInstNodeId(procInstId, nodeId, NodeStatus.PENDING.getKey());
		bpmApproveRepository().removeForUpdate();
		for (BpmApprovePo po : list) {
			po.setStatus(status);
			po.setCompleteTime(new Date(SystemClock.now()));
			// A blank auditor leaves the stored auditor unchanged, while the completion time is
			// always overwritten with the current time.
			if (BeanUtils.isNotEmpty(auditor)) {
				po.setAuditor(auditor);
			}
			update(po);
		}
	}

	/**
	 * 将节点下等待中的审批记录更新为指定状态，并记录审批人与原因
	 * 
	 * @param procInstId
	 * @param nodeId
	 * @param status
	 * @param auditor
	 * @param reason
	 */
	public void updStatusByWait(String procInstId, String nodeId, String status, String auditor, String reason) {
		bpmApproveRepository().setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository().findByInstNodeId(procInstId, nodeId, NodeStatus.PENDING.getKey());
		bpmApproveRepository().removeForUpdate();
		for (BpmApprovePo po : list) {
			po.setStatus(status);
			po.setCompleteTime(new Date(SystemClock.now()));
			if (BeanUtils.isNotEmpty(auditor)) {
				po.setAuditor(auditor);
			}
			// Beyond the four-argument overload, this one also stores the reason as the opinion,
			// and an empty reason keeps the existing opinion.
			if (BeanUtils.isNotEmpty(reason)) {
				po.setOpinion(reason);
			}
			update(po);
		}
	}

	/**
	 * 根据任务相关信息更新实例审批信息
	 * 
	 * @param vo
	 */
	public void updateByVo(ApprovalVo vo) {
		String instId = vo.getInstId();
		bpmApproveRepository().setForUpdate();
		// A null status loads the node's records in any status; here they are only counted.
		List<BpmApprovePo> pos = bpmApproveRepository().findByInstNodeId(instId, vo.getNodeId(), null);
		// When a call-activity node has more than one record, no single record is updated. The
		// flag is cleared before returning early.
		if (pos.size() > 1) {
			IBpmNodeDefine node = bpmDefineReader.getNodeByInstId(instId, vo.getNodeId());
			if (BeanUtils.isNotEmpty(node)) {
				NodeType nodeType = node.getType();
				if (NodeType.CALLACTIVITY.equals(nodeType)) {
					bpmApproveRepository().removeForUpdate();
					return;
				}
			}
		}
		// Otherwise the record is fetched by instance, node and task, and it takes the key of the
		// view object's node status; if no record matches, nothing is updated.
		BpmApprovePo po = bpmApproveRepository().getByInstNodeId(instId, vo.getNodeId(), vo.getTaskId());
		bpmApproveRepository().removeForUpdate();
		if (BeanUtils.isNotEmpty(po)) {
			po.setStatus(vo.getNodeStatus().getKey());
			update(po);
		}
	}
	
	/**
	 * Saves through the DAO statement keyed "updateHis" instead of the standard update.
	 */
	public void updateHis(BpmApprovePo po) {
		this.getDao().updateByKey("updateHis", po);
    }

}
