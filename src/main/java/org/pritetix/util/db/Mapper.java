/*
 * Converts booleans to 0/1 integers for the database and back.
 */
package org.pritetix.util.db;

public class Mapper {

	
	/**
	 * Null is stored as 0, like false.
	 */
	public static int booleanToInt(Boolean value) {
		if(value != null && value.booleanValue()) {
			return 1;
		} 
		return 0;
	}
	
	/**
	 * Any nonzero value, such as 2 or -1, reads as true.
	 */
	public static boolean booleanFromInt(int value) {
		return value != 0;
	}
	
	
}
