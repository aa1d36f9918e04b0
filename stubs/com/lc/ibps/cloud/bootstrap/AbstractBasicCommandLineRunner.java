// Replaces the maker's unpublished library class: logs that the service has started.
package com.lc.ibps.cloud.bootstrap;

import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;

public abstract class AbstractBasicCommandLineRunner implements CommandLineRunner {

	@Override
	public void run(String... args) {
		LoggerFactory.getLogger(AbstractBasicCommandLineRunner.class).info("服务启动成功");
	}
}
