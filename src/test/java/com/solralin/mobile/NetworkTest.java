/*
 * Exercises the app's network manager without screens: synchronous and asynchronous requests to
 * the app's server, the listener callbacks, the mobile token, and how the underlying HTTP requests
 * behave with redirects, unreadable or cut-off replies and one-shot upload bodies. Some tests
 * point the manager at a closed port, a raw socket or a small HttpServer by setting the
 * iaa.server.url system property, so the requests made after it reach that address; tests that
 * build NGSHttp requests directly give a full URL instead. send wraps sendSync with an assertion,
 * so a test only reads replies from successful sends.
 */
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
import com.evnovia.network.body.NGSHttpBodyInputStream;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGetRequest;
import com.evnovia.network.requests.NGSHttpPostBodyRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

import org.junit.Test;

/** The network layer: the manager's requests as the stand-in answers them, and the listener's paths. */
public class NetworkTest extends AppTest {
    /**
     * The application's shared manager; it carries the token signIn sets, so tests that need a
     * signed-in user call signIn first.
     */
    private final IAANetworkManager net = IAAApplication.networkManager;

    /**
     * Returns the parsed reply only after sendSync reports success; a failed send ends the test
     * rather than yielding a null response.
     */
    private <R> R send(NGSHttpBaseRequest<R> request) {
        assertTrue(net.sendSync(request));
        return request.getResponse();
    }

    @Test
    public void departuresListIsRead() {
        // The records must come back in the server's order, 5003, 5001, 5005, 5002, 5004, not
        // sorted by number.
        IAAFlightListResponseData list = send(net.getDepartureFlightListRequest(0, 1000, IAAFlightListResponseData.class));
        assertEquals(0, list.getErrorCode());
        int[] records = Arrays.stream(list.getResult()).mapToInt(IAAFlightListItemData::getFlightRecordNumber).toArray();
        assertArrayEquals(new int[] {5003, 5001, 5005, 5002, 5004}, records);
    }

    @Test
    public void createdItineraryIsReadBack() {
        signIn();
        // An itinerary of type 3 gets record 5001 as its departure; the server answers with flight
        // id 9001, which the itinerary read back must name as its departure flight.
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
        // The reply still arrives through onResponseArrived: an error code in the body counts as a
        // response, not a failure.
        IAAGetItinerariesRequest request = net.getItinerariesRequest(IAAItinerariesResponseData.class);
        request.setListener(listener(outcome));
        net.sendAsync(request);
        waitFor(() -> outcome[0] != null);
        assertEquals(2, ((IAAItinerariesResponseData) outcome[0]).getErrorCode());

        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // port nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("iaa.server.url", "http://127.0.0.1:" + closedPort + "/MobileApi/");
        outcome[0] = null;
        request = net.getItinerariesRequest(IAAItinerariesResponseData.class);
        request.setListener(listener(outcome));
        net.sendAsync(request);
        waitFor(() -> outcome[0] != null);
        // A refused connection must reach onRequestFailed, not onNetworkError.
        assertEquals("failed", outcome[0]);
    }

    /**
     * Records which callback ran in the one-element array: the response object itself, or the
     * string failed or network error.
     */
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

        // addTask received the text already URL-encoded; getTasks must return the original, so the
        // encoded form is decoded exactly once on the way, with the &, % and + kept.
        IAAGetTasksRequest tasks = net.getTasks(9001, IAAGetTasksResponseData.class);
        assertEquals(text, send(tasks).getResult()[0].getTaskText());
    }

    @Test
    public void tokenGoesWithLaterRequestsUntilReplaced() {
        // signIn returns the token it stored, kept here to be set back later.
        String old = signIn();
        assertEquals(0, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());

        // The new token is used only after setMobileToken; with it requests still succeed, while
        // the old one, set again, gets error code 2, the same code a request without a token gets.
        IAAReplaceMobileTokenRequest replace = net.ReplaceMobileToken(IAAReplaceMobileTokenResponseData.class);
        String replaced = send(replace).getResult();
        net.setMobileToken(replaced);
        assertEquals(0, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());

        net.setMobileToken(old);
        assertEquals(2, send(net.getItinerariesRequest(IAAItinerariesResponseData.class)).getErrorCode());
    }

    /** A server of the test's own on this machine: each request's body is kept, then the handler answers. */
    private static String serve(List<String> bodies, HttpHandler handler) throws IOException {
        // Port 0 picks a free port on the loopback address, and the returned base URL carries it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The body is recorded before the handler runs, so even a handler that throws leaves a
            // record that the request arrived.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            handler.handle(exchange);
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The content length is the UTF-8 byte count, not the string length, and close ends the
        // exchange so the client gets the whole reply.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void ownRedirectHandlingStaysWithItsRequest() throws Exception {
        String base = serve(new ArrayList<>(), exchange -> {
            if (exchange.getRequestURI().getPath().equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "/arrived");
                reply(exchange, 302, "moved");
            } else {
                reply(exchange, 200, "arrived");
            }
        });
        // A request whose own redirect handler refuses every redirect must return the 302 body,
        // moved; a second request without one must follow to arrived, so the first handler does
        // not carry over.
        NGSHttpGetRequest stays = new NGSHttpGetRequest(base + "moved");
        stays.setRedirectHandler(new DefaultRedirectHandler() {
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) { return false; }
        });
        assertTrue(net.sendSync(stays));
        assertEquals("moved", stays.getResponse());

        NGSHttpGetRequest later = new NGSHttpGetRequest(base + "moved");
        assertTrue(net.sendSync(later));
        assertEquals("arrived", later.getResponse());
    }

    @Test
    public void answeredButUnreadableReplyFailsAndIsNotSentAgain() throws Exception {
        List<String> bodies = new ArrayList<>();
        // The server answers 200 with HTML instead of the JSON the manager parses; the listener
        // must get onRequestFailed and the server must have seen exactly one request, so a parse
        // failure is not retried.
        System.setProperty("iaa.server.url", serve(bodies, exchange -> reply(exchange, 200, "<html>not the app's reply</html>")));
        Object[] outcome = new Object[1];
        IAAGetItinerariesRequest request = net.getItinerariesRequest(IAAItinerariesResponseData.class);
        request.setListener(listener(outcome));
        net.sendAsync(request);
        waitFor(() -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
        assertEquals(1, bodies.size());
    }

    @Test
    public void replyThatBreaksOffWhileReadFails() throws Exception {
        // A raw socket lets the reply promise 100 bytes of body but deliver only the start of a
        // JSON object.
        ServerSocket socket = new ServerSocket(0);
        new Thread(() -> {
            try (Socket client = socket.accept()) {
                client.getInputStream().read(new byte[8192]);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"ErrorCode\":0,".getBytes(StandardCharsets.UTF_8));
                // The pause lets the client begin reading the body before the connection is reset.
                Thread.sleep(300);
                // the connection is reset while the app reads the rest of the reply
                client.setSoLinger(true, 0);
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }).start();
        System.setProperty("iaa.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        // sendSync must return false, neither hanging nor throwing, when the body is cut short.
        assertEquals(false, net.sendSync(net.getItinerariesRequest(IAAItinerariesResponseData.class)));
        socket.close();
    }

    @Test
    public void spentUploadStreamIsNotSentAgain() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Every exchange fails in the handler after its body has been recorded, so the client
        // never gets a reply.
        String base = serve(bodies, exchange -> { throw new IOException("connection lost"); });
        NGSHttpBodyInputStream body = new NGSHttpBodyInputStream();
        // The body is a five-byte stream holding photo, which can be read only once.
        body.setInputStream(new ByteArrayInputStream("photo".getBytes(StandardCharsets.UTF_8)), -1);
        NGSHttpPostBodyRequest upload = new NGSHttpPostBodyRequest(base + "upload");
        upload.bodyRequest = body;

        assertEquals(false, net.sendSync(upload));
        // Exactly one recorded body: the failed upload is not sent a second time from the spent
        // stream.
        assertEquals(Arrays.asList("photo"), bodies);
    }
}
