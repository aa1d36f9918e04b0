// Replaces the maker's unpublished library class: the SQL dialect of a database type (the metadata here is read through JDBC, the same for every type).
package com.lc.ibps.base.db.mybatis;

public class Dialect {
}
