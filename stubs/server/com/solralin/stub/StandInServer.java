/*
 * Serves JSON to GET requests on a loopback port that the system picks, routing by path prefix
 * either to the mobile-API handlers, whose results are wrapped in the
 * ErrorCode/ErrorDescription/Result envelope built by ok and error, or to the map handlers, which
 * answer in Google's status/results shape. The {D+n} tokens are replaced with ISO dates before the
 * data file is parsed, so the flight dates move with the day the server starts. Every request runs
 * under the instance lock that pushToken and replaceData also take, so the users map, the shared
 * id counter and the data object change one call at a time. Mobile calls outside the first switch
 * need a token handed out by RegisterUser or ReplaceMobileToken, and an unknown one gets error 2.
 * An unknown path gets a 404 with the envelope, and any runtime exception gets error -1 with HTTP
 * 200.
 */
package com.solralin.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in, on 127.0.0.1, for the two servers that the app talks to: the airport's mobile API
 * (the paths under MobileApi/ that IAANetworkManager builds, answered in the
 * {"ErrorCode","ErrorDescription","Result"} envelope of the app's data classes) and the Google
 * Maps web services (geocode, place details, distance matrix and directions under maps/api/).
 * Flights, info pages, services and a small gazetteer come from stubs/server/standin-data.json,
 * read relative to the working directory, where "{D+n}" stands for the date n days from today.
 * Users, with their itineraries and tasks, are kept in memory per mobile token.
 */
public class StandInServer {

    /** the app version that CheckAppVersion calls current; an older one gets UpdateRequired */
    public volatile String latestVersion = "2.9";

    private static final Gson GSON = new Gson();
    private static final int UNKNOWN_TOKEN = 2;         // one of the codes that send the app back to registration
    private static final int UNKNOWN_ITINERARY = 20;    // the app then removes its current itinerary
    private static final int NOT_FOUND = 23;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    private int nextId = 100;

    private static class User {
        int language;
        String pushToken;
        final List<JsonObject> itineraries = new ArrayList<>();
        final List<JsonObject> tasks = new ArrayList<>();
    }

    private StandInServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\\{D([+-]\\d+)\\}").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find())
                m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
            m.appendTail(sb);
            return new StandInServer(JsonParser.parseString(sb.toString()).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String serverUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/MobileApi/";
    }

    public String googleUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/maps/api/";
    }

    /** the push token last sent with a mobile token (registration or UpdatePushToken); null for an unknown token */
    public synchronized String pushToken(String mobileToken) {
        User user = users.get(mobileToken);
        return user == null ? null : user.pushToken;
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces one entry of the data file (e.g. an empty "messageBoard") until put back; returns the old one. */
    public synchronized JsonElement replaceData(String key, JsonElement value) {
        JsonElement old = data.get(key);
        data.add(key, value);
        return old;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        JsonElement reply;
        try {
            reply = path.startsWith("/MobileApi/") ? mobileApi(path.substring(11), q)
                    : path.startsWith("/maps/api/") ? maps(path.substring(10), q) : null;
        } catch (RuntimeException e) {
            // A malformed query to a maps path, such as a missing origin, also ends here, so the
            // client receives the mobile API's ErrorCode envelope with HTTP 200, unlike the Google
            // service, which answers with a status field such as INVALID_REQUEST.
            reply = error(-1, e.toString());
        }
        byte[] body = (reply == null ? error(404, "Unknown path " + path) : reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /******************************** the app's server ********************************/

    private JsonElement mobileApi(String op, Map<String, String> q) {
        switch (op) {
            case "RegisterUser": {
                User user = new User();
                user.language = num(q, "languageId");
                user.pushToken = q.get("pushToken");
                String token = UUID.randomUUID().toString();
                users.put(token, user);
                return ok(token);
            }
            case "CheckAppVersion": {
                JsonObject version = new JsonObject();
                version.addProperty("CurrentVersionNumber", latestVersion);
                version.addProperty("CurrentVersionDate", LocalDate.now() + "T00:00:00");
                version.addProperty("RecentVersionNumber", latestVersion);
                version.addProperty("RecentVersionDate", LocalDate.now() + "T00:00:00");
                version.addProperty("UpdateRequired", compareVersions(q.get("version"), latestVersion) < 0);
                return ok(version);
            }
            case "GetFlightById": return ok(first(list("flights"), "Id", q.get("flightId")));
            case "GetFlightByRecordNumber": return ok(first(list("flights"), "RecordNumber", q.get("recordNumber")));
            case "GetFlightList": return ok(flightList(q, f -> true));
            case "SearchFlights": return ok(flightList(q, f -> searchMatches(f, q)));
            case "GetLatestDate": {
                String latest = list("flights").stream().map(f -> str(f, "ScheduleTime").substring(0, 10)).max(String::compareTo).orElse("");
                return ok(latest + "T00:00:00");
            }
            case "GetLocationsList": return ok(page(list("locations"), q));
            case "GetGeneralInfo": return ok(first(list("generalInfo"), "ID", q.get("infoId")));
            case "GetSubjects": return ok(data.get("subjects"));
            case "GetMessageBoard": return ok(data.get("messageBoard"));
            case "GetPhones": return ok(data.get("phones"));
            case "GetSites": return ok(data.get("sites"));
            case "GetParkings": return ok(data.get("parkings"));
            case "GetAirCompanies": return ok(data.get("airCompanies"));
            case "GetGroundCompany": {
                JsonObject airCompany = first(list("airCompanies"), "ID", q.get("airCompanyId"));
                return ok(airCompany == null ? null : first(list("groundCompanies"), "ID", str(airCompany, "GndCompID")));
            }
            case "GetBusinessType": return ok(data.get("businessTypes"));
            case "GetCategories": return ok(filter(list("categories"), c -> str(c, "BuissnessType").equals(q.get("businessType"))));
            case "GetBusiness": return ok(filter(list("businesses"), b -> inCategory(b, q.get("categoryId"))));
            case "GetBusinessDetails": return ok(filter(list("businesses"), b -> str(b, "ID").equals(q.get("businessId"))));
            case "GetTaxiDestinations": return ok(data.get("taxiDestinations"));
            case "GetTaxiCalculate": return taxiPrice(q);
        }

        String token = q.get("token");
        User user = token == null ? null : users.get(token);
        if (user == null)
            return error(UNKNOWN_TOKEN, "Unknown mobile token");

        switch (op) {
            case "ReplaceMobileToken": {
                users.remove(token);
                String newToken = UUID.randomUUID().toString();
                users.put(newToken, user);
                return ok(newToken);
            }
            case "UpdatePushToken":
                user.pushToken = q.get("pushToken");
                return ok(user.pushToken);
            case "UpdateLanguage":
                user.language = num(q, "languageId");
                return ok(String.valueOf(user.language));
            case "CreateItinerary": {
                JsonObject itinerary = new JsonObject();
                itinerary.addProperty("Id", nextId++);
                itinerary.addProperty("TypeId", num(q, "typeId"));
                for (String key : new String[] {"ActualFlightId", "ArrivalFlightId", "DepartureFlightId", "RouteFromId", "RouteToId"})
                    itinerary.addProperty(key, 0);
                user.itineraries.add(itinerary);
                return ok(itinerary.get("Id"));
            }
            case "GetItineraries": {
                JsonArray all = new JsonArray();
                user.itineraries.forEach(it -> all.add(withFlights(it)));
                return ok(all);
            }
            case "GetItinerary": {
                JsonObject itinerary = first(user.itineraries, "Id", q.get("itineraryId"));
                return ok(itinerary == null ? null : withFlights(itinerary));
            }
            case "RemoveItinerary":
                user.itineraries.removeIf(it -> str(it, "Id").equals(q.get("itineraryId")));
                return ok(num(q, "itineraryId"));
            case "AddArrivalFlight":
            case "AddDepartureFlight":
            case "RemoveArrivalFlight":
            case "RemoveDepartureFlight": {
                JsonObject itinerary = first(user.itineraries, "Id", q.get("itineraryId"));
                if (itinerary == null)
                    return error(UNKNOWN_ITINERARY, "Unknown itinerary");
                String direction = op.contains("Arrival") ? "A" : "D";
                String key = direction.equals("A") ? "ArrivalFlightId" : "DepartureFlightId";
                if (op.startsWith("Remove")) {
                    itinerary.addProperty(key, 0);
                    return ok(itinerary.get("Id"));
                }
                JsonObject flight = first(filter(list("flights"), f -> str(f, "AorD").equals(direction)), "RecordNumber", q.get("recordNumber"));
                itinerary.addProperty(key, flight == null ? 0 : flight.get("Id").getAsInt());
                return ok(itinerary.get(key));
            }
            case "GetTasks":
                return ok(filter(user.tasks, t -> str(t, "FlightId").equals(q.get("flightId"))));
            case "AddTask": {
                JsonObject task = new JsonObject();
                task.addProperty("Id", nextId++);
                task.addProperty("FlightId", num(q, "flightId"));
                task.addProperty("Done", false);
                setTask(task, q);
                user.tasks.add(task);
                return ok(task.get("Id"));
            }
            case "UpdateTask":
            case "SetTaskCompleted":
            case "RemoveTask": {
                JsonObject task = first(user.tasks, "Id", q.get("taskId"));
                if (task == null)
                    return error(NOT_FOUND, "Unknown task");
                if (op.equals("UpdateTask"))
                    setTask(task, q);
                else if (op.equals("SetTaskCompleted"))
                    task.addProperty("Done", true);
                else
                    user.tasks.remove(task);
                return ok(task.get("Id"));
            }
        }
        return null;
    }

    private static void setTask(JsonObject task, Map<String, String> q) {
        task.addProperty("Text", q.get("text"));
        task.addProperty("ReminderTime", num(q, "reminderTime"));
        task.addProperty("SendNotification", Boolean.parseBoolean(q.get("sendNotification")));
    }

    /** a copy with "flights" and the actual flight: the departure until it has left, then the arrival */
    private JsonObject withFlights(JsonObject itinerary) {
        JsonObject copy = itinerary.deepCopy();
        JsonArray flights = new JsonArray();
        JsonObject departure = first(list("flights"), "Id", str(itinerary, "DepartureFlightId"));
        JsonObject arrival = first(list("flights"), "Id", str(itinerary, "ArrivalFlightId"));
        if (departure != null)
            flights.add(departure);
        if (arrival != null)
            flights.add(arrival);
        copy.add("flights", flights);
        boolean departed = departure != null && LocalDateTime.parse(str(departure, "ScheduleTime")).isBefore(LocalDateTime.now());
        copy.add("ActualFlightId", departure != null && (arrival == null || !departed) ? departure.get("Id") : arrival != null ? arrival.get("Id") : itinerary.get("ActualFlightId"));
        return copy;
    }

    /** the flights of the asked direction that pass the filter, by time, as board rows (a flight taken off the schedule, NotFound, is left out) */
    private JsonArray flightList(Map<String, String> q, Predicate<JsonObject> filter) {
        List<JsonObject> flights = filter(list("flights"), f -> str(f, "AorD").equals(q.get("direction")) && !f.get("NotFound").getAsBoolean() && filter.test(f));
        flights.sort(Comparator.comparing(f -> str(f, "ScheduleTime")));
        JsonArray rows = new JsonArray();
        for (JsonObject f : page(flights, q)) {
            String side = str(f, "AorD").equals("D") ? "Destination" : "Origin";
            JsonObject row = new JsonObject();
            for (String key : new String[] {"FlightNumber", "RecordNumber", "Terminal", "Remarks", "AorD"})
                row.add(key, f.get(key));
            row.add("Location", f.get(side + "Location"));
            row.add("Country", f.get(side + "Country"));
            row.add("Town", f.get(side + "Town"));
            row.add("Time", f.get("ScheduleTime"));
            rows.add(row);
        }
        return rows;
    }

    /** date range (dd.MM.yyyy), flight number without spaces, place by location, town or country */
    private static boolean searchMatches(JsonObject f, Map<String, String> q) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        LocalDate day = LocalDate.parse(str(f, "ScheduleTime").substring(0, 10));
        if (day.isBefore(LocalDate.parse(q.get("fromDate"), format)) || day.isAfter(LocalDate.parse(q.get("toDate"), format)))
            return false;
        String number = q.getOrDefault("flightNumber", "").replace(" ", "").toUpperCase(Locale.ROOT);
        if (!number.isEmpty() && !str(f, "FlightNumber").replace(" ", "").equals(number))
            return false;
        String place = q.getOrDefault("location", "").trim().toUpperCase(Locale.ROOT);
        String side = str(f, "AorD").equals("D") ? "Destination" : "Origin";
        String where = str(f, side + "Location") + ", " + str(f, side + "Town") + ", " + str(f, side + "Country");
        return place.isEmpty() || where.contains(place) || place.contains(str(f, side + "Town"));
    }

    private static boolean inCategory(JsonObject business, String categoryId) {
        for (JsonElement detail : business.getAsJsonArray("Details"))
            if (str(detail.getAsJsonObject(), "BusinessCategory").equals(categoryId))
                return true;
        return false;
    }

    /** base + per road km of the destination from the airport + per passenger and bag, more at night */
    private JsonObject taxiPrice(Map<String, String> q) {
        List<JsonObject> found = geocode(q.get("address"));
        if (found.isEmpty())
            return error(NOT_FOUND, "Unknown destination");
        JsonObject fare = data.getAsJsonObject("taxiFare");
        double km = roadMeters(at(data.getAsJsonObject("airport")), at(found.get(0))) / 1000;
        double price = fare.get("base").getAsDouble() + fare.get("perKm").getAsDouble() * km
                + fare.get("perPassenger").getAsDouble() * (num(q, "adults") + num(q, "children"))
                + fare.get("perBag").getAsDouble() * num(q, "baggage");
        int hour = num(q, "hour");
        if (hour >= 21 || hour < 5)
            price *= fare.get("nightFactor").getAsDouble();
        return ok((float) (Math.round(price * 10) / 10.0));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    /******************************** map web services ********************************/

    private JsonObject maps(String op, Map<String, String> q) {
        JsonObject reply = new JsonObject();
        switch (op) {
            case "geocode/json": {
                List<JsonObject> found;
                // Unlike Google's reverse geocoding, which describes the given point, this returns
                // the three gazetteer places nearest to it however far away they are, so the
                // status is OK whenever the places list is not empty.
                if (q.containsKey("latlng")) {
                    double[] p = point(q.get("latlng"));
                    found = list("places");
                    found.sort(Comparator.comparingDouble(place -> meters(p, at(place))));
                    found = found.subList(0, Math.min(3, found.size()));
                } else
                    found = geocode(q.get("address"));
                JsonArray results = new JsonArray();
                found.forEach(place -> results.add(result(place)));
                reply.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
                reply.add("results", results);
                return reply;
            }
            case "place/details/json": {
                JsonObject place = first(list("places"), "reference", q.get("reference"));
                reply.addProperty("status", place == null ? "NOT_FOUND" : "OK");
                if (place != null)
                    reply.add("result", result(place));
                return reply;
            }
            case "distancematrix/json": {
                // Only one origin and one destination are read, and each must be a plain lat,lng
                // pair, whereas the Google service also takes addresses and several entries
                // separated by |. Here such input fails to parse and ends in the -1 error, and any
                // API key parameter is ignored.
                double[] from = point(q.get("origins")), to = point(q.get("destinations"));
                JsonObject element = new JsonObject();
                element.addProperty("status", "OK");
                double m = roadMeters(from, to);
                element.add("distance", distance(m));
                element.add("duration", duration(m / speed(q.get("mode"))));
                JsonObject row = new JsonObject();
                row.add("elements", array(element));
                reply.addProperty("status", "OK");
                reply.add("origin_addresses", array(nearestAddress(from)));
                reply.add("destination_addresses", array(nearestAddress(to)));
                reply.add("rows", array(row));
                return reply;
            }
            case "directions/json":
                // Always gives exactly one route with one leg, without polylines or alternatives,
                // unlike Google's directions, and every mode other than transit is a single step
                // straight to the destination.
                return directions(point(q.get("origin")), point(q.get("destination")), q.getOrDefault("mode", "driving"));
        }
        return null;
    }

    /** transit: walk to the station nearest the start, ride to the one nearest the end, walk on */
    private JsonObject directions(double[] from, double[] to, String mode) {
        JsonArray steps = new JsonArray();
        if (mode.equals("transit")) {
            JsonObject board = nearest(list("stations"), from), alight = nearest(list("stations"), to);
            if (board != alight) {
                JsonObject walk = step("WALKING", from, at(board), "Walk to " + str(board, "name"));
                // Transit times come from the current clock plus the walk, not from a timetable.
                // For example, with a 600 s walk the departure_time is now + 600, and the
                // arrival_time adds the ride's duration at a fixed 40 km/h.
                long leave = System.currentTimeMillis() / 1000 + walk.getAsJsonObject("duration").get("value").getAsLong();
                JsonObject ride = step("TRANSIT", at(board), at(alight), str(board, "vehicle") + " towards " + str(alight, "name"));
                JsonObject line = new JsonObject();
                line.addProperty("short_name", str(board, "line"));
                JsonObject vehicle = new JsonObject();
                vehicle.addProperty("name", str(board, "vehicle"));
                vehicle.addProperty("type", str(board, "type"));
                vehicle.addProperty("icon", "");
                line.add("vehicle", vehicle);
                JsonObject details = new JsonObject();
                details.add("departure_stop", stop(board));
                details.add("arrival_stop", stop(alight));
                details.add("departure_time", time(leave));
                details.add("arrival_time", time(leave + ride.getAsJsonObject("duration").get("value").getAsLong()));
                details.add("line", line);
                ride.add("transit_details", details);
                steps.add(walk);
                steps.add(ride);
                from = at(alight);
            }
            steps.add(step("WALKING", from, to, "Walk to " + nearestAddress(to)));
        } else
            steps.add(step(mode.toUpperCase(Locale.ROOT), from, to, "Head to " + nearestAddress(to)));

        long meters = 0, seconds = 0;
        for (JsonElement s : steps) {
            meters += s.getAsJsonObject().getAsJsonObject("distance").get("value").getAsLong();
            seconds += s.getAsJsonObject().getAsJsonObject("duration").get("value").getAsLong();
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", distance(meters));
        leg.add("duration", duration(seconds));
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        route.add("legs", array(leg));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.add("routes", array(route));
        return reply;
    }

    private static JsonObject step(String mode, double[] from, double[] to, String instructions) {
        double m = roadMeters(from, to);
        JsonObject step = new JsonObject();
        step.add("distance", distance(m));
        step.add("duration", duration(m / speed(mode.equals("TRANSIT") ? "transit" : mode.toLowerCase(Locale.ROOT))));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.addProperty("html_instructions", instructions);
        step.addProperty("travel_mode", mode);
        return step;
    }

    private static JsonObject stop(JsonObject station) {
        JsonObject stop = new JsonObject();
        stop.addProperty("name", str(station, "name"));
        stop.add("location", location(at(station)));
        return stop;
    }

    private static JsonObject time(long epochSeconds) {
        JsonObject time = new JsonObject();
        time.addProperty("text", DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault())));
        time.addProperty("value", epochSeconds);
        return time;
    }

    /** the places whose name and address hold every word of the query (the country aside) */
    private List<JsonObject> geocode(String address) {
        List<String> words = new ArrayList<>();
        for (String part : (address == null ? "" : address).split(","))
            if (!part.trim().equalsIgnoreCase(str(data, "country")))
                for (String word : part.trim().toLowerCase(Locale.ROOT).split("\\s+"))
                    if (!word.isEmpty())
                        words.add(word);
        return words.isEmpty() ? new ArrayList<>() : filter(list("places"), place -> {
            String text = (str(place, "name") + ", " + str(place, "address")).toLowerCase(Locale.ROOT);
            return words.stream().allMatch(text::contains);
        });
    }

    private static JsonObject result(JsonObject place) {
        JsonObject geometry = new JsonObject();
        geometry.add("location", location(at(place)));
        JsonObject result = new JsonObject();
        result.add("formatted_address", place.get("address"));
        result.add("geometry", geometry);
        result.add("reference", place.get("reference"));
        return result;
    }

    private String nearestAddress(double[] p) {
        return str(nearest(list("places"), p), "address");
    }

    private static JsonObject nearest(List<JsonObject> places, double[] p) {
        return places.stream().min(Comparator.comparingDouble(place -> meters(p, at(place)))).orElse(null);
    }

    /** km/h by travel mode */
    private static double speed(String mode) {
        double kmh = "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15 : "transit".equals(mode) ? 40 : 60;
        return kmh / 3.6;
    }

    private static JsonObject distance(double meters) {
        JsonObject d = new JsonObject();
        d.addProperty("text", meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000));
        d.addProperty("value", Math.round(meters));
        return d;
    }

    private static JsonObject duration(double seconds) {
        long mins = Math.max(1, Math.round(seconds / 60));
        JsonObject d = new JsonObject();
        d.addProperty("text", (mins >= 60 ? mins / 60 + (mins >= 120 ? " hours " : " hour ") : "") + mins % 60 + (mins % 60 == 1 ? " min" : " mins"));
        d.addProperty("value", Math.round(seconds));
        return d;
    }

    /** by road: the straight line and a third again */
    private static double roadMeters(double[] a, double[] b) {
        // Distances are not measured along roads as Google does: the haversine straight line is
        // scaled by 1.3, and durations divide that by a fixed speed per mode with no traffic. For
        // example, two points 10 km apart give 13 km, which at the driving speed of 60 km/h takes
        // 780 s, shown as "13 mins".
        return meters(a, b) * 1.3;
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double[] at(JsonObject place) {
        return new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    private static JsonObject location(double[] p) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", p[0]);
        location.addProperty("lng", p[1]);
        return location;
    }

    /******************************** helpers ********************************/

    private static JsonObject ok(Object result) {
        JsonObject reply = error(0, "");
        reply.add("Result", GSON.toJsonTree(result));
        return reply;
    }

    private static JsonObject error(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ErrorCode", String.valueOf(code));
        reply.addProperty("ErrorDescription", description);
        return reply;
    }

    private static JsonArray array(Object item) {
        JsonArray array = new JsonArray();
        array.add(GSON.toJsonTree(item));
        return array;
    }

    /** a fresh list of the data file's array */
    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> items.add(e.getAsJsonObject()));
        return items;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items)
            if (test.test(item))
                found.add(item);
        return found;
    }

    private static JsonObject first(List<JsonObject> items, String key, String value) {
        List<JsonObject> found = filter(items, item -> str(item, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** the "start" and "count" window of a list */
    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> q) {
        int start = Math.min(items.size(), Integer.parseInt(q.getOrDefault("start", "0")));
        int count = Integer.parseInt(q.getOrDefault("count", String.valueOf(items.size())));
        return items.subList(start, Math.min(items.size(), start + count));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.get(key));
    }
}
