// Replaces the maker's unpublished library class: a query request, its parameters and its page.
package com.lc.ibps.cloud.entity;

import java.util.List;

public class APIRequest {

	private List<APIRequestParameter> parameters;
	private APIRequestPage requestPage;

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	public APIRequestPage getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(APIRequestPage requestPage) {
		this.requestPage = requestPage;
	}
}
