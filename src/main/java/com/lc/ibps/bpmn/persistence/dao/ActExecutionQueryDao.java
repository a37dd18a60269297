package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：引擎运行中的执行 查询DAO
 */
@Repository
public class ActExecutionQueryDao extends MyBatisQueryDaoImpl<String, ActExecutionPo> {
}
