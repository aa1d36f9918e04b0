// Replaces the maker's unpublished library class: the current user and tenant, from the request headers X-User-Id and X-Tenant-Id (a stand-in for sign-in).
package com.lc.ibps.base.web.context;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {

	public static String getCurrentUserId() {
		return header("X-User-Id");
	}

	public static String getCurrentTenantId() {
		return header("X-Tenant-Id");
	}

	private static String header(String name) {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest().getHeader(name) : null;
	}
}
