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
		response.flushBuffer();
	}
}
