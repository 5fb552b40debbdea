/*
 * Names the four SQLite column storage types: integer, text, float and blob.
 */
package com.sybemex.snailCommune.util;

public enum Sqlite3TableColumnType {
	/** 
	  *     int
	  */    
	SQLITE3_INT,
	/** 
	  *    string
	  */  
	SQLITE3_TEXT,
	/** 
	  *    float
	  */    
	SQLITE3_FLOAT,
	/** 
	  *    blob
	  */  
	SQLITE3_BLOB;
}
