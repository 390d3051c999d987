/*
 * Finds a bus route between two named stops over a graph built once from every city table.
 * findRoute first checks whether origin and destination share a route id; if so, it asks the
 * database for the stops between them on that route. Otherwise it runs a shortest-path search
 * where each step costs 1 or 2, depending on whether the neighbour shares a route with the origin.
 * It then walks previous links back from the destination with buildPath and splits the result into
 * same-route segments with refinePath. The search state lives in fields of the single shared
 * instance and is cleared before findRoute returns a result.
 */
package com.fenvinia;

import android.content.Context;
import android.database.Cursor;

import com.fenvinia.path.PathStop;
import com.ralrovik.model.database.BusDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RouteFinder{

	private final HashMap stopsByName;    
    private final HashSet edges;
    /**
     * Stops reached but not yet settled, scanned linearly by selectMinimum; a stop enters at most
     * once per search.
     */
    private List unvisited;
    private Set visited;
    List path;
    private Stop destination;
    private Stop origin;
    /**
     * Best known cost from the origin for each stop; getWeight fills a missing entry with
     * Integer.MAX_VALUE.
     */
    HashMap weights;
    /**
     * Links each improved stop to the stop it was reached from; buildPath follows these back from
     * the destination.
     */
    HashMap previous;

   	 /**
   	  * Loads the full graph from every city table and opens the database, so the first getInstance
   	  * call carries all the loading cost.
   	  */
   	 private RouteFinder(Context context) {
		        RouteGraphBuilder builder = new RouteGraphBuilder(context);
		        database = BusDatabase.getInstance(context);
		        database.openDatabase();
		        builder.loadAllCities();
		        this.edges = builder.edges;
		        this.stopsByName = builder.stopsByName;
		        this.unvisited = new ArrayList();
		        this.visited = new HashSet();
		        this.weights = new HashMap();
		        this.previous = new HashMap();
		        this.path = new ArrayList();
	}

	private final BusDatabase database;
	
    private static RouteFinder instance;
    
    public static RouteFinder getInstance(Context context) {
        if(RouteFinder.instance == null) {
            RouteFinder.instance = new RouteFinder(context);
        }
        return RouteFinder.instance;
    }

    // Splits the path into segments whose first and last stops share a route
    private ArrayList refinePath(ArrayList path) {
		
		// Each pass tests path[forward] against path[backward], moving backward toward forward
		// until they share a route. For A,B,C,D where A and D share none but A and C share R1, A
		// gets [R1] and C ends a segment; C and D then share R2, and D is last, so D ends the
		// final segment.
		int backward = path.size() - 1;
		int forward = 0;

		while (true) {
			PathStop startStop = (PathStop) path.get(forward);
			Stop firstStop = startStop.getStop();
			
			PathStop endStop = (PathStop) path.get(backward);
			Stop secondStop = endStop.getStop();
			
			// FOR TRAVERSING FROM BACK
			List _routes = commonRoutes(firstStop, secondStop);
			// Marking happens on every pass, so the stop that ends one segment also starts the
			// next.
			startStop.setSegmentStart(true);
			log("printPath:: From 1" + firstStop.getName() + "   to  " + secondStop.getName());
			if(_routes.size() > 0){
				log("printPath:: From 2" + firstStop.getName() + "   to  " + secondStop.getName());
				startStop.setRoutes(_routes);
				if(backward >= path.size() - 1) {
					((PathStop) path.get(path.size() - 1)).setSegmentEnd(true);
					return path;
				}
				endStop.setSegmentEnd(true);
				log("");
				forward = backward;
				backward = path.size() - 1;
			}else{
				backward--;
			}
		}
	}

    private void log( String msg ){
	}

	private ArrayList buildPath() {
		
		// The previous links lead back from the destination to the origin. Reversing the list puts
		// the origin first. If the destination was never reached, the list holds only the
		// destination.
		Stop point = destination;

		ArrayList path = new ArrayList();
		path.add(new PathStop(point));
		while (previous.get(point) != null) {
			point = (Stop) previous.get(point);
			path.add(new PathStop(point));
		}

		log("getPathRouteList +  --> " + path.size());
		Collections.reverse(path);
		return path;
	}    

    private ArrayList commonRoutes(Stop from, Stop to) {
		
		 log("routeIdCommon Compairing "  + from.getName() + " | " + to.getName() );

		 
		Set _firstStopRoutes = from.getRoutes();
		Set _secondStopRoutes = to.getRoutes();

		Iterator iterator = _secondStopRoutes.iterator();
		ArrayList routeIdCommon = new ArrayList();
		while(iterator.hasNext()){
			 String s = (String)iterator.next();
			 
			 if (_firstStopRoutes.contains(s)){
				 routeIdCommon.add(s);
				 log("  " + s );
			 }
		}
		return routeIdCommon;
	}

    
    /**
     * Costs 1 when the stop shares a route with the origin, otherwise 2. This
     * favours stops on routes that serve the origin.
     */
    int routeWeight(Stop currentNode, Stop adjacentNode) {

		Stop originNode = this.origin;
		
		Set weightNodeRoutes =  currentNode.getRoutes();

		int minWeight = 2;
    	for( String route : (Set<String>) originNode.getRoutes()){

			if(weightNodeRoutes.contains(route)) {
				minWeight = 1;
			}
		}

    	return minWeight;
	}

   
	Stop selectMinimum() {

		Stop minimum = null;
		int min = Integer.MAX_VALUE;
		
		// Only a strictly smaller weight replaces the choice, so ties go to the stop queued
		// earliest; every queued stop already has a weight entry.
		for (Stop vertex : (List<Stop>) this.unvisited) {
			int currentWeight = (Integer) this.weights.get(vertex);
			
			log("findMinimal MIN WeIGHT  comparing  " + vertex.getName() + " "  + currentWeight + "   " + min );
			if (currentWeight < min) {
				log("findMinimal MIN WeIGHT   " + vertex.getName() + " "  + currentWeight  );
				min = currentWeight;
				minimum = vertex;
			}
			log("findMinimal MIN WeIGHT  set  " + vertex.getName() + " "  + currentWeight );
		}
		log("findMinimal MIN WeIGHT returing  " + minimum.getName() + " "  + min  );
		return minimum;
	}
	

	
    public ArrayList findRoute(String from_StopName, String to_StopName, String city)
			throws RouteNotFoundException {
		
		int forwardTraverse = 0;
		// The origin is seeded with cost 0 and queued before the null check, so the failure branch
		// clears both.
		this.weights.put(this.stopsByName.get(from_StopName),
				forwardTraverse);
		this.unvisited.add(this.stopsByName.get(from_StopName));

		this.destination = (Stop) this.stopsByName.get(to_StopName);
		this.origin = (Stop) this.stopsByName.get(from_StopName);

		if (this.origin == null || this.destination == null) {
			this.weights.clear();
			this.unvisited.clear();
			throw new RouteNotFoundException("Stop Name not found");
		}
		
		List commonRoutes = commonRoutes(this.origin,
				this.destination);
		ArrayList resultArray = null;

				
		// A shared route between origin and destination skips the graph search entirely.
		if (commonRoutes.size() <= 0) {
					// SEARCH FOR ROUTE - SEARCHING IN-DIRECT SITUATION
				    log(" SEARCHING IN-DIRECT" );

					while (unvisited.size() > 0) {
						Stop _minNodeVertex = selectMinimum();
						visited.add(_minNodeVertex);

						// Records settle order only; the returned path is rebuilt from previous
						// links instead.
						this.path.add(_minNodeVertex);
						
						if (_minNodeVertex == this.destination) {
							log("  DEST FOUND " + _minNodeVertex.getName() + "  " + this.path.size());
							break;
						}							
						
						log(" MINIMUM NODE RETURNS   " +  _minNodeVertex.getName());
						this.relaxNeighbors(_minNodeVertex);
						unvisited.remove(_minNodeVertex);

					}

					// A destination that was never reached leaves resultArray null.
					if (visited.contains(this.destination))
						resultArray = refinePath(buildPath());
		} else {
					log(" DIRECT ROUTE FOUND" );
					resultArray = new ArrayList();
					// The first row is skipped in favour of the origin lookup, and the last row becomes
					// the segment end. A single row, when origin and destination are one stop, is both.
					Cursor weightSearch = database.getStopsBetween(city, (String) commonRoutes.get(0), from_StopName, to_StopName);
					int columnIndex = weightSearch
							.getColumnIndex("stop_name");
					
					PathStop _startStop = new PathStop((Stop) this.stopsByName.get(from_StopName));
					
					_startStop.setSegmentStart(true);
					_startStop.setRoutes(commonRoutes);
					weightSearch.moveToNext();
		
					resultArray.add(0, _startStop);
					
					// Rows 1 through count-2 become the middle stops; with 4 rows, rows 1 and 2
					// are added and row 3 is read below as the last stop.
					for (int k = 1; k < weightSearch.getCount() - 1; k++) {
						weightSearch.moveToNext();
						Stop middleStop = (Stop) this.stopsByName
						.get(weightSearch.getString(columnIndex));

								PathStop busDataMiddle = new PathStop(middleStop);

						resultArray.add(busDataMiddle);
					}
			
					weightSearch.moveToLast();
					
					Stop lastStop = (Stop) this.stopsByName
							.get(weightSearch.getString(columnIndex));
					
					PathStop busDataLast = new PathStop(lastStop);
					busDataLast.setSegmentEnd(true);
					resultArray.add(busDataLast);
					weightSearch.close();

				}

				// Resets all search state on the shared instance so the next call begins empty.
				this.unvisited.clear();
				this.visited.clear();
				this.previous.clear();
				this.path.clear();
				this.weights.clear();

				if (resultArray == null)
					throw new RouteNotFoundException("No route between the stops");
				return resultArray;
    }

	/*
	 * Lowers the weights of the stops adjacent to sourceNode where possible
	 * and queues the ones not yet seen for traversal.
	 */

	void relaxNeighbors(Stop sourceNode) {

		Stop adjacentNode;
		ArrayList weightNodes = (ArrayList) sourceNode.getAdjacentStops();
			
		log("findAdjacent Stop " +  weightNodes.size() + "   " +  sourceNode.getName() + "  " + this.weights.get(sourceNode));
		for (int i = 0; i < weightNodes.size(); i++) {

			Stop vertex = (Stop) weightNodes.get(i);
			log("findAdjacent Stop " + vertex.getName());
			adjacentNode = vertex;

			int adjacentDist = getWeight(adjacentNode);
			int currentDist = getWeight(sourceNode);

			log(" weight " +  adjacentDist );
			
			int weight = this.routeWeight(adjacentNode, sourceNode);
			// For example, a source at 3 and an unseen neighbour at Integer.MAX_VALUE that shares
			// a route with the origin gives 4, and the neighbour's previous link points to the
			// source.
			if (adjacentDist > currentDist + weight) {
				this.weights.put(adjacentNode, currentDist + weight);
				this.previous.put(adjacentNode, sourceNode);
			}
			
			log(" weight " +  getWeight(adjacentNode) );
			
			
			// A stop already settled or queued is not queued again, though its cost may still drop
			// above.
			if (this.visited.contains(adjacentNode) ||  this.unvisited.contains(adjacentNode)) 
			continue;
				
				log( "                  Adding for traversal " + adjacentNode.getName()  );
				unvisited.add(adjacentNode);
				
		}
	}

	 /**
	  * An unknown stop is stored with Integer.MAX_VALUE, so later comparisons find an entry.
	  */
	 int getWeight(Stop destination) {
			
			int cost;
			if (this.weights.get(destination) == null) {
				this.weights.put(destination, Integer.MAX_VALUE);
				cost = Integer.MAX_VALUE;
			} else
				cost = (Integer) this.weights.get(destination);
			return cost;

	}
}
