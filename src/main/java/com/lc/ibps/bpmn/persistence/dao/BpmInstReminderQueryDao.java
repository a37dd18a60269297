package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例加签节点的催办 查询DAO
 */
@Repository
public class BpmInstReminderQueryDao extends MyBatisQueryDaoImpl<String, BpmInstReminderPo> {
}
