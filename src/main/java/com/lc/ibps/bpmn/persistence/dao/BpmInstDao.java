package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例 写入DAO
 */
@Repository
public class BpmInstDao extends MyBatisDaoImpl<String, BpmInstPo> {
}
