/*
 * Fetches an instance row by its own id. Tests use it to read the instance's current engine
 * definition id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例 仓库
 */
@Repository
public class BpmInstRepository {

	@Resource
	@Lazy
	private BpmInstQueryDao bpmInstQueryDao;

	public BpmInstPo get(String id) {
		return bpmInstQueryDao.get(id);
	}
}
