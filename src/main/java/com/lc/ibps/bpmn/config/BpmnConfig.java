/*
 * Wires the bpmn module's Spring context. The jdbc.* keys from bpmn.properties build one
 * DataSource, and the transaction manager, MyBatis and the Activiti engine all share it. Building
 * that DataSource also runs bpmn-schema.sql. Every other bean here takes the DataSource as a
 * parameter, so the script has run before MyBatis or the engine touch the database. The engine
 * bean is in turn the source of the RepositoryService and RuntimeService beans, which classes
 * found by the component scan inject.
 */
package com.lc.ibps.bpmn.config;

import java.io.IOException;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * 描述：bpmn 模块的 Spring 配置：数据源（bpmn.properties）与表结构、MyBatis、事务、流程引擎
 */
@Configuration
@ComponentScan("com.lc.ibps")
@PropertySource("classpath:bpmn.properties")
@EnableTransactionManagement
public class BpmnConfig {

	@Bean
	public DataSource dataSource(Environment env) {
		// DriverManagerDataSource opens a new JDBC connection for each request and pools none; a
		// missing jdbc.* key reaches it as null.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(env.getProperty("jdbc.url"),
				env.getProperty("jdbc.username"), env.getProperty("jdbc.password"));
		dataSource.setDriverClassName(env.getProperty("jdbc.driver"));
		// The populator stops at the first failing statement and throws, which fails startup;
		// because the script runs on every start, its statements must also succeed when the tables
		// already exist.
		DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("bpmn-schema.sql")), dataSource);
		return dataSource;
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Spring transactions on this manager cover the statements MyBatis runs through the same
		// DataSource.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) throws IOException {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		// Only XML mappers under persistence/mapping are loaded; a mapper placed elsewhere is not
		// registered, and its statements cannot be found.
		factory.setMapperLocations(new PathMatchingResourcePatternResolver()
				.getResources("classpath*:com/lc/ibps/bpmn/persistence/mapping/*.xml"));
		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		// Maps columns such as proc_inst_id onto properties such as procInstId without per-column
		// result maps.
		configuration.setMapUnderscoreToCamelCase(true);
		factory.setConfiguration(configuration);
		return factory;
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	/**
	 * The engine keeps its own tables up to date; no diagram is drawn, as a headless machine has
	 * no fonts.
	 */
	@Bean(destroyMethod = "close")
	public ProcessEngine processEngine(DataSource dataSource) {
		// Building the engine creates or upgrades its ACT_ tables, including the running execution
		// and task tables that ActExecution and ActTask update; close stops the engine when the
		// context shuts down.
		return ProcessEngineConfiguration.createStandaloneProcessEngineConfiguration()
				.setDataSource(dataSource)
				.setDatabaseSchemaUpdate(ProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE)
				.setCreateDiagramOnDeploy(false)
				.buildProcessEngine();
	}

	@Bean
	public RepositoryService repositoryService(ProcessEngine processEngine) {
		return processEngine.getRepositoryService();
	}

	@Bean
	public RuntimeService runtimeService(ProcessEngine processEngine) {
		return processEngine.getRuntimeService();
	}
}
