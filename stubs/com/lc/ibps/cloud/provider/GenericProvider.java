// Replaces the maker's unpublished library class: the base of every provider.
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.repository.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIPageResult;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class GenericProvider {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 由请求参数构建查询条件：只有形如 Q^字段^操作 的参数成为条件
	 */
	protected QueryFilter getQuerFilter(APIRequest request) {
		QueryFilter queryFilter = new QueryFilter();
		if (request.getParameters() != null) {
			for (APIRequestParameter parameter : request.getParameters()) {
				String[] parts = String.valueOf(parameter.getKey()).split("\\^");
				if (parts.length == 3 && "Q".equals(parts[0]) && StringUtil.isNotEmpty(parameter.getValue())) {
					queryFilter.addFilter(parts[1], parameter.getValue(), parts[2]);
				}
			}
		}
		if (request.getRequestPage() != null) {
			queryFilter.setPage(request.getRequestPage().getPageNo(), request.getRequestPage().getLimit());
		}
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		if (list == null) {
			list = new ArrayList<T>();
		}
		if (list instanceof PageList) {
			return new APIPageList<T>(list, ((PageList<T>) list).getPageResult());
		}
		return new APIPageList<T>(list, new APIPageResult(1, list.size(), list.size()));
	}

	protected HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}
}
