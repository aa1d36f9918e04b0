// Replaces the maker's unpublished library class: request and response helpers.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestUtil {

	/** 以附件下载文件 */
	public static void downLoadFile(HttpServletRequest request, HttpServletResponse response, String filePath, String fileName) throws IOException {
		File file = new File(filePath);
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
		response.setContentLength((int) file.length());
		Files.copy(file.toPath(), response.getOutputStream());
		// 关闭输出：其后写出的内容不再进入下载的文件
		response.getOutputStream().close();
	}

	/** 客户端IP：代理转发时取 X-Forwarded-For 的第一个 */
	public static String getIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		return forwarded == null || forwarded.isEmpty() ? request.getRemoteAddr() : forwarded.split(",")[0].trim();
	}
}
