package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例的定义xml 写入DAO
 */
@Repository
public class BpmInstDefXmlDao extends MyBatisDaoImpl<String, BpmInstDefXmlPo> {
}
