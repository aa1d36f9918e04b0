/*
 * Exercises the dataset endpoints end to end: saving and key clashes, category and removal,
 * listing tables, views and columns in the default and ext data sources, SQL validation messages,
 * and tree building. The @Before step creates a commented table and a view on it, plus a table and
 * a view in ext. IF NOT EXISTS and OR REPLACE let it rerun before every test against the same
 * in-memory databases.
 */
package com.lc.ibps.form;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DatasetProviderTest extends ApiTest {

	private static final String BASE = "/data/dataset/";

	@Before
	public void tables() {
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS t_ds_order (id_ VARCHAR(64) PRIMARY KEY, title_ VARCHAR(64))");
		// Both comments are asserted later: the table comment in tableOrViewList, and the column
		// comment as a tree label and as a queryName match.
		jdbcTemplate.execute("COMMENT ON TABLE t_ds_order IS '订单'");
		jdbcTemplate.execute("COMMENT ON COLUMN t_ds_order.title_ IS '标题'");
		jdbcTemplate.execute("CREATE OR REPLACE VIEW v_ds_order AS SELECT id_, title_ FROM t_ds_order");
		JdbcTemplate external = registerExternal();
		external.execute("CREATE TABLE IF NOT EXISTS ext_item (id_ VARCHAR(64) PRIMARY KEY, qty_ INT)");
		external.execute("CREATE OR REPLACE VIEW ext_view AS SELECT qty_ FROM ext_item");
	}

	private String save(String key, String json) throws Exception {
		// The name is the key prefixed with 数据集, which buildTree later shows as the root label.
		// The new record's id comes back under variables.
		return ok(postJson(BASE + "save", "{\"key\":\"" + key + "\",\"name\":\"数据集" + key + "\"," + json + "}"), "$.variables.id");
	}

	private List<String> names(String url, String body) throws Exception {
		return ok(postJson(BASE + url, body), "$.data[*].name");
	}

	@Test
	public void saveGetQueryAndRefuseAKeyInUse() throws Exception {
		String id = save("dsSave", "\"type\":\"table\",\"from\":\"t_ds_order\"");
		assertEquals("t_ds_order", ok(get(BASE + "get", "datasetId", id), "$.data.from"));
		// A second save with the same key fails with state 6030000, and the cause names the key.
		failed(postJson(BASE + "save", "{\"key\":\"dsSave\",\"type\":\"table\"}"), 6030000, "dsSave");
		// The Q^key_^EQ condition matches exactly the dataset saved above.
		assertEquals(1, (int) ok(postJson(BASE + "query", query("Q^key_^EQ", "dsSave")), "$.data.pageResult.totalCount"));
	}

	@Test
	public void removeAndSetCategory() throws Exception {
		String a = save("dsCatA", "\"type\":\"table\"");
		String b = save("dsCatB", "\"type\":\"table\"");
		// datasetIds is sent twice so that one call files both datasets under category cat.
		ok(post(BASE + "setCategory", "typeId", "cat", "datasetIds", a, "datasetIds", b), "$");
		assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form_dataset WHERE type_id_ = 'cat'", Integer.class));
		ok(post(BASE + "remove", "datasetIds", a), "$");
		// A removed dataset still answers with state 200, but with null data.
		assertEquals(null, ok(get(BASE + "get", "datasetId", a), "$.data"));
	}

	@Test
	public void getAllDataSourceVo() throws Exception {
		get(BASE + "getAllDataSourceVo").andExpect(jsonPath("$.data[0].alias").value("dataSource_Default")).andExpect(jsonPath("$.data[1].alias").value("ext"));
	}

	@Test
	public void tableOrViewListInTheDefaultAndAnExternalSource() throws Exception {
		// from filters by substring, and names come back upper-case because H2 stores unquoted
		// identifiers that way. With type table, ds_ord matches T_DS_ORDER but not the view
		// V_DS_ORDER.
		assertEquals(Arrays.asList("T_DS_ORDER"), names("tableOrViewList", "{\"type\":\"table\",\"from\":\"ds_ord\"}"));
		postJson(BASE + "tableOrViewList", "{\"type\":\"table\",\"from\":\"ds_ord\"}").andExpect(jsonPath("$.data[0].comment").value("订单"));
		assertEquals(Arrays.asList("V_DS_ORDER"), names("tableOrViewList", "{\"type\":\"view\",\"from\":\"ds_ord\"}"));
		assertEquals(Arrays.asList("EXT_ITEM"), names("tableOrViewList", "{\"type\":\"table\",\"from\":\"item\",\"external\":\"Y\",\"dsAlias\":\"ext\"}"));
		// An empty from lists every view in the ext source, of which there is exactly one.
		assertEquals(Arrays.asList("EXT_VIEW"), names("tableOrViewList", "{\"type\":\"view\",\"from\":\"\",\"external\":\"Y\",\"dsAlias\":\"ext\"}"));
		// An unregistered alias is an error state, not a validation message, and its cause names
		// the alias.
		failed(postJson(BASE + "tableOrViewList", "{\"type\":\"table\",\"external\":\"Y\",\"dsAlias\":\"nope\"}"), 6030000, "nope");
	}

	private void validate(String body, String data, String message) throws Exception {
		postJson(BASE + "validate", body).andExpect(jsonPath("$.state").value(200)).andExpect(jsonPath("$.data").value(data))
				.andExpect(jsonPath("$.message").value(message));
	}

	@Test
	public void validateMessages() throws Exception {
		// A parameter value containing a quote still validates, so the ${t} placeholder must be
		// filled without breaking the statement.
		validate("{\"sql\":\"select * from t_ds_order where title_ = ${t}\",\"params\":\"[{\\\"name\\\":\\\"t\\\",\\\"value\\\":\\\"it's\\\"}]\"}", "1", "校验成功");
		validate("{\"sql\":\"select * from ext_item\",\"external\":\"Y\",\"dsAlias\":\"ext\"}", "1", "校验成功");
		// Rejected statements still return state 200. The verdict is carried in data 0 and the
		// message.
		validate("{\"sql\":\"delete from t_ds_order\"}", "0", "校验失败，SQL不是查询语句！");
		validate("{\"sql\":\"select 1\",\"external\":\"Y\"}", "0", "校验失败，数据源为空！");
		validate("{\"sql\":\"select 1\",\"external\":\"Y\",\"dsAlias\":\"nope\"}", "0", "校验失败，数据源【nope】不存在！");
		// A query on a missing table fails outright, and the cause carries H2's upper-case table
		// name.
		failed(postJson(BASE + "validate", "{\"sql\":\"select * from missing_table\"}"), 6030000, "MISSING_TABLE");
	}

	@Test
	public void aFailedExternalValidateLeavesTheDefaultSource() throws Exception {
		// The form_dataset query after the failed ext query succeeds, showing that the request
		// returns to the default source even when the external query throws.
		failed(postJson(BASE + "validate", "{\"sql\":\"select * from no_such_table\",\"external\":\"Y\",\"dsAlias\":\"ext\"}"), 6030000, "NO_SUCH_TABLE");
		validate("{\"sql\":\"select count(*) from form_dataset\"}", "1", "校验成功");
	}

	@Test
	public void columnListForTableViewAndSql() throws Exception {
		assertEquals(Arrays.asList("ID_", "TITLE_"), names("columnList", "{\"type\":\"table\",\"from\":\"t_ds_order\"}"));
		// queryName tit keeps only TITLE_ among the view's columns.
		assertEquals(Arrays.asList("TITLE_"), names("columnList", "{\"type\":\"view\",\"from\":\"v_ds_order\",\"queryName\":\"tit\"}"));
		String sql = "{\"type\":\"sql\",\"sql\":\"select ${v} as a from t_ds_order\",\"params\":\"[{\\\"name\\\":\\\"v\\\",\\\"value\\\":\\\"x\\\"}]\"}";
		// SQL datasets report the column aliases of the statement after ${v} is replaced, here
		// just A.
		assertEquals(Arrays.asList("A"), names("columnList", sql));
		assertEquals(Arrays.asList("ID_", "QTY_"), names("columnList", "{\"type\":\"table\",\"from\":\"ext_item\",\"external\":\"Y\",\"dsAlias\":\"ext\"}"));
		// A SQL dataset on a missing table fails with a cause starting with 获取字段列表失败.
		failed(postJson(BASE + "columnList", "{\"type\":\"sql\",\"sql\":\"select * from no_such_table\"}"), 6030000, "获取字段列表失败");
	}

	@Test
	public void findColumnListReadsTheSavedDataset() throws Exception {
		save("dsFind", "\"type\":\"table\",\"from\":\"t_ds_order\"");
		// No column name contains 标题, so TITLE_ can only be matched through its column comment.
		// queryName must therefore also be checked against comments.
		assertEquals(Arrays.asList("TITLE_"), names("findColumnList", "{\"datasetKey\":\"dsFind\",\"queryName\":\"标题\"}"));
	}

	@Test
	public void treesOfTableViewAndSqlDatasets() throws Exception {
		save("dsTreeT", "\"type\":\"table\",\"from\":\"t_ds_order\"");
		save("dsTreeV", "\"type\":\"view\",\"from\":\"ext_view\",\"external\":\"Y\",\"dsAlias\":\"ext\"");
		save("dsTreeS", "\"type\":\"sql\",\"sql\":\"select title_ as t from t_ds_order\"");
		List<String> labels = ok(get(BASE + "buildTree", "datasetKey", "dsTreeT"), "$.data[*].label");
		// The root label is the dataset name. Column labels use the comment when there is one (标题)
		// and the name otherwise (ID_).
		assertEquals(Arrays.asList("数据集dsTreeT", "ID_", "标题"), labels);
		// Node ids are the dataset key and key.column, here for the view in the ext source.
		assertEquals(Arrays.asList("dsTreeV", "dsTreeV.QTY_"), ok(get(BASE + "buildTree", "datasetKey", "dsTreeV"), "$.data[*].id"));
		String tree = ok(get(BASE + "getDatasetTree", "datasetKey", "dsTreeS"), "$.data");
		// getDatasetTree returns its tree as a JSON string inside data, so it is parsed a second
		// time.
		assertEquals(Arrays.asList("dsTreeS", "T"), com.jayway.jsonpath.JsonPath.read(tree, "$[*].name"));
	}
}
