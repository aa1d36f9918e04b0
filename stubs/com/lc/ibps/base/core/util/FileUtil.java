// Replaces the maker's unpublished library class: file helpers.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.util.FileSystemUtils;

public class FileUtil {

	/** 以UTF-8写文件，必要时建上级目录 */
	public static void writeFile(String path, String content) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public static void deleteDir(File dir) {
		FileSystemUtils.deleteRecursively(dir);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
