package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务 写入DAO
 */
@Repository
public class BpmTaskDao extends MyBatisDaoImpl<String, BpmTaskPo> {
}
