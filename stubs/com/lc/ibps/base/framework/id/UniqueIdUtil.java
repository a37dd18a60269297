/*
 * Stand-in for the platform framework's UniqueIdUtil: new unique ids, increasing over time.
 */
package com.lc.ibps.base.framework.id;

import cn.hutool.core.util.IdUtil;

public class UniqueIdUtil {

	public static String getId() {
		return IdUtil.getSnowflakeNextIdStr();
	}
}
