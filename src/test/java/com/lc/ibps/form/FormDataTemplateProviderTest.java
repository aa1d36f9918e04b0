/*
 * Drives the HTTP endpoints under /form/data/template/ and checks their JSON answers and the
 * database rows behind them. It covers template save, query, get and remove, rights filtering of
 * buttons, zip export and re-import, and reading and writing rows of a form's business-object
 * table, including a table held in a second data source. The @Before method seeds two business
 * objects and two forms bound to them. Tests then reach data by form key: "dForm" uses table
 * T_dorder through the main jdbcTemplate, and "dExtForm" uses ext_rows in the external source.
 * saveRow and request build the requests, and ok pulls a single value out of a response by JSON
 * path.
 */
package com.lc.ibps.form;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class FormDataTemplateProviderTest extends ApiTest {

	private static final String BASE = "/form/data/template/";

	@Before
	public void formOnABusinessObject() {
		// MERGE ... KEY (id_) updates a row that already exists, so running this before every test
		// never duplicates seed rows. dbo1 has type 'object' and no data source alias. dbo2 has
		// type 'table' and alias 'ext', which is the case the external-source tests depend on.
		jdbcTemplate.execute("MERGE INTO bo_def (id_, code_, name_, version_, bo_type_, ds_alias_) KEY (id_) VALUES"
				+ " ('dbo1', 'dorder', '数据订单', 1, 'object', NULL), ('dbo2', 'ext_rows', '外部行', 1, 'table', 'ext')");
		// The name is 'T_' plus the code 'dorder', which is what the repository derives for an
		// 'object' business object. id_ is the key column that saveFormData fills when pk is
		// empty.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_dorder (id_ VARCHAR(64) PRIMARY KEY, title_ VARCHAR(64), amount_ INT)");
		// df1 and df2 point at the business objects through both bo_id_ and bo_code_. Their design
		// (data_) is only an empty JSON object.
		jdbcTemplate.execute("MERGE INTO form_def (id_, key_, name_, mode_, bo_id_, bo_code_, data_) KEY (id_) VALUES"
				+ " ('df1', 'dForm', '数据表单', 'bo', 'dbo1', 'dorder', '{}'), ('df2', 'dExtForm', '外部表单', 'bo', 'dbo2', 'ext_rows', '{}')");
		// ext_rows and its row 'e1' are created only through this second template. Finding '外部数据'
		// in a response therefore shows the read went to dbo2's data source.
		JdbcTemplate external = registerExternal();
		external.execute("CREATE TABLE IF NOT EXISTS ext_rows (id_ VARCHAR(64) PRIMARY KEY, note_ VARCHAR(64))");
		external.execute("MERGE INTO ext_rows KEY (id_) VALUES ('e1', '外部数据')");
	}

	private String saveRow(String pk, String data) throws Exception {
		// An empty pk creates a row and an existing pk merges into that row. Either way the row's
		// id comes back from $.variables.id.
		return ok(post(BASE + "saveFormData", "formKey", "dForm", "boCode", "dorder", "pk", pk, "data", data), "$.variables.id");
	}

	/** 带 response_data（表单key）及其他参数的请求 */
	private ResultActions request(String url, String formKey, String... parameters) throws Exception {
		// The body has the shape {"parameters":[{key,value}...],"requestPage":{...}}, with every
		// value sent as a string.
		StringBuilder body = new StringBuilder("{\"parameters\":[");
		if (formKey != null) {
			// The response_data value is itself JSON inside a string, hence the escaped quotes.
			// For formKey "dForm" it is {"formKey":"dForm","label":"订单"}, and that label comes
			// back as fileName and title in exportDataSelectedOrAll.
			body.append("{\"key\":\"response_data\",\"value\":\"{\\\"formKey\\\":\\\"").append(formKey).append("\\\",\\\"label\\\":\\\"订单\\\"}\"},");
		}
		// parameters holds name/value pairs, so an odd count fails on parameters[i + 1]. Values
		// are inserted without escaping, so callers pass quotes already escaped, as the columns
		// string in exportDataSelectedOrAll does.
		for (int i = 0; i < parameters.length; i += 2) {
			body.append("{\"key\":\"").append(parameters[i]).append("\",\"value\":\"").append(parameters[i + 1]).append("\"},");
		}
		// Drops the comma left after the last entry. When there is no formKey and there are no
		// parameters, nothing ends in a comma and the list stays empty. The page is always 1 with
		// limit 10.
		return postJson(BASE + url, body.toString().replaceAll(",$", "") + "],\"requestPage\":{\"pageNo\":1,\"limit\":10}}");
	}

	@Test
	public void templateSaveQueryGetAndRemove() throws Exception {
		String id = ok(post(BASE + "save", "data", "{\"key\":\"tplSave\",\"name\":\"模版\",\"formKey\":\"dForm\"}"), "$.variables.id");
		// In "Q^key_^EQ" the middle part names the column and the last part the operator. EQ means
		// equal here and SL means contains.
		assertEquals(1, (int) ok(postJson(BASE + "query", query("Q^key_^EQ", "tplSave")), "$.data.pageResult.totalCount"));
		assertEquals("dForm", ok(get(BASE + "get", "formDataTemplateId", id), "$.data.formKey"));
		assertEquals("tplSave", ok(get(BASE + "getById", "formDataTemplateId", id), "$.data.key"));
		ok(post(BASE + "remove", "formDataTemplateIds", id), "$");
		// Once removed, get answers with null data rather than an error.
		assertEquals(null, ok(get(BASE + "get", "formDataTemplateId", id), "$.data"));
	}

	@Test
	public void buildDataDropsButtonsWithoutTheCallersRight() throws Exception {
		// "add" is limited to u1 and "del" to u2, while "view" has no rights list at all.
		String buttons = "[{\"name\":\"add\",\"rights\":[\"u1\"]},{\"name\":\"del\",\"rights\":[\"u2\"]},{\"name\":\"view\"}]";
		String id = ok(post(BASE + "save", "data", "{\"key\":\"tplRights\",\"buttons\":" + buttons + "}"), "$.variables.id");
		String all = ok(get(BASE + "getBuildDataById", "formDataTemplateId", id), "$.data");
		assertEquals(3, (int) com.jayway.jsonpath.JsonPath.read(all, "$.buttons.length()"));
		String filtered = ok(get(BASE + "getBuildDataById", "formDataTemplateId", id, "isRightsFilter", "true"), "$.data");
		// With isRightsFilter=true, "add" and "view" stay and "del" is dropped. Without the flag
		// all three come back. This implies the test caller is u1, and that a button with no
		// rights list is kept.
		assertEquals(Arrays.asList("add", "view"), com.jayway.jsonpath.JsonPath.read(filtered, "$.buttons[*].name"));
	}

	@Test
	public void exportThenImportTemplateAndRefuseAClimbingName() throws Exception {
		String id = ok(post(BASE + "save", "data", "{\"key\":\"tplExport\",\"name\":\"导出\"}"), "$.variables.id");
		MockHttpServletResponse zip = get(BASE + "exportTemplate", "formDataTemplateIds", id).andReturn().getResponse();
		// Takes the file name from the quoted filename in Content-Disposition, so the import below
		// uses exactly the name the export gave.
		String name = zip.getHeader("Content-Disposition").replaceAll(".*filename=\"(.*)\"", "$1");
		ok(post(BASE + "remove", "formDataTemplateIds", id), "$");
		// Importing the zip after removal restores the template under its old id, as the get by id
		// on the next line shows.
		ok(upload("importTemplate", name, zip.getContentAsByteArray()), "$");
		assertEquals("tplExport", ok(get(BASE + "get", "formDataTemplateId", id), "$.data.key"));
		// A name climbing out with "../../" is refused with code 6040000, the business-data
		// template error in StateEnum.
		failed(upload("importTemplate", "../../" + name, zip.getContentAsByteArray()), 6040000, "文件名称不合法");
		// The same bytes under another name are refused too, and the message carries the name
		// without ".zip".
		failed(upload("importTemplate", "renamed (1).zip", zip.getContentAsByteArray()), 6040000, "renamed (1)");
		org.springframework.util.FileSystemUtils.deleteRecursively(new java.io.File("src/main/webapp/temp"));
	}

	private ResultActions upload(String url, String name, byte[] content) throws Exception {
		// The multipart part must be called "file".
		return call(MockMvcRequestBuilders.fileUpload(BASE + url).file(new MockMultipartFile("file", name, "application/octet-stream", content)));
	}

	@Test
	public void saveFormDataCreatesMergesReadsAndRemoves() throws Exception {
		String pk = saveRow("", "{\"title_\":\"第一单\",\"amount_\":3}");
		// The update sends only title_, yet AMOUNT_ still reads 3 afterwards. A merge overwrites
		// only the keys it is given, and columns come back in upper case.
		assertEquals(pk, saveRow(pk, "{\"title_\":\"改名\"}"));
		get(BASE + "getDataObject", "version", "1", "pk", pk, "code", "dorder").andExpect(jsonPath("$.data.data.TITLE_").value("改名"))
				.andExpect(jsonPath("$.data.data.AMOUNT_").value(3));
		// removeFormData takes row ids under the parameter name formDataTemplateIds.
		ok(post(BASE + "removeFormData", "formDataTemplateIds", pk, "boCode", "dorder", "version", "1"), "$");
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM T_dorder WHERE id_ = ?", Integer.class, pk));
	}

	@Test
	public void queryDataTableAndTreeDataReadTheFormsTable() throws Exception {
		saveRow("", "{\"title_\":\"查询甲\"}");
		saveRow("", "{\"title_\":\"查询乙\"}");
		// SL matches "查询" inside both titles, so the total is 2. The EQ filter on the next line
		// keeps only the exact title.
		request("queryDataTable", "dForm", "Q^title_^SL", "查询").andExpect(jsonPath("$.data.pageResult.totalCount").value(2));
		List<String> titles = ok(request("queryTreeData", "dForm", "Q^title_^EQ", "查询乙"), "$.data[*].TITLE_");
		assertEquals(Arrays.asList("查询乙"), titles);
		// Without response_data, queryDataTable answers an empty page while queryTreeData answers
		// a message.
		request("queryDataTable", null).andExpect(jsonPath("$.data.pageResult.totalCount").value(0));
		request("queryTreeData", null).andExpect(jsonPath("$.message").value("参数【response_data】为空"));
		// A condition on a column the table lacks fails with 6040000, and the message names the
		// column.
		failed(request("queryDataTable", "dForm", "Q^nope_^EQ", "x"), 6040000, "nope_");
	}

	@Test
	public void aBusinessObjectOfAnotherTypeIsReadInItsOwnDataSource() throws Exception {
		// NOTE_ and its value exist only in the external source, so this proves dExtForm is read
		// through dbo2's data source alias.
		assertEquals(Arrays.asList("外部数据"), ok(request("queryTreeData", "dExtForm"), "$.data[*].NOTE_"));
	}

	@Test
	public void aFailedQueryOnAnotherSourceLeavesTheThreadOnTheDefault() throws Exception {
		// The error is raised while the external source is in use.
		failed(request("queryDataTable", "dExtForm", "Q^nope_^EQ", "x"), 6040000, "nope_");
		// T_dorder was created through the main jdbcTemplate. This call succeeds only if the
		// failed query above left the thread back on the default source.
		ok(request("queryTreeData", "dForm"), "$.data");
	}

	@Test
	public void exportDataSelectedOrAll() throws Exception {
		String a = saveRow("", "{\"title_\":\"导出甲\",\"amount_\":1}");
		saveRow("", "{\"title_\":\"导出乙\"}");
		// Pre-escaped because request puts values into JSON strings unchanged. Only TITLE_ is
		// exported, with the header 标题.
		String columns = "{\\\"fields\\\":[{\\\"field_name\\\":\\\"TITLE_\\\",\\\"showName\\\":\\\"标题\\\"}]}";
		// exportSelected limits the export to the ids given, here row a alone, even though the
		// filter matches both rows. AMOUNT_ is absent because it is not among the export columns.
		ResultActions selected = request("exportData", "dForm", "export_columns", columns, "action", "exportSelected", "ids", a, "Q^title_^SL", "导出");
		selected.andExpect(jsonPath("$.data.mapList[0].TITLE_").value("导出甲")).andExpect(jsonPath("$.data.mapList.length()").value(1))
				.andExpect(jsonPath("$.data.mapList[0].AMOUNT_").doesNotExist()).andExpect(jsonPath("$.data.fileName").value("订单"))
				.andExpect(jsonPath("$.data.params.title").value("订单")).andExpect(jsonPath("$.data.entityList[0].name").value("标题"));
		// Plain "export" uses the filter alone, so both rows come back.
		request("exportData", "dForm", "export_columns", columns, "action", "export", "Q^title_^SL", "导出")
				.andExpect(jsonPath("$.data.mapList.length()").value(2));
	}

	@Test
	public void uploadAndSaveUpload() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("标题");
		// A numeric cell at row 1, column 1, which the upload answer gives back as the text "42".
		sheet.createRow(1).createCell(1).setCellValue(42);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		upload("upload", "rows.xlsx", out.toByteArray()).andExpect(jsonPath("$.data[0][0]").value("标题")).andExpect(jsonPath("$.data[1][1]").value("42"));
		// The empty object in the middle is skipped, so only two rows are saved. amount_ arrives
		// as the string "7" and is stored as the integer 7.
		String rows = "[{\"title_\":\"上传甲\",\"amount_\":\"7\"},{},{\"title_\":\"上传乙\"}]";
		assertEquals(2, (int) ok(post(BASE + "saveUpload", "formKey", "dForm", "data", rows), "$.variables.amount"));
		assertEquals(7, (int) jdbcTemplate.queryForObject("SELECT amount_ FROM T_dorder WHERE title_ = '上传甲'", Integer.class));
	}
}
