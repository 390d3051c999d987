/*
 * Joins a start stop to an end stop with a weight; Stop uses both endpoints to find its
 * neighbours.
 */
package com.fenvinia;

public class RouteEdge {

	private Stop start;
    private int weight;
    private Stop end;
        
    public RouteEdge(Stop start, Stop stop, int weight) {
        this.start = start;
        this.end = stop;
        this.weight = weight;
    }
    
    public Stop getStart() {
        return this.start;
    }

    
    public Stop getEnd() {
        return this.end;
    }
    
 
}
