/*
 * Persistence contract for entities that insert, update and delete themselves through a given
 * IPersistProxy.
 */
package com.sybemex.snailCommune.model;

import com.sybemex.snailCommune.service.persistence.IPersistProxy;

/**
 * defn: 定义实体操作接口
 */
public interface Domain {
	/**
	 * @return 返回新建项的记录号_id
	 */
	public long save(IPersistProxy proxy);
	public int edit(IPersistProxy proxy);
	public int remove(IPersistProxy proxy);
}
