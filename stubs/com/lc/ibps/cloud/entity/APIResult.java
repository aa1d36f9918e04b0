// Replaces the maker's unpublished library class: the JSON envelope of every answer.
package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class APIResult<T> {

	private int state = 200;
	private String message;
	private String cause;
	private T data;
	private Map<String, Object> variables = new LinkedHashMap<String, Object>();

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}
}
