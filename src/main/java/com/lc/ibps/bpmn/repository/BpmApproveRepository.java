/*
 * Looks up approval records: each lookup builds a parameter map and hands it to the DAO with a
 * query key. A per-thread flag makes the queries lock the rows they read. Call setForUpdate before
 * the lookups that need locking and removeForUpdate afterwards, or every later lookup on that
 * thread keeps locking.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例审批信息 仓库
 */
@Repository
public class BpmApproveRepository {

	// 当前线程的查找是否加锁（SELECT … FOR UPDATE）
	private static final ThreadLocal<Boolean> FOR_UPDATE = new ThreadLocal<>();

	@Resource
	@Lazy
	private BpmApproveQueryDao bpmApproveQueryDao;

	public List<BpmApprovePo> query(DefaultQueryFilter filter) {
		return bpmApproveQueryDao.query(filter);
	}

	/**
	 * The lookups of this thread lock the rows they read until removeForUpdate.
	 */
	public void setForUpdate() {
		// The flag lives per thread, so lookups on other threads are unaffected.
		FOR_UPDATE.set(true);
	}

	public void removeForUpdate() {
		// Removes the value rather than setting false. params reads an unset flag as false.
		FOR_UPDATE.remove();
	}

	/**
	 * The instance's records; a null node or status matches any.
	 */
	public List<BpmApprovePo> findByInstNodeId(String procInstId, String nodeId, String status) {
		Map<String, Object> params = params(procInstId, nodeId);
		params.put("status", status);
		return bpmApproveQueryDao.findByKey("findByInstNodeId", params);
	}

	/**
	 * A single record for one task at a node, also honouring the lock flag.
	 */
	public BpmApprovePo getByInstNodeId(String procInstId, String nodeId, String taskId) {
		Map<String, Object> params = params(procInstId, nodeId);
		params.put("taskId", taskId);
		return bpmApproveQueryDao.getByKey("getByInstNodeId", params);
	}

	private Map<String, Object> params(String procInstId, String nodeId) {
		Map<String, Object> params = new HashMap<>();
		params.put("procInstId", procInstId);
		params.put("nodeId", nodeId);
		// Boolean.TRUE.equals turns an unset (null) flag into false without unboxing null.
		params.put("forUpdate", Boolean.TRUE.equals(FOR_UPDATE.get()));
		return params;
	}
}
