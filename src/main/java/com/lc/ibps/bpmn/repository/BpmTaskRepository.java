/*
 * Lists the task rows of an instance. The settings test reads the first one to check that it moved
 * to the new definition.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务 仓库
 */
@Repository
public class BpmTaskRepository {

	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;

	public List<BpmTaskPo> findByInstId(String instId) {
		return bpmTaskQueryDao.findByKey("findByInstId", instId);
	}
}
