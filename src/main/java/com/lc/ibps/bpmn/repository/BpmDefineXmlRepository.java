package com.lc.ibps.bpmn.repository;

import org.springframework.stereotype.Repository;

/**
 * 描述：流程定义xml 仓库；本模块不读取它
 */
@Repository
public class BpmDefineXmlRepository {
}
