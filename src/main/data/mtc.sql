-- The stop database that the app unpacks from assets/Chennai_mtc_zip (see the README to rebuild it).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE VERSION (VERSION TEXT);
INSERT INTO VERSION VALUES ('10');

-- Routes stop by stop, in _id order route by route.
CREATE TABLE route_stops (_id INTEGER PRIMARY KEY, route_id TEXT, stop_name TEXT, stop_number INTEGER);
INSERT INTO route_stops (route_id, stop_name, stop_number) VALUES
 ('21G', 'Broadway', 1), ('21G', 'CST', 2), ('21G', 'Egmore', 3), ('21G', 'Teynampet', 4),
 ('21G', 'Saidapet', 5), ('21G', 'Guindy', 6),
 ('47A', 'Guindy', 1), ('47A', 'Ashok Nagar', 2), ('47A', 'Vadapalani', 3), ('47A', 'Koyambedu', 4),
 ('23C', 'Egmore', 1), ('23C', 'Kilpauk', 2), ('23C', 'Anna Nagar', 3),
 ('15B', 'Anna Nagar', 1), ('15B', 'Koyambedu', 2), ('15B', 'Porur', 3);

-- The NMMT routes: the same routes as route_stops.
CREATE TABLE route_info_local (_id INTEGER PRIMARY KEY, route_id TEXT, stop_name TEXT, stop_number INTEGER);
INSERT INTO route_info_local SELECT * FROM route_stops;

CREATE TABLE route_info (_id INTEGER PRIMARY KEY, route_id TEXT, operator TEXT);
INSERT INTO route_info (route_id, operator) VALUES
 ('21G', 'MTC'), ('47A', 'MTC Deluxe'), ('23C', 'MTC'), ('15B', 'NMMT');

-- Stops with their places; "Central [CST]" is the stop that the routes name by its alias CST.
CREATE TABLE stops_list (_id INTEGER PRIMARY KEY, stop_name TEXT, lat REAL, longt REAL);
INSERT INTO stops_list (stop_name, lat, longt) VALUES
 ('Central [CST]', 13.0827, 80.2750), ('Egmore', 13.0732, 80.2609), ('Teynampet', 13.0400, 80.2500),
 ('Broadway', 13.0900, 80.2850), ('Guindy', 13.0067, 80.2206), ('Koyambedu', 13.0694, 80.1948),
 ('Porur', 13.0382, 80.1565);

-- Platforms of the two bus stations: bus_depo '1' is Majestic, '2' is Broadway.
CREATE TABLE plateform_info (_id INTEGER PRIMARY KEY, plateform_number TEXT, route_id TEXT, bus_depo TEXT);
INSERT INTO plateform_info (plateform_number, route_id, bus_depo) VALUES
 ('1', '21G', '1'), ('2', '47A', '1'), ('3', '15B', '1'),
 ('4', '23C', '2'), ('5', '21G', '2');
