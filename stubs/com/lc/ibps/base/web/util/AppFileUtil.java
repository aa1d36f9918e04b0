// Replaces the maker's unpublished library class: the web application's files.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

public class AppFileUtil {

	/** 临时文件目录（相对应用根目录） */
	public static final String TEMP_PATH = "/temp";

	/** 应用根目录下路径的实际路径 */
	public static String getRealPath(String path) {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getServletContext()
				.getRealPath(path.replaceAll("/+", "/"));
	}

	/** 把上传的zip解压到目录下；拒绝会落到目录之外的条目 */
	public static void unZipFile(MultipartFile file, String dirPath) throws IOException {
		File dir = new File(dirPath).getCanonicalFile();
		try (InputStream in = file.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File target = new File(dir, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(dir.toPath())) {
					throw new IOException("压缩文件条目不合法：" + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
