package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：引擎运行中的任务 写入DAO
 */
@Repository
public class ActTaskDao extends MyBatisDaoImpl<String, ActTaskPo> {
}
