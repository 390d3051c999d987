/*
 * Checked exception signalling that a stop name or a route could not be found.
 */
package com.fenvinia;

public class RouteNotFoundException extends Exception {

	public RouteNotFoundException(String error){
		super(error);
	}
	
}
