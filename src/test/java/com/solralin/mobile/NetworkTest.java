package com.solralin.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightListItemData;
import com.solralin.mobile.data.IAAFlightListResponseData;
import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAAItineraryResponseData;
import com.solralin.mobile.data.IAAReplaceMobileTokenResponseData;
import com.solralin.mobile.network.IAANetworkManager;
import com.solralin.mobile.network.requests.IAAAddTaskRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;
import com.solralin.mobile.network.requests.IAAGetTasksRequest;
import com.solralin.mobile.network.requests.IAAReplaceMobileTokenRequest;
import com.evnovia.network.requests.NGSHttpBaseRequest;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;

/** The network layer: the manager's requests as the stand-in answers them, and the listener's paths. */
public class NetworkTest extends AppTest {
    private final IAANetworkManager net = IAAApplication.networkManager;

    private <R> R send(NGSHttpBaseRequest<R> request) {
        assertTrue(net.sendSync(request));
        return request.getResponse();
    }

    @Test
    public void departuresListIsRead() {
        IAAFlightListResponseData list = send(net.getDepartureFlightListRequest(0, 1000, IAAFlightListResponseData.class));
        assertEquals(0, list.getErrorCode());
        int[] records = Arrays.stream(list.getResult()).mapToInt(IAAFlightListItemData::getFlightRecordNumber).toArray();
        assertArrayEquals(new int[] {5003, 5001, 5005, 5002, 5004}, records);
    }

    @Test
    public void createdItineraryIsReadBack() {
        signIn();
        int id = send(net.createItinerary(3, IAACreateItineraryResponseData.class)).getResult();
        assertEquals(9001, send(net.AddDepartureFlight(id, 5001, IAAAddItineraryFlightResponseData.class)).getResult());

        IAAItineraryData itinerary = send(net.getItineraryRequest(id, IAAItineraryResponseData.class)).getResult();
        assertEquals(3, itinerary.getItineraryTypeId());
        assertEquals(9001, itinerary.getDepartureFlightId());
        assertEquals(5001, itinerary.getFlights()[0].getFlightRecordNumber());
    }

    @Test
    public void errorCodeAndUnreachableServerReachTheListener() throws Exception {
        // no token: the stand-in answers with the code that sends the user back to registration
        Object[] outcome = new Object[1];
        IAAGetItinerariesRequest request = net.getItinerariesRequest(IAAItinerariesResponseData.class);
        request.setListener(listener(outcome));
        net.sendAsync(request);
        waitFor(() -> outcome[0] != null);
        assertEquals(2, ((IAAItinerariesResponseData) outcome[0]).getErrorCode());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("iaa.server.url", "http://127.0.0.1:" + closedPort + "/MobileApi/");
        outcome[0] = null;
        request = net.getItinerariesRequest(IAAItinerariesResponseData.class);
        request.setListener(listener(outcome));
        net.sendAsync(request);
        waitFor(() -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
    }

    private static IAAGetItinerariesRequest.IAAGetItinerariesRequestListener listener(Object[] outcome) {
        return new IAAGetItinerariesRequest.IAAGetItinerariesRequestListener() {
            public void onResponseArrived(IAAItinerariesResponseData response) { outcome[0] = response; }
            public void onRequestFailed() { outcome[0] = "failed"; }
            public void onNetworkError() { outcome[0] = "network error"; }
        };
    }

    @Test
    public void preEncodedTaskTextArrivesDecodedOnce() throws Exception {
        signIn();
        String text = "Passport & tickets 100% + דרכון";
        // IAANewTaskActivity encodes the text itself before it calls addTask
        IAAAddTaskRequest add = net.addTask(9001, URLEncoder.encode(text, "UTF-8"), true, -60, IAAAddTaskResponseData.class);
        assertEquals(0, send(add).getErrorCode());

        IAAGetTasksRequest tasks = net.getTasks(9001, IAAGetTasksResponseData.class);
        assertEquals(text, send(tasks).getResult()[0].getTaskText());
    }

    @Test
    public void tokenGoesWithLaterRequestsUntilReplaced() {
        String old = signIn();
        assertEquals(0, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());

        IAAReplaceMobileTokenRequest replace = net.ReplaceMobileToken(IAAReplaceMobileTokenResponseData.class);
        String replaced = send(replace).getResult();
        net.setMobileToken(replaced);
        assertEquals(0, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());

        net.setMobileToken(old);
        assertEquals(2, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());
    }
}
