package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例传阅，加签设置 查询DAO
 */
@Repository
public class BpmInstSettingQueryDao extends MyBatisQueryDaoImpl<String, BpmInstSettingPo> {
}
