/*
 * Loads a designer definition row by its id through a keyed DAO query. withXml lets a caller skip
 * the XML columns when it needs only the other fields.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 描述：流程定义 仓库
 */
@Repository
public class BpmDefineRepository {

	@Resource
	@Lazy
	private BpmDefineQueryDao bpmDefineQueryDao;

	/**
	 * The definition; its two XMLs are read only when withXml is true.
	 */
	public BpmDefinePo getByDefId(String defId, boolean withXml) {
		Map<String, Object> params = new HashMap<>();
		params.put("defId", defId);
		params.put("withXml", withXml);
		return bpmDefineQueryDao.getByKey("getByDefId", params);
	}
}
