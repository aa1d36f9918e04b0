/*
 * Tree node for dataset trees, identical to TableTreeVo but typed separately for dataset results.
 */
package com.lc.ibps.form.data.persistence.vo;

import com.lc.ibps.api.form.vo.TableTreeVo;

/**
 * 数据集树节点：数据集本身或其一个字段
 */
public class DatasetTreeVo extends TableTreeVo {

	public DatasetTreeVo(String id, String parentId, String name, String label, String type) {
		super(id, parentId, name, label, type);
	}
}
