package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例的定义xml 查询DAO
 */
@Repository
public class BpmInstDefXmlQueryDao extends MyBatisQueryDaoImpl<String, BpmInstDefXmlPo> {
}
