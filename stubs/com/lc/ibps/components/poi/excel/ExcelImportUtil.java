// Replaces the maker's unpublished library class: reads the first sheet of an Excel file through Apache POI.
package com.lc.ibps.components.poi.excel;

import com.lc.ibps.components.poi.excel.entity.ImportParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelImportUtil {

	/**
	 * 第一个工作表的每行为一个字符串列表（单元格按其格式显示）
	 *
	 * @param pojoClass 行的类型：List
	 */
	public static List<?> importExcel(InputStream inputStream, Class<?> pojoClass, ImportParams params) throws IOException {
		List<List<String>> rows = new ArrayList<List<String>>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(inputStream)) {
			for (Row row : workbook.getSheetAt(0)) {
				List<String> cells = new ArrayList<String>();
				for (int i = 0; i < Math.max(row.getLastCellNum(), 0); i++) {
					cells.add(formatter.formatCellValue(row.getCell(i)));
				}
				if (!params.isKeyIndexVerfiy() || (cells.size() > params.getKeyIndex() && !cells.get(params.getKeyIndex()).trim().isEmpty())) {
					rows.add(cells);
				}
			}
		}
		return rows;
	}
}
