package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例审批信息 写入DAO
 */
@Repository
public class BpmApproveDao extends MyBatisDaoImpl<String, BpmApprovePo> {

	/**
	 * Moves the instance's approval records into the history table.
	 */
	public void archiveHistory(String instId) {
		getSqlSession().insert(statement("archiveHistory"), instId);
		deleteByKey("deleteByInstId", instId);
	}
}
