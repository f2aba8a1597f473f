/*
 * Base for parsed beans; id is protected so parsers can set it directly.
 */
package com.nordarix.bean;

import java.io.Serializable;

/**
 * 实体基类：可缓存（序列化），子类可覆盖 getId()
 */
public abstract class Entity implements Serializable {

	protected int id;

	public int getId() {
		return id;
	}
}
