/*
 * Applies add-signature and inform settings to a running process instance by rewriting its
 * definition. saveSetting turns the raw setting maps into setting records and builds new
 * definition and BPMN XML from the instance's definition. It deploys that XML as a new engine
 * process definition, then stores the settings, the instance XML, the added node ids and
 * reminders. Finally it points the instance, its tasks, its approval records and the engine's task
 * and execution rows at the newly deployed definition id. The public getXml returns the rewritten
 * XML without deploying or saving anything.
 */
package com.lc.ibps.bpmn.domain;

import cn.hippo4j.common.toolkit.StringUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmInstSettingRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：流程实例传阅，加签设置 处理实现类
 * </pre>
 */
@Service
@Transactional
public class BpmInstSetting extends AbstractDomain<String, BpmInstSettingPo> {

	private static final long serialVersionUID = -5159637656346888837L;

	
	@Resource
	@Lazy
	private BpmInstSettingDao bpmInstSettingDao;
	
	@Resource
	@Lazy
	private BpmInstSettingQueryDao bpmInstSettingQueryDao;

	@Resource
	@Lazy
	private BpmInstSettingRepository	bpmInstSettingRepository;

	@Resource
	@Lazy
	private BpmInstDefXmlRepository		bpmInstDefXmlRepository;

	@Resource
	@Lazy
	private BpmInstDefXml				bpmInstDefXml;

	@Resource
	@Lazy
	private BpmInstReminder				bpmInstReminder;

	@Resource
	@Lazy
	private IBpmDefineReader			bpmDefineReader;

	@Resource
	@Lazy
	private BpmInstRepository			bpmInstRepository;
	
	@Resource
	@Lazy
	private BpmInst						bpmInst;
	
	@Resource
	@Lazy
	private BpmDefineXmlRepository		bpmDefineXmlRepository;

	@Resource
	@Lazy
	private BpmDefineRepository			bpmDefineRepository;

	@Resource
	@Lazy
	private NatProDefineService			natProDefineService;
	
	@Resource
	@Lazy
	private BpmTaskRepository			bpmTaskRepository;
	@Resource
	@Lazy
	private BpmTask						bpmTask;

	@Resource
	@Lazy
	private BpmApproveRepository		bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove					bpmApprove;
	
	@Resource
	@Lazy
	private BpmInstAddNode				bpmInstAddNode;

	@Resource
	@Lazy
	private ActTask						actTask;

	@Resource
	@Lazy
	private ActExecution				actExecution;
	
	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstSettingPo> getPoClass() {
		return BpmInstSettingPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstSettingPo> getInternalQueryDao() {
		return bpmInstSettingQueryDao;
	}

	@Override
	protected IDao<String, BpmInstSettingPo> getInternalDao() {
		return bpmInstSettingDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstSetting";
	}

	/**
	 * Returns the map built by getXml, with the keys defXml, bpmnXml, addSignatureNodeIds and
	 * informNodeIds, or an empty map when both settings are empty. Either setting may be empty on
	 * its own; its record is then null and is skipped when saving.
	 */
	public Map<String, Object> saveSetting(Map<String, Object> addSetting, Map<String, Object> informSetting, String instId, IBpmTask bpmTask) {
		BpmInstSettingPo addSettingPo = null;
		BpmInstSettingPo informSettingPo = null;
		String defXml = "";
		String bpmnXml = "";

		// 没有加签与传阅
		if (BeanUtils.isEmpty(addSetting) && BeanUtils.isEmpty(informSetting)) {
			return new HashMap<String,Object>();
		}

		// 加签
		addSettingPo = createSettingPo(addSetting, instId, bpmTask.getNodeId(), true);
		// 传阅
		informSettingPo = createSettingPo(informSetting, instId, bpmTask.getNodeId(), false);
		// 获得最新的xml 用于部署
		Map<String, Object> result = getXml(addSettingPo, informSettingPo, instId, bpmTask);
		defXml = (String) result.get("defXml");
		bpmnXml = (String) result.get("bpmnXml");

		String deployId = null;
		String bpmnDefId = null;
		BpmInstPo instPo = bpmInstRepository.get(instId);
		try {
			// 部署流程定义
			deployId = natProDefineService.deploy("", instPo.getProcDefName(), bpmnXml);
			// 重新获得流程定义ID
			bpmnDefId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			// The encoding failure is rethrown as BaseException carrying only its message, so none
			// of the saves below run.
			throw new BaseException(e.getMessage());
		}

		// 保存加签与传阅
		if (BeanUtils.isNotEmpty(addSettingPo)) {
			save(addSettingPo);
		}
		if (BeanUtils.isNotEmpty(informSettingPo)) {
			save(informSettingPo);
		}

		// 实例xml保存
		BpmInstDefXmlPo bpmInstDefXmlPo = bpmInstDefXml.saveInstXml(instId, defXml, bpmnXml, deployId, bpmnDefId, instPo.getProcDefId());
		List<String> addSignatureNodeIds = (List<String>) result.get("addSignatureNodeIds");
		List<String> informNodeIds = (List<String>) result.get("informNodeIds");

		// 保存加签与传阅的节点信息
		bpmInstAddNode.saveAddNodes(instId, addSignatureNodeIds, informNodeIds, BeanUtils.isEmpty(addSettingPo) ? null : addSettingPo.getId(), (BeanUtils.isEmpty(informSettingPo) ? null : informSettingPo.getId()));

		// Reminders are driven by the raw add-signature map and linked to the saved instance XML
		// record and the new add-signature node ids.
		bpmInstReminder.saveReminder(addSetting, instId, bpmInstDefXmlPo.getId(), bpmTask.getNodeId(), addSignatureNodeIds);

		// 更新任务的定义ID,调整实例定义
		updateInstDef(instId, bpmnDefId,bpmInstDefXmlPo.getId());
		return result;
	}

	public Map<String, Object> getXml(Map<String, Object> addSetting, Map<String, Object> informSetting, String instId, IBpmTask bpmTask,Boolean isAdd) {
		BpmInstSettingPo addSettingPo = createSettingPo(addSetting, instId, bpmTask.getNodeId(), true);
		BpmInstSettingPo informSettingPo = createSettingPo(informSetting, instId, bpmTask.getNodeId(), false);
		return getXml(addSettingPo, informSettingPo, instId, bpmTask);
	}

	/**
	 * Collects the settings to apply, lowest priority first. For example, add priority 3 and
	 * inform priority 1 gives [inform, add], and equal priorities keep add first. With one setting
	 * the list holds only that one; with none it is empty.
	 */
	private Map<String, Object> getXml(BpmInstSettingPo addSettingPo, BpmInstSettingPo informSettingPo, String instId, IBpmTask bpmTask) {
		List<BpmInstSettingPo> pos = null;
		if (BeanUtils.isNotEmpty(addSettingPo) && BeanUtils.isNotEmpty(informSettingPo)) {
			pos = new ArrayList<>(2);
			// 同时存在时，按优先级从小到大排列
			if (addSettingPo.getPriority() > informSettingPo.getPriority()) {
				pos.add(informSettingPo);
				pos.add(addSettingPo);
			} else {
				pos.add(addSettingPo);
				pos.add(informSettingPo);
			}
		} else {
			pos = new ArrayList<>();
			if (BeanUtils.isNotEmpty(addSettingPo)) {
				pos.add(addSettingPo);
			} else if (BeanUtils.isNotEmpty(informSettingPo)) {
				pos.add(informSettingPo);
			}
		}

		BpmInstPo instPo = bpmInstRepository.get(instId);
		// The XML is read from the definition stored under the instance's procDefId, which
		// updateInstDef leaves unchanged. The task name and the current user's account are passed
		// to the rewriting utility along with it.
		BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefId(instPo.getProcDefId(), true);
		String defXml = bpmDefinePo.getDefXml();
		String bpmnXml = bpmDefinePo.getBpmnXml();
		return BpmInstDefineXmlUtil.getNewDefXml(pos, bpmTask.getName(), ContextUtil.getCurrentUserAccount(), defXml, bpmnXml);
	}

	/**
	 * Returns null for an empty map, which the callers treat as "no setting of this kind". The
	 * employees entry is required, and a blank value throws the add-signature or the inform error
	 * depending on isAdd.
	 */
	public BpmInstSettingPo createSettingPo(Map<String, Object> setting, String instId, String nodeId, Boolean isAdd) {
		if (BeanUtils.isEmpty(setting)) {
			return null;
		}

		BpmInstSettingPo po = new BpmInstSettingPo();
		po.setInstId(instId);
		String assign = MapUtil.getString(setting, "employees");
		if (StringUtil.isBlank(assign)) {
			if (isAdd) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getCode(), StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getText());
			}
			throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getCode(), StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getText());
		}
		po.setAssign(assign);
		
		String nodeAuth = MapUtil.getString(setting, "nodeRights");
		po.setNodeAuth(nodeAuth);

		String formAuth = MapUtil.getString(setting, "operationRights");
		po.setFormAuth(formAuth);

		// The mode defaults to concurrent when it is absent or blank.
		String mode = MapUtil.getString(setting, "mode");
		if (StringUtil.isBlank(mode)) {
			mode = "concurrent";
		}
		po.setMode(mode);

		// Only an explicit true sets the post logic to back; false or a missing value leaves it
		// unset.
		Boolean isCallback = MapUtil.getBoolean(setting, "isCallback");
		if (BeanUtils.isNotEmpty(isCallback) && isCallback) {
			po.setPostLogic("back");
		}
		po.setNodeId(nodeId);
		// The priority must be present and fit in a short, because it is converted through its
		// string form.
		Integer priority = MapUtil.getInteger(setting, "priority");
		po.setPriority(Short.valueOf(priority.toString()));

		if (isAdd) {
			po.setType("addSignature");
		} else {
			po.setType("inform");
		}
		return po;
	}

	/**
	 * Moves everything tied to the instance onto the new engine definition. That covers the
	 * instance itself, each of its tasks, the approval records found with null node and status,
	 * and the engine's task and execution rows keyed by the engine instance id.
	 */
	private void updateInstDef(String instId, String bpmnDefId, String defId) {
		//更新实例定义id
		BpmInstPo instPo = bpmInstRepository.get(instId);
		instPo.setBpmnDefId(bpmnDefId);
		bpmInst.update(instPo);
		
		//更新任务定义id
		List<BpmTaskPo> taskPos = bpmTaskRepository.findByInstId(instId);
		for (BpmTaskPo bpmTaskPo : taskPos) {
			bpmTaskPo.setBpmnDefId(bpmnDefId);
			bpmTask.update(bpmTaskPo);
		}
		
		//更新审批信息
		List<BpmApprovePo> approves = bpmApproveRepository.findByInstNodeId(instId, null, null);
		for (BpmApprovePo bpmApprovePo : approves) {
			bpmApprovePo.setProcDefId(bpmnDefId);
			bpmApprove.update(bpmApprovePo);
		}

		//更新bpmnDefId
		actTask.updateDefId(bpmnDefId, instPo.getBpmnInstId());
		actExecution.updateDefId(bpmnDefId, instPo.getBpmnInstId());
	}

	/**
	 * For each instance id, the instance XML and reminders are deleted only when the instance has
	 * settings; an instance without settings is skipped entirely. The collected setting ids are
	 * passed with the instance id to the removeByInstId delete.
	 */
	public void deleteByInstIds(String[] instIds) {
		for (String instId : instIds) {
			List<BpmInstSettingPo> settings = bpmInstSettingRepository.findByInstId(instId);
			if (!BeanUtils.isEmpty(settings)) {
				List<String> ids = new ArrayList<>();
				for (BpmInstSettingPo po : settings) {
					ids.add(po.getId());
				}
				delete("removeByInstId", ids, instId);
				bpmInstDefXml.deleteByInstId(instId);
				bpmInstReminder.deleteByInst(instId);
			}
		}
	}
}
