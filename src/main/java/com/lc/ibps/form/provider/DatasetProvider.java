/*
 * Serves dataset management operations: paged query, lookup by id or key, tree building, save,
 * batch delete, category assignment, and listing of data sources, tables, views and columns, plus
 * checking dataset SQL. Public methods catch exceptions from their work and return an APIResult
 * with the ERROR_FORM_DATASET state, its text and the exception message as cause, instead of
 * throwing. When a request marks its source external with "Y", the alias is resolved through
 * dataSourceSetService and set in the thread-bound DbContextHolder before querying. The holder is
 * cleared in a finally block so the setting does not outlive the call.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.ds.persistence.entity.DataSourcePo;
import com.lc.ibps.common.ds.persistence.service.DataSourceSetService;
import com.lc.ibps.form.api.DatasetMgrService;
import com.lc.ibps.form.api.DatasetService;
import com.lc.ibps.form.data.constants.DatasetType;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;
import com.lc.ibps.form.vo.DatasetVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "数据集管理" }, value = "数据集管理")
@Service
public class DatasetProvider extends GenericProvider implements DatasetService, DatasetMgrService {

    // Loads, queries and creates dataset domain objects; most endpoints delegate their persistence
    // work here.
    @Resource
    private DatasetRepository datasetRepository;

    // Supplies the full list of configured data sources for getAllDataSourceVo.
    @Resource
	private IDataSource idataSource;

    // Default table metadata reader, used by tableOrViewList when no alias is given or the alias
    // is the default one.
    @Resource
	private ITableMeta tableMeta;

    // Resolves a data source alias to its record, which carries the database type; an empty result
    // is treated as an unknown alias.
    @Resource
    private DataSourceSetService dataSourceSetService;

    // Shared by validate, the SQL branch of queryColumnList and the view and table metadata
    // helpers, which get it injected before use.
    @Resource
    private JdbcTemplate jdbcTemplate;

    @ApiOperation(value = "数据集列表(分页条件查询)数据", notes = "数据集列表(分页条件查询)数据")
    @Override
	public APIResult<APIPageList<DatasetPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) throws Exception {
    	APIResult<APIPageList<DatasetPo>> result = new APIResult<APIPageList<DatasetPo>>();
		try {
		    // getQuerFilter is inherited from GenericProvider and turns the request JSON into the
		    // filter passed to the repository.
		    QueryFilter queryFilter = getQuerFilter(request);
	        List<DatasetPo> datasetPos = datasetRepository.query(queryFilter);

	        // Wraps the repository's list in the page structure returned to the caller.
	        APIPageList<DatasetPo> pageList = getAPIPageList(datasetPos);
			result.setData(pageList);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/query", e);
		}
		return result;
	}

    @ApiOperation(value = "根据数据集key构建树", notes = "根据数据集key构建树")
    @Override
	public APIResult<List<DatasetTreeVo>> buildTree(@ApiParam(name = "datasetKey", value = "数据集KEY", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey) throws Exception {
    	APIResult<List<DatasetTreeVo>> result = new APIResult<List<DatasetTreeVo>>();
		try {
			// If no dataset has this key and null comes back, po.getType() throws, and the catch
			// turns that into an error result.
			DatasetPo po = datasetRepository.getDatasetByKey(datasetKey);
			// The builder strategy is chosen by the dataset's type and receives the dataset before
			// getTree is called on it.
			IDatasetBuilderStrategy datasetBuilderStrategy = DatasetBuilderStrategyFactory.get(po.getType());
			datasetBuilderStrategy.setDatasetPo(po);
			List<DatasetTreeVo> datasetTreeVos = datasetBuilderStrategy.getTree();

			result.setData(datasetTreeVos);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/buildTree", e);
		}
		return result;
	}

    @ApiOperation(value = "根据传入id查询，并返回数据集信息", notes = "根据传入id查询，并返回数据集信息")
    @Override
	public APIResult<DatasetPo> get(@ApiParam(name = "datasetId", value = "数据集id", required = true) @RequestParam(name = "datasetId", required = true) String datasetId) throws Exception {
    	APIResult<DatasetPo> result = new APIResult<DatasetPo>();
		try {
			DatasetPo datasetPo = datasetRepository.get(datasetId);
			result.setData(datasetPo);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/get", e);
		}
		return result;
	}

    @ApiOperation(value = "获取全部数据源", notes = "获取全部数据源")
    @Override
	public APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception {
    	APIResult<List<DataSourceVo>> result = new APIResult<List<DataSourceVo>>();
    	try {
    		// Returns every data source idataSource knows; no filtering happens here.
    		List<DataSourceVo> dataSourceList = idataSource.getAllDataSourceVo();
    		result.setData(dataSourceList);
    	} catch (Exception e) {
    		result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
    		result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/findAllDataSourceVo", e);
    	}
    	return result;
    }

    @ApiOperation(value = "获取表列表", notes = "获取表列表")
    @Override
	public APIResult<List<Map<String, String>>> tableOrViewList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo, BindingResult validatorResult) throws Exception {
    	APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
    	List<Map<String, String>> rs = null;
    	try {
    		// Any type other than the table key, including null, takes the view branch below.
    		boolean isTable = DatasetType.TABLE.key().equals(datasetVo.getType());
    		Map<String, String> map = new HashMap<>();
    		// Starts from the default database type; only an external, non-default alias replaces
    		// it.
    		String dbType = DataSourceUtil.getDefaultDbType();
    		String dsAlias = datasetVo.getDsAlias();
    		String from = datasetVo.getFrom();
    		// A null alias gives false here, so it counts as non-default.
    		boolean isDefalut = DataSourceUtil.getDefaultDsAlias().equals(dsAlias);
    		// Example: external "Y" with an unknown alias throws, and the catch reports the
    		// message. External "N" with alias "x" keeps the default dbType and does not switch
    		// the context.
    		if ("Y".equals(datasetVo.getExternal()) && !isDefalut) {
			    DataSourcePo dsPo = dataSourceSetService.getByAlias(dsAlias);
                if (BeanUtils.isEmpty(dsPo)) {
                    throw new RuntimeException("校验失败，数据源【" + dsAlias + "】不存在！");
                }
				dbType = dsPo.getDbType();
                DbContextHolder.setDataSource(dsAlias, dbType);
            }

            if (isTable) {
    			ITableMeta tableMeta = this.tableMeta;
    			// This check does not look at the external flag. In the "N"/"x" case above, table
    			// metadata is still taken from alias "x".
    			if (StringUtil.isNotEmpty(dsAlias) && !isDefalut) {
    				tableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
    			}
    			// The from value is passed as the name argument; the result maps names for
    			// TableDataBuilder.
    			map = tableMeta.getTablesByName(from);
    			DbContextHolder.clearDataSource();
            }else{
    			// Views are read with a view operator built for dbType and the shared
    			// jdbcTemplate.
    			IViewOperator dbView = getIViewOperatorAfterSetDT(dbType);
    			List<String> views = dbView.getViews(from);
    			// Each view name is stored as both key and value so both branches hand buildTable
    			// the same map shape.
    			for (String view : views) {
    				map.put(view, view);
    			}
            }
    		// Converts the name map into the list-of-maps form returned to the caller.
    		rs = TableDataBuilder.buildTable(map);
    		result.setData(rs);
    	} catch (Exception e) {
    		result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
    		result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/tableOrViewList", e);
    	}finally{
            DbContextHolder.clearDataSource();
        }
    	return result;
    }

    @ApiOperation(value = "获取数据集树结构", notes = "根据数据集key获取数据集树结构")
    @Override
	public APIResult<String> getDatasetTree(@ApiParam(name = "datasetKey", value = "数据集key", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey) throws Exception {
    	APIResult<String> result = new APIResult<String>();
    	try {
    		// The dataset structure for the key is serialized with toString to give the JSON
    		// string returned as data.
    		String datasetJson = DatasetBuilder.getDatasetJson(datasetKey).toString();
			result.setData(datasetJson);
    	} catch (Exception e) {
    		result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
    		result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/getDatasetTree", e);
    	}
    	return result;
    }

    @ApiOperation(value = "保存", notes = "保存数据集信息")
    @Override
	public APIResult<Void> save(@ApiParam(name = "datasetPo", value = "数据集Po对象", required = true) @RequestBody(required = true) DatasetPo datasetPo, BindingResult validatorResult) throws Exception {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			// The return value of isAliasExist is discarded; only an exception from it stops the
			// save.
			datasetRepository.isAliasExist(datasetPo.getId(), datasetPo.getKey());
			Dataset dataset = datasetRepository.newInstance(datasetPo);
			dataset.save();
			result.setMessage("保存数据集成功");
			// The id handed back is read from datasetPo after dataset.save() has run.
			result.addVariable("id", datasetPo.getId());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/save", e);
		}
		return result;
	}

    // Builds a view operator for the given database type and gives it the shared jdbcTemplate and
    // that type's dialect. Any failure is rethrown unchecked with the same message and the
    // original cause.
    private IViewOperator getIViewOperatorAfterSetDT(String dbType) {
    	IViewOperator iViewOperator = null;
    	try {
    		iViewOperator = DatabaseFactory.getViewOperator(dbType);
			Dialect dialect = DatabaseFactory.getDialect(dbType);
    		iViewOperator.setJdbcTemplate(jdbcTemplate);
    		iViewOperator.setDialect(dialect);
    	} catch (Exception e) {
    		throw new RuntimeException(e.getMessage(), e);
    	}
    	return iViewOperator;
    }

    // Same wiring as getIViewOperatorAfterSetDT, but for table metadata; queryColumnList uses it
    // for the "table" type.
    private BaseTableMeta getBaseTableMetaAfterSetDT(String dbType) {
    	BaseTableMeta baseTableMeta = null;
    	try {
    		baseTableMeta = DatabaseFactory.getTableMetaByDbType(dbType);
    		Dialect dialect = DatabaseFactory.getDialect(dbType);
    		baseTableMeta.setJdbcTemplate(jdbcTemplate);
    		baseTableMeta.setDialect(dialect);
    	} catch (Exception e) {
    		throw new RuntimeException(e.getMessage(), e);
    	}
    	return baseTableMeta;
    }

    @ApiOperation(value = "删除(批量)", notes = "删除数据集记录")
    @Override
	public APIResult<Void> remove(@ApiParam(name = "datasetIds", value = "数据集ids", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds) throws Exception {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			// A blank domain instance is created only to run the batch delete over all given ids.
			Dataset dataset = datasetRepository.newInstance();
			dataset.deleteByIds(datasetIds);
			result.setMessage("删除数据集成功");
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/remove", e);
		}
		return result;
	}

    @ApiOperation(value = "sql语句校验", notes = "sql语句校验")
    @Override
	public APIResult<String> validate(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo, BindingResult validatorResult) throws Exception {
    	APIResult<String> result = new APIResult<String>();
    	String message = null;
    	// "0" means the check failed and "1" means it passed. Rejections before the query leave
    	// the state untouched, so callers must read data and message, not only state.
    	String data = String.valueOf(0);
    	// Empty or null params become an empty JSON array before buildSql merges them into the
    	// statement.
    	String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
    	try {
        	String sql = datasetVo.getSql();
        	String dsAlias = datasetVo.getDsAlias();
        	// The prefix check is case-insensitive but not trimmed: "  select 1" and "with t as
        	// (...) select ..." are both rejected. A null sql throws and lands in the catch.
        	if(!sql.toLowerCase().startsWith("select")){
                message = "校验失败，SQL不是查询语句！";
                logger.error(message);
                result.setMessage(message);
				result.setData(data);
				return result;
            }
			// Only external sources need a resolved alias; otherwise the query runs on the current
			// context. The early returns below still pass through the finally block.
			if ("Y".equals(datasetVo.getExternal())) {
				if(StringUtil.isEmpty(dsAlias)){
					message = "校验失败，数据源为空！";
					logger.error(message);
					result.setMessage(message);
					result.setData(data);
					return result;
				}
			    DataSourcePo dsPo = dataSourceSetService.getByAlias(dsAlias);
				if(BeanUtils.isEmpty(dsPo)){
					message = "校验失败，数据源【" + dsAlias + "】不存在！";
					logger.error(message);
					result.setMessage(message);
					result.setData(data);
					return result;
				}
				DbContextHolder.setDataSource(dsAlias, dsPo.getDbType());
            }
			// Placeholders are filled from params so the statement can run for the check.
			sql = DatasetBuilder.buildSql(sql, params);
			// Runs the full query and discards the rows; any SQL error goes to the catch with data
			// still "0".
			jdbcTemplate.queryForList(sql);
			data = String.valueOf(1);
			result.setMessage("校验成功");
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/validate", e);
		}finally{
			DbContextHolder.clearDataSource();
		}
		return result;
	}

    @ApiOperation(value = "获取字段列表", notes = "获取字段列表")
    @Override
	public APIResult<List<Map<String, String>>> columnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo, BindingResult validatorResult) throws Exception {
    	APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
    	try {
    		// Column errors from queryColumnList arrive as RuntimeException and become the error
    		// result here.
    		List<Map<String, String>> rs = queryColumnList(datasetVo);
    		result.setData(rs);
    	} catch (Exception e) {
    		result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
    		result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/columnList", e);
    	}
    	return result;
    }

    @ApiOperation(value = "获取字段", notes = "获取字段")
    @Override
	public APIResult<List<Map<String, String>>> findColumnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true)  DatasetVo datasetVo, BindingResult validatorResult) throws Exception {
    	APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
    	String datasetKey = datasetVo.getDatasetKey();
    	try {
    		// Column details come from the stored dataset for the key, not from the request.
    		DatasetVo vo = datasetRepository.getDatasetByKey(datasetKey);
    		// Only queryName is copied from the request; its type, sql, alias and external flag
    		// are ignored.
    		vo.setQueryName(datasetVo.getQueryName());
    		List<Map<String, String>> rs = queryColumnList(vo);
    		result.setData(rs);
    	} catch (Exception e) {
    		result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
    		result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/getColumnList", e);
    	}
    	return result;
    }

	private List<Map<String, String>> queryColumnList(DatasetVo datasetVo) {
		List<Map<String, String>> rs = null;
		String message = null;
		// Defaults to the db.dbType property; an external alias overrides it below.
		String dbType = AppUtil.getProperty("db.dbType");
		String dsAlias = datasetVo.getDsAlias();
    	String type = datasetVo.getType();
    	String from = datasetVo.getFrom();
    	String sql = datasetVo.getSql();
    	String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
    	String queryName =  datasetVo.getQueryName();
		try {
			// Validation failures throw IllegalArgumentException after setting message, so the
			// catch keeps that exact text instead of prefixing it.
			if ("Y".equals(datasetVo.getExternal())) {
				if(StringUtil.isEmpty(dsAlias)){
					message = "获取字段列表失败，数据源为空！";
					logger.error(message);
					throw new IllegalArgumentException(message);
				}
			    DataSourcePo dsPo = dataSourceSetService.getByAlias(dsAlias);
				if(BeanUtils.isEmpty(dsPo)){
					message = "获取字段列表失败，数据源【" + dsAlias + "】不存在！";
					logger.error(message);
					throw new IllegalArgumentException(message);
				}
				dbType = dsPo.getDbType();
				DbContextHolder.setDataSource(dsAlias, dbType);
			}

			// Type is compared with the literal strings "table" and "view". Any other value,
			// including null, is treated as SQL.
			if ("table".equals(type)) {
				BaseTableMeta meta = getBaseTableMetaAfterSetDT(dbType);
				List<Column> fieldList = meta.getColumnsByTableName(from);
				rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
			} else if("view".equals(type)) {
				IViewOperator dbView = getIViewOperatorAfterSetDT(dbType);
				Table table = dbView.getModelByViewName(from);
				List<Column> fieldList = table.getColumnList();
				rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
			}else{
				// The stored SQL is filled from params and run. Column names and comments are
				// taken from the row set metadata.
				sql = DatasetBuilder.buildSql(sql, params);
				SqlRowSet rowSet = jdbcTemplate.queryForRowSet(sql);
				SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
				rs = TableDataBuilder.buildColumnByComment(rowSetMetaData, queryName);
			}
		} catch (Exception e) {
			// Example: unknown alias "x" keeps the "数据源【x】不存在！" text, while a JDBC error gets
			// "获取字段列表失败，" plus its message.
			message = StringUtil.isNotEmpty(message) ? message : "获取字段列表失败，" + e.getMessage();
			logger.error(message, e);
			throw new RuntimeException(message, e);
		}finally{
			// Clears the context on success and failure alike, so a thread reused later does not
			// keep the external source.
			DbContextHolder.clearDataSource();
		}
		return rs;
	}

    @ApiOperation(value = "设置分类", notes = "设置分类")
    @Override
	public APIResult<Void> setCategory(@ApiParam(name = "typeId", value = "分类id", required = true) @RequestParam(name = "typeId", required = true) String typeId,
									   @ApiParam(name = "datasetIds", value = "数据集id数组", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds) throws Exception {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			// Arrays.asList gives a fixed-size view over the request array, passed with typeId to
			// the domain update.
			List<String> defIdList = Arrays.asList(datasetIds);
			Dataset dataSetDomain = datasetRepository.newInstance();
			dataSetDomain.updateDefineType(typeId, defIdList);
			result.setMessage("设置分类成功!");
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
        	result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
        	result.setCause(e.getMessage());
        	logger.error("/data/dataset/setCategory", e);
		}
		return result;
	}
}
