CREATE TABLE IF NOT EXISTS codegen_variable (
	id_ VARCHAR(64) PRIMARY KEY,
	key_ VARCHAR(128),
	name_ VARCHAR(128),
	value_ VARCHAR(512),
	type_ VARCHAR(64),
	creator_ VARCHAR(64)
);

MERGE INTO codegen_variable (id_, key_, name_, value_, type_) KEY (id_) VALUES
	('builtin_author', 'author', '作者', 'ibps', 'global'),
	('builtin_company', 'company', '公司', 'lc', 'global'),
	('builtin_package', 'basePackage', '基础包名', 'com.lc.ibps', 'global');

CREATE TABLE IF NOT EXISTS form_template (
	id_ VARCHAR(64) PRIMARY KEY,
	key_ VARCHAR(128),
	name_ VARCHAR(256),
	type_ VARCHAR(64),
	content_ CLOB
);

CREATE TABLE IF NOT EXISTS ds_data_source (
	id_ VARCHAR(64) PRIMARY KEY,
	alias_ VARCHAR(128),
	name_ VARCHAR(256),
	db_type_ VARCHAR(32),
	url_ VARCHAR(512),
	username_ VARCHAR(128),
	password_ VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS form_dataset (
	id_ VARCHAR(64) PRIMARY KEY,
	key_ VARCHAR(128),
	name_ VARCHAR(256),
	type_id_ VARCHAR(64),
	type_ VARCHAR(32),
	ds_alias_ VARCHAR(128),
	external_ VARCHAR(8),
	from_ VARCHAR(256),
	sql_ CLOB,
	params_ CLOB
);
