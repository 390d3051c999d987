/*
 * Reads each city table row by row and turns consecutive rows into a stop graph. Each row's stop
 * is looked up by name or created, gains the row's route id, and is linked to the previous row's
 * stop when that stop already carries the current route. RouteFinder reads the resulting
 * name-to-stop map and edge set directly after loadAllCities. Stop ids come from one counter that
 * continues across tables.
 */
package com.fenvinia;

import android.content.Context;
import android.database.Cursor;

import com.ralrovik.model.database.BusDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RouteGraphBuilder {
	BusDatabase database;
	int nextId = 1;
	HashMap stopsByName;
	HashMap stopsByNameIndex;
	HashSet edges;

	RouteGraphBuilder(Context context) {
		this.database = BusDatabase.getInstance(context);
		this.stopsByName = new HashMap();
		this.stopsByNameIndex = new HashMap();
		this.edges = new HashSet();

	}

	private RouteEdge createEdge(Stop currentStop, Stop nextStop, String currentRoute) {

		RouteEdge edge = null;

		Set routeNode =  currentStop.getRoutes();
		// An edge is made only when the earlier stop already serves this row's route, so the last
		// stop of one route and the first stop of the next stay unlinked unless they share a
		// route.
		if(routeNode.contains(currentRoute)){
			edge = new RouteEdge(currentStop, nextStop, 1);
			this.edges.add(edge);	
		}
		return edge;
	}

	/**
	 * The id passed in is used only when the name is new, yet the caller advances the counter for
	 * every row.
	 */
	private Stop getOrCreateStop(int id, String busStopName, String routeId) {

		
		Stop stop = (Stop)this.stopsByNameIndex.get(busStopName);
		
		if(stop == null){
			stop = new Stop(id, busStopName);
		}
		stop.addRoute(routeId);
		return stop;
	}
	
    private void log( String msg ) {
    }
	
	public void loadAllCities() {
		
		String[] cityName = BusDatabase.getTableNames();
		for(String city : cityName) {
			Cursor routesCursor = this.database.getAllRows(city);
			this.buildGraph(routesCursor);
			routesCursor.close();
		}

	}
	public void buildGraph(Cursor routesCursor) {
		Stop previousStop;
		Stop currentStop;

		int nofRecords = routesCursor.getCount();
		int routeIDIndex = routesCursor
				.getColumnIndex("route_id");
		int busStopNameIndex = routesCursor
				.getColumnIndex("stop_name");

		// The first row only registers its stop, since it has no predecessor to link to.
		routesCursor.moveToFirst();
		String previousRouteId = routesCursor.getString(routeIDIndex);
		String previousStopName = routesCursor.getString(busStopNameIndex);
		
		previousStop = this.getOrCreateStop(this.nextId++, previousStopName, previousRouteId);
		this.stopsByNameIndex.put(previousStopName, previousStop);
		this.stopsByName.put(previousStopName, previousStop);
	
		for (int i = 1; i < nofRecords; i++) {
			routesCursor.moveToNext();
			String currentRouteId = routesCursor.getString(routeIDIndex);
			String currentStopName = routesCursor.getString(busStopNameIndex);
			log("[generate graph] routeid " + currentRouteId + " busStopName " + currentStopName);
			currentStop = this.getOrCreateStop(this.nextId++, currentStopName, currentRouteId);
			
			if(currentStop != null){
				
				this.stopsByNameIndex.put(currentStopName, currentStop);
				this.stopsByName.put(currentStopName, currentStop);
			
				RouteEdge edge = this.createEdge(previousStop, currentStop, currentRouteId);
				if(edge != null) {
					previousStop.addEdge(edge);
					currentStop.addEdge(edge);
				}
			} else {
				currentStop = previousStop;
			}
			previousStop = currentStop;
		}
		log("[generate graph] records " + nofRecords);

	}
}
