/*
 * Holds a stop's name, the route ids serving it and the edges touching it; neighbours are derived
 * from those edges on each call.
 */
package com.fenvinia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Stop {

	private int id;
	private String name;
	private Set routes;
	private Set edges;
	
	public Stop(int stopId, String stopName) {

		this.id = stopId;
		this.name = stopName;
		this.routes = new HashSet();
		this.edges = new HashSet();
	}

	public String getName() {
		return this.name;
	}


	public void addRoute(String routeId) {
		this.routes.add(routeId);
	}

	public void addEdge(RouteEdge edge) {
		this.edges.add(edge);
	}


	public Set getRoutes() {
		return this.routes;
	}
	
	/**
	 * Adds the other endpoint of each edge, skipping stops already listed, so each neighbour
	 * appears at most once.
	 */
	public List getAdjacentStops(){
		
		List stops =  new ArrayList();
		Iterator iterator = this.edges.iterator();

		while(iterator.hasNext()) {
			RouteEdge edge = (RouteEdge)iterator.next();
			if(edge.getEnd().getName() != this.getName() && !stops.contains(edge.getEnd())){
				stops.add(edge.getEnd());
			}
			if(edge.getStart().getName() != this.getName() && !stops.contains(edge.getStart())) {
				stops.add(edge.getStart());
			}
		}
		
		return stops;
	}
	
}
