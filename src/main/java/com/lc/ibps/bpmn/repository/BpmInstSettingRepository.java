/*
 * Lists the settings stored for one instance. An empty list means none were saved, as the getXml
 * and delete tests check.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例传阅，加签设置 仓库
 */
@Repository
public class BpmInstSettingRepository {

	@Resource
	@Lazy
	private BpmInstSettingQueryDao bpmInstSettingQueryDao;

	public List<BpmInstSettingPo> findByInstId(String instId) {
		return bpmInstSettingQueryDao.findByKey("findByInstId", instId);
	}
}
