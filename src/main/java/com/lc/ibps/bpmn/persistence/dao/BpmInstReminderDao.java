package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例加签节点的催办 写入DAO
 */
@Repository
public class BpmInstReminderDao extends MyBatisDaoImpl<String, BpmInstReminderPo> {
}
