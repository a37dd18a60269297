package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstAddNodePo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例加签、传阅新增的节点 写入DAO
 */
@Repository
public class BpmInstAddNodeDao extends MyBatisDaoImpl<String, BpmInstAddNodePo> {
}
