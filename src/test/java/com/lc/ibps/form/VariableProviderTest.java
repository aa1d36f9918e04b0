/*
 * Checks the dataset-type list and the /codegen/variable/ endpoints. Variables are saved for
 * creator u1 and refused when another has the same key, type and creator, or when the key is
 * empty. The query lists only the caller's variables, one page at a time. Get, removal by
 * comma-separated ids, and refresh are also covered, and refresh copies built-in variables to the
 * user without duplicating them on a second call.
 */
package com.lc.ibps.form;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.Test;

public class VariableProviderTest extends ApiTest {

	/**
	 * A template for String.format: only the key varies, and type "t" and creator "u1" stay fixed.
	 * That makes two saves with one key a duplicate.
	 */
	private static final String VARIABLE = "{\"key\":\"%s\",\"name\":\"名称\",\"value\":\"v\",\"type\":\"t\",\"creator\":\"u1\"}";

	@Test
	public void findDatasetTypes() throws Exception {
		get("/info/findDatasetTypes").andExpect(jsonPath("$.data[0]").value("TABLE")).andExpect(jsonPath("$.data.length()").value(3));
	}

	@Test
	public void saveRefusesSameKeyTypeAndCreator() throws Exception {
		ok(postJson("/codegen/variable/save", String.format(VARIABLE, "dup")), "$");
		// The second save is refused with 6010000, the code-generator error in StateEnum, and the
		// message names the key.
		failed(postJson("/codegen/variable/save", String.format(VARIABLE, "dup")), 6010000, "dup");
		assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM codegen_variable WHERE key_ = 'dup'", Integer.class));
		failed(postJson("/codegen/variable/save", String.format(VARIABLE, "")), 6010000, "变量key不能为空");
	}

	@Test
	public void queryListsOnlyTheCallersVariablesPaged() throws Exception {
		// This row matches the name filter, but its creator is u2, so the caller's query leaves it
		// out.
		jdbcTemplate.update("INSERT INTO codegen_variable (id_, key_, name_, type_, creator_) VALUES ('other', 'q', 'qname', 't', 'u2')");
		for (String key : new String[] { "q1", "q2", "q3" }) {
			postJson("/codegen/variable/save", String.format(VARIABLE, key).replace("名称", "qname"));
		}
		String body = postJson("/codegen/variable/query", query("Q^name_^SL", "qnam")).andReturn().getResponse().getContentAsString();
		// totalCount counts all three of u1's matches, while the page returned holds only two of
		// them.
		assertEquals(3, (int) com.jayway.jsonpath.JsonPath.read(body, "$.data.pageResult.totalCount"));
		List<String> creators = com.jayway.jsonpath.JsonPath.read(body, "$.data.dataResult[*].creator");
		assertEquals(java.util.Arrays.asList("u1", "u1"), creators);
	}

	@Test
	public void getAndRemove() throws Exception {
		jdbcTemplate.update("INSERT INTO codegen_variable (id_, key_, creator_) VALUES ('g1', 'g', 'u1'), ('g2', 'g', 'u1')");
		assertEquals("g", ok(get("/codegen/variable/get", "id", "g1"), "$.data.key"));
		// Several ids go in one parameter, separated by commas.
		ok(post("/codegen/variable/remove", "ids", "g1,g2"), "$");
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM codegen_variable WHERE key_ = 'g'", Integer.class));
	}

	@Test
	public void refreshCopiesMissingBuiltInsOnce() throws Exception {
		jdbcTemplate.update("INSERT INTO codegen_variable (id_, key_, type_, creator_) VALUES ('mine', 'author', 'global', 'u1')");
		// Built-in variables are the rows with no creator. The user already owns one global
		// variable, "author", before the refresh.
		int builtIns = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM codegen_variable WHERE creator_ IS NULL", Integer.class);
		ok(post("/codegen/variable/refresh"), "$");
		ok(post("/codegen/variable/refresh"), "$");
		String sql = "SELECT COUNT(*) FROM codegen_variable WHERE creator_ = 'u1' AND type_ = 'global'";
		// After two refreshes u1 owns exactly as many global variables as there are built-ins, so
		// the second call adds nothing.
		assertEquals(builtIns, (int) jdbcTemplate.queryForObject(sql, Integer.class));
	}

	@Test
	public void unknownConditionColumnIsAnErrorState() throws Exception {
		// A condition on an unknown column is answered with 6010000, and the message names the
		// column.
		failed(postJson("/codegen/variable/query", query("Q^nope_^EQ", "x")), 6010000, "nope_");
	}
}
