package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例审批信息 查询DAO
 */
@Repository
public class BpmApproveQueryDao extends MyBatisQueryDaoImpl<String, BpmApprovePo> {
}
