/*
 * Turns each app call into a typed request object whose whole query is fixed in one URL string;
 * callers then hand that object to the network manager's send methods, as the trip screen does
 * with sendAsync and sendSync. Every factory method goes through the private url helper, which
 * picks the base from a system property, appends the path and joins name/value pairs given flat in
 * order. The mobile token is the only state shared between calls. url reads it while building, so
 * a request carries the token that was set when it was built, not when it is sent.
 */
package com.solralin.mobile.network;

import com.evnovia.network.NGSNetworkManager;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.solralin.mobile.data.IAAAirCompaniesResponseData;
import com.solralin.mobile.data.IAABusinessCategoryResponseData;
import com.solralin.mobile.data.IAACategoriesResponseData;
import com.solralin.mobile.data.IAACheckAppVersionResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAExternalServiceResponseData;
import com.solralin.mobile.data.IAAFlightListResponseData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.solralin.mobile.data.IAAGetTaxiCalculateResponseData;
import com.solralin.mobile.data.IAAGroundCompaniesResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryResponseData;
import com.solralin.mobile.data.IAALocationsListResponseData;
import com.solralin.mobile.data.IAAMessageBoardResponseData;
import com.solralin.mobile.data.IAAParkingsResponseData;
import com.solralin.mobile.data.IAAPhonesResponseData;
import com.solralin.mobile.data.IAARegisterUserResponseData;
import com.solralin.mobile.data.IAARemoveItineraryFlightResponseData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAAReplaceMobileTokenResponseData;
import com.solralin.mobile.data.IAASearchFlightListResponseData;
import com.solralin.mobile.data.IAASitesResponseData;
import com.solralin.mobile.data.IAASubjectsResponseData;
import com.solralin.mobile.data.IAATaxiDestinationsResponseData;
import com.solralin.mobile.data.IAAUpdateLanguageResponseData;
import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.solralin.mobile.network.requests.IAAAddArrivalFlightRequest;
import com.solralin.mobile.network.requests.IAAAddDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAAAddTaskRequest;
import com.solralin.mobile.network.requests.IAACheckAppVersionRequest;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetAirCompaniesRequest;
import com.solralin.mobile.network.requests.IAAGetBusinessTypeRequest;
import com.solralin.mobile.network.requests.IAAGetCategoriesRequest;
import com.solralin.mobile.network.requests.IAAGetExternalServiceRequest;
import com.solralin.mobile.network.requests.IAAGetFlightListRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;
import com.solralin.mobile.network.requests.IAAGetGoogleMapDistanceRequest;
import com.solralin.mobile.network.requests.IAAGetGoogleMapPositionRequest;
import com.solralin.mobile.network.requests.IAAGetGoogleMapRoutsRequest;
import com.solralin.mobile.network.requests.IAAGetGroundCompaniesRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;
import com.solralin.mobile.network.requests.IAAGetItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;
import com.solralin.mobile.network.requests.IAAGetLocationsListRequest;
import com.solralin.mobile.network.requests.IAAGetMessageBoardRequest;
import com.solralin.mobile.network.requests.IAAGetParkingsRequest;
import com.solralin.mobile.network.requests.IAAGetPhonesRequest;
import com.solralin.mobile.network.requests.IAAGetSitesRequest;
import com.solralin.mobile.network.requests.IAAGetSubjectsRequest;
import com.solralin.mobile.network.requests.IAAGetTasksRequest;
import com.solralin.mobile.network.requests.IAAGetTaxiCalculateRequest;
import com.solralin.mobile.network.requests.IAAGetTaxiDestinationsRequest;
import com.solralin.mobile.network.requests.IAARegisterUserRequest;
import com.solralin.mobile.network.requests.IAARemoveArrivalFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;
import com.solralin.mobile.network.requests.IAAReplaceMobileTokenRequest;
import com.solralin.mobile.network.requests.IAASearchFlightsRequest;
import com.solralin.mobile.network.requests.IAAUpdateLanguageRequest;
import com.solralin.mobile.network.requests.IAAUpdatePushTokenRequest;
import com.solralin.mobile.network.requests.IAAUpdateTaskRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the app's requests. Every request is a GET whose parameters are in its URL: the app's
 * server under the "iaa.server.url" setting, the map web services under "iaa.google.url". Both
 * settings are read for each request. Once set, the mobile token goes as "token" with every
 * server request.
 */
public class IAANetworkManager extends NGSNetworkManager {

	/**
	 * While it is empty or null, url adds no token pair, so server URLs built before a token is
	 * set carry none.
	 */
	private String mobileToken = "";

	public IAANetworkManager() {
		super();
	}

	/**
	 * "" clears the token
	 */
	public void setMobileToken(String mobileToken) {
		// Affects only URLs built after this call; request objects already built keep the URL, and
		// the token, they were made with.
		this.mobileToken = mobileToken;
	}

	/**
	 * base + path + "?" + the name/value pairs with URL-encoded values (and the token for the
	 * server); a value that the caller already encoded is appended after this as it is
	 */
	private String url(boolean server, String path, String... params) {

		// Both properties are looked up on every call, so changing either one redirects the next
		// request built; the fallback applies only while the property is unset.
		StringBuilder sb = new StringBuilder(server
				? System.getProperty("iaa.server.url", "https://api.app-host.example/MobileApi/")
				: System.getProperty("iaa.google.url", "https://maps.googleapis.com/maps/api/"));
		sb.append(path);

		// Arrays.asList gives a fixed-size list, so it is copied before the token pair can be
		// appended.
		List<String> all = new ArrayList<String>(Arrays.asList(params));
		// The token pair always goes last, after the caller's pairs, and only on server URLs;
		// map-service URLs never carry it.
		if (server && mobileToken != null && !mobileToken.isEmpty()) {
			all.add("token");
			all.add(mobileToken);
		}

		// Pairs are read two at a time, so params must have an even length, since an odd count
		// makes all.get(i + 1) throw. Example: url(true, "GetTasks", "flightId", "7") with token
		// "t" gives the base + "GetTasks?flightId=7&token=t". With no pairs and no token, nothing
		// follows the path.
		for (int i = 0; i < all.size(); i += 2) {
			try {
				// Only values are encoded; names go in as written. URLEncoder turns a space into
				// '+' and a comma into "%2C", so "a b" is sent as "a+b". A null value makes encode
				// throw, so every value must be non-null.
				sb.append(i == 0 ? '?' : '&').append(all.get(i)).append('=')
						.append(URLEncoder.encode(all.get(i + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) { }
		}

		return sb.toString();
	}

	/********************************** Session / user ******************************/

	/**
	 * Result is the new mobile token
	 */
	public IAARegisterUserRequest registerUser(int languageId, String pushToken, Class<IAARegisterUserResponseData> cls) {
		// languageId goes as decimal text; the push token is encoded like every value and must not
		// be null. If a token is already set, it is appended too.
		return new IAARegisterUserRequest(url(true, "RegisterUser", "languageId", String.valueOf(languageId), "pushToken", pushToken), cls);
	}

	/**
	 * sends the current token, Result is its replacement
	 */
	public IAAReplaceMobileTokenRequest ReplaceMobileToken(Class<IAAReplaceMobileTokenResponseData> cls) {
		// Has no parameters of its own; the only one is the token url appends, so building this
		// while the token is empty sends no token to replace.
		return new IAAReplaceMobileTokenRequest(url(true, "ReplaceMobileToken"), cls);
	}

	public IAAUpdatePushTokenRequest updatePushToken(String pushToken, Class<IAAUpdatePushTokenData> cls) {
		// The push token is encoded, so characters such as '+' or '/' arrive percent-encoded; for
		// example "a+b" is sent as "a%2Bb".
		return new IAAUpdatePushTokenRequest(url(true, "UpdatePushToken", "pushToken", pushToken), cls);
	}

	public IAAUpdateLanguageRequest updateLanguage(int languageId, Class<IAAUpdateLanguageResponseData> cls) {
		// The int goes as decimal text, so 2 gives "UpdateLanguage?languageId=2", followed by the
		// token when one is set.
		return new IAAUpdateLanguageRequest(url(true, "UpdateLanguage", "languageId", String.valueOf(languageId)), cls);
	}

	public IAACheckAppVersionRequest checkAppVersion(String version, Class<IAACheckAppVersionResponseData> cls) {
		// The version string is encoded as given, so "1.2 beta" is sent as "version=1.2+beta"; the
		// dots pass through unchanged.
		return new IAACheckAppVersionRequest(url(true, "CheckAppVersion", "version", version), cls);
	}

	/********************************** Flights *************************************/

	public IAAGetFlightRequest GetFlightById(int flightId, Class<IAAFlightResponseData> cls) {
		// Both flight lookups build an IAAGetFlightRequest with the same response class and differ
		// only in path and parameter name.
		return new IAAGetFlightRequest(url(true, "GetFlightById", "flightId", String.valueOf(flightId)), cls);
	}

	public IAAGetFlightRequest GetFlightByRecordNumber(int recordNumber, Class<IAAFlightResponseData> cls) {
		return new IAAGetFlightRequest(url(true, "GetFlightByRecordNumber", "recordNumber", String.valueOf(recordNumber)), cls);
	}

	public IAAGetFlightListRequest getArrivalFlightListRequest(int start, int count, Class<IAAFlightListResponseData> cls) {
		// Direction is fixed to "A" here and to "D" in the departure variant. For example, start
		// 20 and count 10 give "GetFlightList?direction=A&start=20&count=10".
		return new IAAGetFlightListRequest(url(true, "GetFlightList", "direction", "A", "start", String.valueOf(start), "count", String.valueOf(count)), cls);
	}

	public IAAGetFlightListRequest getDepartureFlightListRequest(int start, int count, Class<IAAFlightListResponseData> cls) {
		// Same request as the arrival list, with direction "D".
		return new IAAGetFlightListRequest(url(true, "GetFlightList", "direction", "D", "start", String.valueOf(start), "count", String.valueOf(count)), cls);
	}

	/**
	 * dates are dd.MM.yyyy; an empty flight number or location does not filter
	 */
	public IAASearchFlightsRequest searchFlightsRequest(String direction, int start, int count, String fromDate, String toDate,
			String flightNumber, String location, Class<IAASearchFlightListResponseData> cls) {
		// Unlike the list calls, direction comes from the caller and is passed through as given.
		// All seven values are encoded, so none may be null; "" leaves a filter off and still
		// sends the empty pair, as in "flightNumber=&location=". The dots of a dd.MM.yyyy date
		// pass through unencoded.
		return new IAASearchFlightsRequest(url(true, "SearchFlights", "direction", direction, "start", String.valueOf(start),
				"count", String.valueOf(count), "fromDate", fromDate, "toDate", toDate, "flightNumber", flightNumber,
				"location", location), cls);
	}

	public IAAGetLocationsListRequest getLocationsListRequest(int start, int count, Class<IAALocationsListResponseData> cls) {
		// Takes start and count as the flight lists do, with no direction.
		return new IAAGetLocationsListRequest(url(true, "GetLocationsList", "start", String.valueOf(start), "count", String.valueOf(count)), cls);
	}

	public IAAGetLatestDateRequest getLatestDate(Class<IAAGetLatestDateResponseData> cls) {
		return new IAAGetLatestDateRequest(url(true, "GetLatestDate"), cls);
	}

	/********************************** Itineraries *********************************/

	/**
	 * Result is the new itinerary id
	 */
	public IAACreateItineraryRequest createItinerary(int itineraryType, Class<IAACreateItineraryResponseData> cls) {
		// The argument is sent under the name typeId.
		return new IAACreateItineraryRequest(url(true, "CreateItinerary", "typeId", String.valueOf(itineraryType)), cls);
	}

	/**
	 * Result is the itinerary's flight id
	 */
	public IAAAddArrivalFlightRequest AddArrivalFlight(int itineraryId, int recordNumber, Class<IAAAddItineraryFlightResponseData> cls) {
		// The arrival and departure adds differ only in path and request class; both send
		// itineraryId, then recordNumber.
		return new IAAAddArrivalFlightRequest(url(true, "AddArrivalFlight", "itineraryId", String.valueOf(itineraryId), "recordNumber", String.valueOf(recordNumber)), cls);
	}

	public IAAAddDepartureFlightRequest AddDepartureFlight(int itineraryId, int recordNumber, Class<IAAAddItineraryFlightResponseData> cls) {
		return new IAAAddDepartureFlightRequest(url(true, "AddDepartureFlight", "itineraryId", String.valueOf(itineraryId), "recordNumber", String.valueOf(recordNumber)), cls);
	}

	public IAARemoveArrivalFlightRequest RemoveArrivalFlight(int itineraryId, Class<IAARemoveItineraryFlightResponseData> cls) {
		// Removal names only the itinerary, not a flight, so the path alone decides whether the
		// arrival or the departure flight is removed.
		return new IAARemoveArrivalFlightRequest(url(true, "RemoveArrivalFlight", "itineraryId", String.valueOf(itineraryId)), cls);
	}

	public IAARemoveDepartureFlightRequest RemoveDepartureFlight(int itineraryId, Class<IAARemoveItineraryFlightResponseData> cls) {
		return new IAARemoveDepartureFlightRequest(url(true, "RemoveDepartureFlight", "itineraryId", String.valueOf(itineraryId)), cls);
	}

	public IAARemoveItineraryRequest removeItinerary(int itineraryId, Class<IAARemoveItineraryResponseData> cls) {
		// Removes the itinerary itself, as opposed to one of its flights as in the two calls
		// above.
		return new IAARemoveItineraryRequest(url(true, "RemoveItinerary", "itineraryId", String.valueOf(itineraryId)), cls);
	}

	public IAAGetItinerariesRequest getItinerariesRequest(Class<IAAItinerariesResponseData> cls) {
		// Sends no parameters besides the token, so the token set at build time is the only thing
		// that tells one caller's request from another's.
		return new IAAGetItinerariesRequest(url(true, "GetItineraries"), cls);
	}

	public IAAGetItineraryRequest getItineraryRequest(int itineraryId, Class<IAAItineraryResponseData> cls) {
		return new IAAGetItineraryRequest(url(true, "GetItinerary", "itineraryId", String.valueOf(itineraryId)), cls);
	}

	/********************************** Tasks ***************************************/

	public IAAGetTasksRequest getTasks(int flightId, Class<IAAGetTasksResponseData> cls) {
		// Tasks are listed by flight id, the same flightId parameter that addTask sends.
		return new IAAGetTasksRequest(url(true, "GetTasks", "flightId", String.valueOf(flightId)), cls);
	}

	/**
	 * the text comes URL-encoded; reminderTime is in minutes, -99999 for none. Result is the task id
	 */
	public IAAAddTaskRequest addTask(int flightId, String encodedText, boolean sendNotification, int reminderTime, Class<IAAAddTaskResponseData> cls) {
		// The text is appended after url has returned, so it comes after the token:
		// "AddTask?flightId=3&sendNotification=true&reminderTime=-99999&token=t&text=" +
		// encodedText. It is not encoded again here, so raw text containing '&' or spaces would
		// split or cut the query. The boolean goes as "true" or "false".
		return new IAAAddTaskRequest(url(true, "AddTask", "flightId", String.valueOf(flightId), "sendNotification", String.valueOf(sendNotification),
				"reminderTime", String.valueOf(reminderTime)) + "&text=" + encodedText, cls);
	}

	/**
	 * the text comes URL-encoded
	 */
	public IAAUpdateTaskRequest updateTask(int taskId, String encodedText, boolean sendNotification, int reminderTime, Class<IAAUpdateTaskResponseData> cls) {
		// Same layout as addTask with taskId in place of flightId; the pre-encoded text again
		// comes last, after the token.
		return new IAAUpdateTaskRequest(url(true, "UpdateTask", "taskId", String.valueOf(taskId), "sendNotification", String.valueOf(sendNotification),
				"reminderTime", String.valueOf(reminderTime)) + "&text=" + encodedText, cls);
	}

	public IAAUpdateTaskRequest setTaskComplited(int taskId, Class<IAAUpdateTaskResponseData> cls) {
		// Update, completion and removal all build an IAAUpdateTaskRequest, so only the path tells
		// them apart.
		return new IAAUpdateTaskRequest(url(true, "SetTaskCompleted", "taskId", String.valueOf(taskId)), cls);
	}

	public IAAUpdateTaskRequest removeTask(int taskId, Class<IAAUpdateTaskResponseData> cls) {
		return new IAAUpdateTaskRequest(url(true, "RemoveTask", "taskId", String.valueOf(taskId)), cls);
	}

	/********************************** Info / services *****************************/

	public IAAGetGeneralInfoRequest getGeneralInfo(String infoId, Class<IAAGeneralInfoResponseData> cls) {
		// infoId is taken as a string, unlike the numeric ids elsewhere, and is encoded as given.
		return new IAAGetGeneralInfoRequest(url(true, "GetGeneralInfo", "infoId", infoId), cls);
	}

	public IAAGetSubjectsRequest getSubjects(Class<IAASubjectsResponseData> cls) {
		// GetSubjects, GetMessageBoard, GetPhones and GetSites take no parameters, so their URLs
		// are the path alone, plus "?token=…" once a token is set.
		return new IAAGetSubjectsRequest(url(true, "GetSubjects"), cls);
	}

	public IAAGetMessageBoardRequest getMessageBoardRequest(Class<IAAMessageBoardResponseData> cls) {
		return new IAAGetMessageBoardRequest(url(true, "GetMessageBoard"), cls);
	}

	public IAAGetPhonesRequest getPhonesRequest(Class<IAAPhonesResponseData> cls) {
		return new IAAGetPhonesRequest(url(true, "GetPhones"), cls);
	}

	public IAAGetSitesRequest getSitesRequest(Class<IAASitesResponseData> cls) {
		return new IAAGetSitesRequest(url(true, "GetSites"), cls);
	}

	public IAAGetParkingsRequest getParkings(Class<IAAParkingsResponseData> cls) {
		// The trip screen sends this with sendAsync and, in its listener, measures the driving
		// distance before showing the car parks.
		return new IAAGetParkingsRequest(url(true, "GetParkings"), cls);
	}

	public IAAGetAirCompaniesRequest getAirCompanies(Class<IAAAirCompaniesResponseData> cls) {
		return new IAAGetAirCompaniesRequest(url(true, "GetAirCompanies"), cls);
	}

	/**
	 * the ground company that serves the given air company
	 */
	public IAAGetGroundCompaniesRequest getGroundCompany(String airCompanyId, Class<IAAGroundCompaniesResponseData> cls) {
		// Takes one air company id, sent as airCompanyId, to the singular GetGroundCompany path.
		return new IAAGetGroundCompaniesRequest(url(true, "GetGroundCompany", "airCompanyId", airCompanyId), cls);
	}

	public IAAGetBusinessTypeRequest GetBusinessType(Class<IAABusinessCategoryResponseData> cls) {
		// The four business calls take, in turn, no parameter, then businessType, then categoryId,
		// then businessId with categoryId.
		return new IAAGetBusinessTypeRequest(url(true, "GetBusinessType"), cls);
	}

	public IAAGetCategoriesRequest getCategories(String businessType, Class<IAACategoriesResponseData> cls) {
		return new IAAGetCategoriesRequest(url(true, "GetCategories", "businessType", businessType), cls);
	}

	public IAAGetExternalServiceRequest getBusiness(String categoryId, Class<IAAExternalServiceResponseData> cls) {
		// GetBusiness and GetBusinessDetails build the same request class with the same response
		// class, so one response type serves both the list and the details.
		return new IAAGetExternalServiceRequest(url(true, "GetBusiness", "categoryId", categoryId), cls);
	}

	public IAAGetExternalServiceRequest getBusinessDetails(String businessId, String categoryId, Class<IAAExternalServiceResponseData> cls) {
		// businessId comes before categoryId in the query; both are encoded.
		return new IAAGetExternalServiceRequest(url(true, "GetBusinessDetails", "businessId", businessId, "categoryId", categoryId), cls);
	}

	/********************************** Taxi ****************************************/

	public IAAGetTaxiDestinationsRequest getTaxiDestinationsRequest(Class<IAATaxiDestinationsResponseData> cls) {
		return new IAAGetTaxiDestinationsRequest(url(true, "GetTaxiDestinations"), cls);
	}

	/**
	 * date is yyyy-MM-dd; Result is the price
	 */
	public IAAGetTaxiCalculateRequest getTaxiCalculateRequest(String address, String baggage, String adults, String children,
			String date, String hour, String minutes, Class<IAAGetTaxiCalculateResponseData> cls) {
		// All seven values are passed as strings and encoded, so the counts go as the text given:
		// adults "2" becomes "adults=2". The address is encoded here, so it must be passed raw,
		// unlike in getGoogleMapAddressRequest.
		return new IAAGetTaxiCalculateRequest(url(true, "GetTaxiCalculate", "address", address, "baggage", baggage, "adults", adults,
				"children", children, "date", date, "hour", hour, "minutes", minutes), cls);
	}

	/********************************** Map web services ****************************/

	/**
	 * reverse geocoding of "lat,lng"
	 */
	public IAAGetGoogleMapPositionRequest getGoogleMapPositionRequest(String latLng, String lang) {
		// Map-service URLs use the other base and never carry the token. The comma in "lat,lng" is
		// encoded, so "1.5,2.5" is sent as "latlng=1.5%2C2.5".
		return new IAAGetGoogleMapPositionRequest(url(false, "geocode/json", "latlng", latLng, "language", lang));
	}

	/**
	 * geocoding of an address that the caller URL-encoded
	 */
	public IAAGetGoogleMapPositionRequest getGoogleMapAddressRequest(String encodedAddress, String lang) {
		// The address is appended after the language pair and is not encoded again, so it must
		// already be encoded; a raw address with spaces or '&' would cut the query short.
		return new IAAGetGoogleMapPositionRequest(url(false, "geocode/json", "language", lang) + "&address=" + encodedAddress);
	}

	/**
	 * the place of a reference; the reply holds a single "result"
	 */
	public IAAGetGoogleMapPositionRequest getGoogleMapReferenceLocationRequest(String reference) {
		// Sends no language, unlike the other map calls. All three position lookups share
		// IAAGetGoogleMapPositionRequest.
		return new IAAGetGoogleMapPositionRequest(url(false, "place/details/json", "reference", reference));
	}

	public IAAGetGoogleMapDistanceRequest getGoogleMapDistanceRequest(String originLatLng, String destLatLng, IAATravelMode mode, String lang) {
		// The mode is the enum name lower-cased with Locale.US, so DRIVING gives "driving"
		// whatever the device locale; a Turkish locale, for example, would otherwise turn the 'I'
		// into a dotless 'ı'. The parameters are the plural "origins" and "destinations", where
		// the directions call uses the singular.
		return new IAAGetGoogleMapDistanceRequest(url(false, "distancematrix/json", "origins", originLatLng, "destinations", destLatLng,
				"mode", mode.name().toLowerCase(Locale.US), "language", lang));
	}

	/**
	 * directions between two "lat,lng" points
	 */
	public IAAGetGoogleMapRoutsRequest getGoogleMapRoutsRequest(String originLatLng, String destLatLng, IAATravelMode mode, String lang) {
		// The trip screen builds this with its direction-dependent origin and destination and
		// TRANSIT mode, and shows only the first route of the reply.
		return new IAAGetGoogleMapRoutsRequest(url(false, "directions/json", "origin", originLatLng, "destination", destLatLng,
				"mode", mode.name().toLowerCase(Locale.US), "language", lang));
	}
}
