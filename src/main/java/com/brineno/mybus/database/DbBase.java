/*
 * Holds a default row limit of 10 that DbAdapter inherits.
 */
package com.brineno.mybus.database;

public class DbBase {

	protected final int defaultLimit = 10;
	
	public DbBase() {

	}

}
