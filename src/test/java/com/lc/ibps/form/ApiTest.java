/*
 * Base class for API tests. It boots the application on an in-memory H2 database and drives the
 * controllers through MockMvc. Helpers send GET, form POST or JSON POST requests, each carrying
 * the X-User-Id header u1. Their results are then checked either for state 200, with a JSON path
 * value extracted, or for a given error state whose cause contains a given text.
 */
package com.lc.ibps.form;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 在应用上下文（内存H2）上经HTTP映射调用服务
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "db.url=jdbc:h2:mem:form;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
public abstract class ApiTest {

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/** 登记别名为 ext 的第二个内存H2数据源，返回其 JdbcTemplate */
	protected JdbcTemplate registerExternal() {
		// MERGE keyed on id_ lets this run before every test without duplicate-key errors.
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so
		// tables created through the returned template are visible when the application connects
		// with the same URL.
		jdbcTemplate.execute("MERGE INTO ds_data_source (id_, alias_, name_, db_type_, url_, username_, password_) KEY (id_)"
				+ " VALUES ('ext', 'ext', '外部', 'h2', 'jdbc:h2:mem:ext;DB_CLOSE_DELAY=-1', 'sa', '')");
		return new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:ext;DB_CLOSE_DELAY=-1", "sa", ""));
	}

	/** GET，参数成对给出 */
	protected ResultActions get(String url, String... params) throws Exception {
		return call(MockMvcRequestBuilders.get(url), params);
	}

	/** POST表单参数 */
	protected ResultActions post(String url, String... params) throws Exception {
		return call(MockMvcRequestBuilders.post(url), params);
	}

	protected ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.post(url).header("X-User-Id", "u1").contentType(MediaType.APPLICATION_JSON).content(body));
	}

	protected ResultActions call(MockHttpServletRequestBuilder request, String... params) throws Exception {
		// Arguments are read as name/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException. A repeated name adds several values, as setCategory does
		// with datasetIds.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request.header("X-User-Id", "u1"));
	}

	/** 断言成功并取出路径上的值 */
	protected static <T> T ok(ResultActions actions, String path) throws Exception {
		// The request counts as successful only when the body's state is 200, whatever the HTTP
		// status is.
		String body = actions.andExpect(jsonPath("$.state").value(200)).andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, path);
	}

	protected static void failed(ResultActions actions, int state, String cause) throws Exception {
		actions.andExpect(jsonPath("$.state").value(state)).andExpect(jsonPath("$.cause").value(org.hamcrest.Matchers.containsString(cause)));
	}

	/** 只含 Q^ 条件与分页的查询请求 */
	protected static String query(String key, String value) {
		// Key and value are inserted verbatim, so they must not contain quotes. The page size of 2
		// stays above the single match the tests expect.
		return "{\"parameters\":[{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}],\"requestPage\":{\"pageNo\":1,\"limit\":2}}";
	}
}
