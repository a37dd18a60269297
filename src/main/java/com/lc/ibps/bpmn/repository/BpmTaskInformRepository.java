/*
 * Finds the inform record of one task by passing both ids under the keys procInstId and taskId to
 * a keyed query.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务知会 仓库
 */
@Repository
public class BpmTaskInformRepository {

	@Resource
	@Lazy
	private BpmTaskInformQueryDao bpmTaskInformQueryDao;

	public BpmTaskInformPo getByInstIdTaskId(String instId, String taskId) {
		Map<String, Object> params = new HashMap<>();
		params.put("procInstId", instId);
		params.put("taskId", taskId);
		return bpmTaskInformQueryDao.getByKey("getByInstIdTaskId", params);
	}
}
