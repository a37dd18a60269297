/*
 * Reads the stored XML versions of a running instance. The settings tests use the newest one to
 * check what saveSetting deployed and what deleteByInstIds removed.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程实例的定义xml 仓库
 */
@Repository
public class BpmInstDefXmlRepository {

	@Resource
	@Lazy
	private BpmInstDefXmlQueryDao bpmInstDefXmlQueryDao;

	/**
	 * The instance's newest XML, null when it has none.
	 */
	public BpmInstDefXmlPo getNewestByInstId(String instId) {
		return bpmInstDefXmlQueryDao.getByKey("getNewestByInstId", instId);
	}
}
