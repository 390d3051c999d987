package com.fenvinia.path;

import com.fenvinia.Stop;

import java.util.List;

/**
 * A stop on a found path. RouteFinder marks where each segment of one bus starts and ends and
 * gives the segment's start the routes that serve it; RouteResults shows it from these.
 */
public class PathStop {

	private final Stop stop;
	private boolean segmentStart;
	private boolean segmentEnd;
	private List routes;

	public PathStop(Stop stop) {
		this.stop = stop;
	}

	public Stop getStop() {
		return this.stop;
	}

	public void setSegmentStart(boolean segmentStart) {
		this.segmentStart = segmentStart;
	}

	public void setSegmentEnd(boolean segmentEnd) {
		this.segmentEnd = segmentEnd;
	}

	public void setRoutes(List routes) {
		this.routes = routes;
	}

	public boolean hasRoutes() {
		return this.routes != null && this.routes.size() > 0;
	}

	public List getRouteIds() {
		return this.routes;
	}

	/**
	 * A terminal stop is one that ends a segment.
	 */
	public boolean isTerminal() {
		return this.segmentEnd;
	}
}
