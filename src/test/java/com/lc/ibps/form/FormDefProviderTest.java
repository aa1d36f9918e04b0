/*
 * Drives the HTTP endpoints under /form/def/ for form definitions bound to a business object. The
 * @Before method seeds a parent object "torder" and a child object "titem" whose tables hold the
 * columns the designs refer to, plus one custom dialog. saveForm stores a design with a main field
 * and a sub-table field, and most tests start from it. The tests then check saving and key
 * uniqueness, reads and designs built several ways, the field tree, table lookups, HTML
 * generation, script evaluation, copying, and zip export and re-import.
 */
package com.lc.ibps.form;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class FormDefProviderTest extends ApiTest {

	private static final String BASE = "/form/def/";

	@Before
	public void businessObject() {
		// tb2 names tb1 in parent_id_, which makes titem a child of torder. It then shows up as a
		// sub-table in the tree, the design and the table templates.
		jdbcTemplate.execute("MERGE INTO bo_def (id_, code_, name_, version_, bo_type_, parent_id_) KEY (id_) VALUES"
				+ " ('tb1', 'torder', '测试订单', 1, 'object', NULL), ('tb2', 'titem', '测试明细', 1, 'object', 'tb1')");
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_torder (id_ VARCHAR(64) PRIMARY KEY, title_ VARCHAR(64), amount_ INT)");
		// This column comment becomes the default label of TITLE_ in the design built from the
		// table. AMOUNT_ has no comment.
		jdbcTemplate.execute("COMMENT ON COLUMN T_torder.title_ IS '标题'");
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_titem (id_ VARCHAR(64) PRIMARY KEY, qty_ INT)");
		jdbcTemplate.execute("MERGE INTO form_custom_dialog (id_, alias_, name_) KEY (id_) VALUES ('dlg', 'userDialog', '用户选择')");
	}

	private String saveForm(String key) throws Exception {
		// The design has a plain field TITLE_ and a field "titem" of type table whose own fields
		// hold QTY_. Only the top-level names appear in getFields.
		String design = "{\"key\":\"" + key + "\",\"name\":\"表单" + key + "\",\"mode\":\"bo\",\"boId\":\"tb1\",\"boCode\":\"torder\","
				+ "\"fields\":[{\"name\":\"TITLE_\",\"label\":\"标题\"},{\"name\":\"titem\",\"label\":\"明细\",\"field_type\":\"table\",\"fields\":[{\"name\":\"QTY_\",\"label\":\"数量\"}]}]}";
		return ok(post(BASE + "save", "data", design), "$.variables.id");
	}

	@Test
	public void saveRefusesAKeyInUse() throws Exception {
		String id = saveForm("fSave");
		// With an empty formDefId every form with the key counts, so the key exists. Passing the
		// form's own id leaves it out, so editing that form does not clash with itself.
		assertEquals(true, ok(get(BASE + "isFormKeyExists", "formKey", "fSave", "formDefId", ""), "$.data"));
		assertEquals(false, ok(get(BASE + "isFormKeyExists", "formKey", "fSave", "formDefId", id), "$.data"));
		// A second save with the same key and no id is refused by message, and the count below
		// shows no row was added.
		post(BASE + "save", "data", "{\"key\":\"fSave\",\"name\":\"x\"}").andExpect(jsonPath("$.message").value("表单Key【fSave】已经存在"));
		assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form_def WHERE key_ = 'fSave'", Integer.class));
	}

	@Test
	public void readsOfASavedForm() throws Exception {
		String id = saveForm("fRead");
		assertEquals(1, (int) ok(postJson(BASE + "query", query("Q^key_^EQ", "fRead")), "$.data.pageResult.totalCount"));
		assertEquals("fRead", ok(get(BASE + "get", "formDefId", id), "$.data.key"));
		// formBo is filled only when isCascade is true. Without it the same call leaves formBo
		// null.
		assertEquals("torder", ok(get(BASE + "getMainByFormKey", "formKey", "fRead", "isCascade", "true"), "$.data.formBo.boCode"));
		assertEquals(null, ok(get(BASE + "getMainByFormKey", "formKey", "fRead"), "$.data.formBo"));
		assertTrue(ok(get(BASE + "getFormData", "formDefId", id), "$.data").toString().contains("\"fRead\""));
		String fields = ok(get(BASE + "getFields", "formKey", "fRead"), "$.data");
		assertEquals(Arrays.asList("TITLE_", "titem"), JsonPath.read(fields, "$[*].name"));
		assertEquals("tb1", ok(get(BASE + "getFormBoByFormKey", "formKey", "fRead"), "$.data.boId"));
		get(BASE + "getFormBoByFormId", "formDefId", id, "mode", "bo").andExpect(jsonPath("$.variables.boCode").value("torder"))
				.andExpect(jsonPath("$.variables.boId").value("tb1")).andExpect(jsonPath("$.data").value(containsString("fRead")));
		// The key column of the torder table comes back in upper case as ID_.
		assertEquals("ID_", ok(get(BASE + "getPk", "boCode", "torder", "boDefId", "", "mode", "bo"), "$.data"));
	}

	@Test
	public void designOfAFormATemplateTableLayoutsAndTheDefault() throws Exception {
		String id = saveForm("fDesign");
		assertTrue(ok(get(BASE + "design", "formDefId", id), "$.data").toString().contains("fDesign"));
		assertTrue(ok(get(BASE + "getbuildFormData", "formDefId", id), "$.data").toString().contains("fDesign"));
		String template = ok(post("/form/template/save", "data", "{\"name\":\"布局\",\"content\":{\"rows\":3}}"), "$.variables.id");
		// In template mode the design is the stored template content, returned unchanged.
		assertEquals("{\"rows\":3}", ok(get(BASE + "design", "buildMode", "template", "template", template), "$.data"));
		// Maps each business-object code to a layout. It is URL-encoded because the JSON travels
		// in a query parameter.
		String layouts = URLEncoder.encode("{\"torder\":\"twoColumn\",\"titem\":\"block\"}", "UTF-8");
		String design = ok(get(BASE + "design", "buildMode", "table", "boCode", "torder", "template", layouts), "$.data");
		assertEquals("twoColumn", JsonPath.read(design, "$.layout"));
		// In table mode the main layout comes from the torder entry and the sub-table field's
		// layout from the titem entry.
		assertEquals(Arrays.asList("block"), JsonPath.read(design, "$.fields[?(@.field_type == 'table')].layout"));
		String defaults = ok(get(BASE + "design", "boCode", "torder"), "$.data");
		// With no buildMode the fields follow the table's columns without the key column ID_, with
		// the child object appended as "titem". The label comes from the column comment, and the
		// INT column becomes a "number" field.
		assertEquals(Arrays.asList("TITLE_", "AMOUNT_", "titem"), JsonPath.read(defaults, "$.fields[*].name"));
		assertEquals(Arrays.asList("标题"), JsonPath.read(defaults, "$.fields[?(@.name == 'TITLE_')].label"));
		assertEquals(Arrays.asList("number"), JsonPath.read(defaults, "$.fields[?(@.name == 'AMOUNT_')].field_type"));
	}

	@Test
	public void treeTableTemplatesAndTableList() throws Exception {
		List<String> ids = ok(get(BASE + "buildTree", "boCode", "torder", "boDefId", "tb1"), "$.data[*].id");
		// Each business object comes first, followed by its columns as "code.COLUMN", key column
		// included. The child object follows after all of the parent's columns.
		assertEquals(Arrays.asList("torder", "torder.ID_", "torder.TITLE_", "torder.AMOUNT_", "titem", "titem.ID_", "titem.QTY_"), ids);
		get(BASE + "selectTableTemplate", "boCode", "torder").andExpect(jsonPath("$.data.tableVo.tableName").value("T_TORDER"))
				.andExpect(jsonPath("$.data.subTables[0].code").value("titem"))
				.andExpect(jsonPath("$.data.mainTableTemplates[0].key").value("oneColumn"))
				.andExpect(jsonPath("$.data.subTableTemplates[0].key").value("table"));
		// "t_t" matches both tables without regard to case, and they are expected in this order.
		assertEquals(Arrays.asList("T_TITEM", "T_TORDER"), ok(get(BASE + "getTableList", "tableName", "t_t"), "$.data[*].name"));
	}

	@Test
	public void genTemplateCustomDialogAndScripts() throws Exception {
		String html = ok(get(BASE + "genTemplate", "formDefId", saveForm("fHtml")), "$.data");
		// The generated HTML heads the form with the business-object code, labels fields in th
		// cells, and nests the sub-table as its own table.
		assertTrue(html, html.contains("<h3 class=\"form-header\">torder</h3>") && html.contains("<th>标题</th>")
				&& html.contains("<th>明细</th><td><table") && html.contains("name=\"QTY_\""));
		assertTrue(ok(get(BASE + "customDialog", "alias", "userDialog"), "$.data").toString().contains("用户选择"));
		assertEquals(3, (int) ok(get(BASE + "getScriptValue", "script", "1+2"), "$.data"));
		// A script that throws is reported with code 6020000, the form error in StateEnum, and
		// carries the script's own message.
		failed(get(BASE + "getScriptValue", "script", "throw new RuntimeException('坏脚本')"), 6020000, "坏脚本");
		// Access to System is refused, and the message contains "not allowed".
		failed(get(BASE + "getScriptValue", "script", "System.getProperty('user.dir')"), 6020000, "not allowed");
		failed(get(BASE + "design", "boCode", "torder", "mode", "nope"), 6020000, "nope");
	}

	@Test
	public void copyAndRemove() throws Exception {
		String source = saveForm("fSource");
		// copy takes a JSON body naming the source id and the new key and name. The copy keeps the
		// source's fields.
		String copy = ok(postJson(BASE + "copy", "{\"id\":\"" + source + "\",\"key\":\"fCopy\",\"name\":\"副本\"}"), "$.variables.id");
		String design = ok(get(BASE + "getFormData", "formDefId", copy), "$.data");
		assertEquals("fCopy", JsonPath.read(design, "$.key"));
		assertEquals(Arrays.asList("TITLE_", "titem"), JsonPath.read(design, "$.fields[*].name"));
		// Repeating formDefIds removes several forms in one call.
		ok(post(BASE + "remove", "formDefIds", source, "formDefIds", copy), "$");
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form_def WHERE key_ IN ('fSource', 'fCopy')", Integer.class));
	}

	@Test
	public void exportThenImportAfterRemove() throws Exception {
		String id = saveForm("fExport");
		MockHttpServletResponse zip = get(BASE + "exportForm", "formDefIds", id).andReturn().getResponse();
		String name = zip.getHeader("Content-Disposition").replaceAll(".*filename=\"(.*)\"", "$1");
		ok(post(BASE + "remove", "formDefIds", id), "$");
		ok(call(MockMvcRequestBuilders.fileUpload(BASE + "importForm").file(new MockMultipartFile("file", name, "application/zip", zip.getContentAsByteArray()))), "$");
		// A name with "../" is refused with 6020000, while the import above with the exported name
		// restored the form under its old id.
		failed(call(MockMvcRequestBuilders.fileUpload(BASE + "importForm").file(new MockMultipartFile("file", "../" + name, "application/zip", zip.getContentAsByteArray()))), 6020000, "文件名称不合法");
		assertEquals("fExport", ok(get(BASE + "get", "formDefId", id), "$.data.key"));
		assertTrue(ok(get(BASE + "getFormData", "formDefId", id), "$.data").toString().contains("QTY_"));
	}
}
