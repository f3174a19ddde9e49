/*
 * Mutable holder for one private call entry, with one public field per stored column.
 */
package com.welvelix.privatespace.calllog.model;

/**
 * 私密空间通话记录实例
 * 
 */
public class CallLogRecord {
	public String number;
	public long date;
	
	public long duration;
	public int type;
	public boolean isNew;
	public String name;
	public String displayNumberType;
}
