/*
 * Stand-in for the platform framework's base entity: the primary key every stored row has.
 */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

public abstract class AbstractPo<PK extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected PK id;

	public PK getId() {
		return id;
	}

	public void setId(PK id) {
		this.id = id;
	}
}
