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

CREATE TABLE IF NOT EXISTS form_def (
	id_ VARCHAR(64) PRIMARY KEY,
	key_ VARCHAR(128),
	name_ VARCHAR(256),
	mode_ VARCHAR(32),
	bo_id_ VARCHAR(64),
	bo_code_ VARCHAR(128),
	type_id_ VARCHAR(64),
	data_ CLOB
);

CREATE TABLE IF NOT EXISTS form_custom_dialog (
	id_ VARCHAR(64) PRIMARY KEY,
	alias_ VARCHAR(128),
	name_ VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS bo_def (
	id_ VARCHAR(64) PRIMARY KEY,
	code_ VARCHAR(128),
	name_ VARCHAR(256),
	version_ INT,
	bo_type_ VARCHAR(32),
	ds_alias_ VARCHAR(128),
	parent_id_ VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cat_dictionary (
	id_ VARCHAR(64) PRIMARY KEY,
	type_key_ VARCHAR(128),
	name_ VARCHAR(256),
	key_ VARCHAR(128)
);

MERGE INTO cat_dictionary (id_, type_key_, name_, key_) KEY (id_) VALUES
	('layer_one', 'layerTemplate', '单列布局', 'oneColumn'),
	('layer_two', 'layerTemplate', '两列布局', 'twoColumn'),
	('sub_table', 'subTemplate', '表格', 'table'),
	('sub_block', 'subTemplate', '块', 'block');

CREATE TABLE IF NOT EXISTS form_data_template (
	id_ VARCHAR(64) PRIMARY KEY,
	key_ VARCHAR(128),
	name_ VARCHAR(256),
	form_key_ VARCHAR(128),
	data_ CLOB
);
