/*
 * Checks the /form/template/ endpoints: saving a template and updating it by id, paged query by
 * name, get, getContent and removing several at once. Results are read from the JSON answers and
 * checked directly in table form_template.
 */
package com.lc.ibps.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormTemplateProviderTest extends ApiTest {

	@Test
	public void saveThenUpdateTheSameRow() throws Exception {
		String id = ok(post("/form/template/save", "data", "{\"name\":\"模板\",\"key\":\"t1\",\"content\":{\"rows\":1}}"), "$.variables.id");
		// Giving the id of an existing template updates that row, so the key t1 still has exactly
		// one row and the new name.
		ok(post("/form/template/save", "data", "{\"id\":\"" + id + "\",\"name\":\"新模板\",\"key\":\"t1\",\"content\":{\"rows\":2}}"), "$");
		assertEquals("新模板", jdbcTemplate.queryForObject("SELECT name_ FROM form_template WHERE id_ = ?", String.class, id));
		assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form_template WHERE key_ = 't1'", Integer.class));
	}

	@Test
	public void queryGetContentAndRemove() throws Exception {
		String a = ok(post("/form/template/save", "data", "{\"name\":\"查询A\",\"content\":{\"id\":\"old\",\"rows\":1}}"), "$.variables.id");
		// This template has no content at all. It is saved anyway and counted by the query.
		String b = ok(post("/form/template/save", "data", "{\"name\":\"查询B\"}"), "$.variables.id");
		assertEquals(2, (int) ok(postJson("/form/template/query", query("Q^name_^SL", "查询")), "$.data.pageResult.totalCount"));
		assertEquals("查询A", ok(get("/form/template/get", "formTemplateId", a), "$.data.name"));
		String content = ok(get("/form/template/getContent", "formTemplateId", a), "$.data");
		// The "id" inside the stored content ("old") comes back replaced by the template's own id.
		assertEquals("{\"id\":\"" + a + "\",\"rows\":1}", content);
		ok(post("/form/template/remove", "formTemplateIds", a, "formTemplateIds", b), "$");
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form_template WHERE name_ LIKE '查询%'", Integer.class));
	}
}
