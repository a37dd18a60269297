package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：引擎运行中的任务 查询DAO
 */
@Repository
public class ActTaskQueryDao extends MyBatisQueryDaoImpl<String, ActTaskPo> {
}
