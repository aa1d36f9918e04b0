// Replaces the maker's unpublished library class: zips a folder.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 把文件夹压缩为其旁边的 文件夹名.zip，条目以文件夹名开头
	 *
	 * @param delete 压缩后删除文件夹
	 */
	public static void zip(String dirPath, boolean delete) throws IOException {
		File dir = new File(dirPath);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dirPath + ".zip"))) {
			File[] files = dir.listFiles();
			for (File file : files == null ? new File[0] : files) {
				zip.putNextEntry(new ZipEntry(dir.getName() + "/" + file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		}
		if (delete) {
			FileUtil.deleteDir(dir);
		}
	}
}
