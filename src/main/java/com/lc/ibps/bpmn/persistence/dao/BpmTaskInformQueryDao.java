package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务知会 查询DAO
 */
@Repository
public class BpmTaskInformQueryDao extends MyBatisQueryDaoImpl<String, BpmTaskInformPo> {
}
