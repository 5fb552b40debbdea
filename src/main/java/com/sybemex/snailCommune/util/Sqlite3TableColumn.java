/*
 * Immutable holder pairing a column name, its type and a value; all three are set once in the
 * constructor and only read afterwards.
 */
package com.sybemex.snailCommune.util;

/**
 * 表的一列：列名、类型和值，用作查询的Where条件
 */
public class Sqlite3TableColumn {

	private String columnName;

	private Sqlite3TableColumnType columnType;

	private Object columnValue;

	public Sqlite3TableColumn(String columnName, Sqlite3TableColumnType columnType, Object columnValue) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnValue = columnValue;
	}

	public String getColumnName() {
		return columnName;
	}

	public Sqlite3TableColumnType getColumnType() {
		return columnType;
	}

	public Object getColumnValue() {
		return columnValue;
	}
}
