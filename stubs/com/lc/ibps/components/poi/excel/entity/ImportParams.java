// Replaces the maker's unpublished library class: how an Excel file is imported.
package com.lc.ibps.components.poi.excel.entity;

public class ImportParams {

	/** 主键所在列 */
	private int keyIndex = 0;
	/** 为true时跳过主键列为空的行 */
	private boolean keyIndexVerfiy = true;

	public int getKeyIndex() {
		return keyIndex;
	}

	public boolean isKeyIndexVerfiy() {
		return keyIndexVerfiy;
	}

	public void setKeyIndexVerfiy(boolean keyIndexVerfiy) {
		this.keyIndexVerfiy = keyIndexVerfiy;
	}
}
