package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程任务知会 写入DAO
 */
@Repository
public class BpmTaskInformDao extends MyBatisDaoImpl<String, BpmTaskInformPo> {
}
