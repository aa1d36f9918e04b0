/*
 * Starts the form service as a Spring Boot application with service discovery, Feign clients,
 * circuit breaking and servlet component scanning. Beans are also loaded from
 * conf/ibps-context.xml. Spring Boot's automatic DataSource and DataSource transaction-manager
 * setup are excluded.
 */
package com.lc.ibps;

import com.lc.ibps.cloud.bootstrap.AbstractBasicCommandLineRunner;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.circuitbreaker.EnableCircuitBreaker;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.ImportResource;

/**
 * 表单服务启动类
 */
@EnableDiscoveryClient
@EnableFeignClients
@SpringBootApplication
@ServletComponentScan
@EnableCircuitBreaker
@EnableAutoConfiguration(exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class })
@ImportResource(locations = {"classpath:conf/ibps-context.xml"})
public class FormApplication extends AbstractBasicCommandLineRunner {
    public static void main(String[] args) throws IOException {
        // Builds the context from this class's annotations; arguments such as --key=value pass
        // through to Spring as property overrides.
        SpringApplication.run(FormApplication.class, args);
    }
}
