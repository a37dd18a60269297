package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：引擎运行中的执行 写入DAO
 */
@Repository
public class ActExecutionDao extends MyBatisDaoImpl<String, ActExecutionPo> {
}
