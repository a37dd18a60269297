package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例 查询DAO
 */
@Repository
public class BpmInstQueryDao extends MyBatisQueryDaoImpl<String, BpmInstPo> {
}
