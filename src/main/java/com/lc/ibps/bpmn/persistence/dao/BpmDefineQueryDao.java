package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程定义 查询DAO
 */
@Repository
public class BpmDefineQueryDao extends MyBatisQueryDaoImpl<String, BpmDefinePo> {
}
