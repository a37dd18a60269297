package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务 查询DAO
 */
@Repository
public class BpmTaskQueryDao extends MyBatisQueryDaoImpl<String, BpmTaskPo> {
}
