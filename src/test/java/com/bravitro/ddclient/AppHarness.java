package com.bravitro.ddclient;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.data.APILogin;
import com.bravitro.ddclient.host.Host;
import com.bravitro.ddclient.network.RequestManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the host does and answers its backend from a small HTTP server on 127.0.0.1,
 * with the answers each test gives ("GET addresses" -> body). A request whose answer is not given
 * yet waits for it up to 2 s (then 404), so a test decides the order in which answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final String USER = "{\"id\":\"u1\",\"name\":\"张三\",\"phoneNumber\":\"13800001234\",\"token\":\"t1\"}";
    static final String HOME = "{\"id\":\"a1\",\"type\":1,\"label\":\"Default Home Address\",\"name\":\"浦江镇\","
            + "\"address\":\"闵行区浦江镇\",\"city\":\"上海\",\"latitude\":31.08,\"longitude\":121.51}";
    static final String WORK = "{\"id\":\"a2\",\"type\":2,\"label\":\"Default Work Address\",\"name\":\"人民广场\","
            + "\"address\":\"黄浦区人民广场\",\"city\":\"上海\",\"latitude\":31.23,\"longitude\":121.47}";
    static final String ADDRESSES = "[" + HOME + "," + WORK + "]";
    /** 08:30 today, shown as "08:30". */
    static final long DEPARTURE = LocalDate.now().atTime(8, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

    /** A line of driver d1 from near home to near work; status and vehicle type as given. */
    static String line(String status, int vechileType) {
        return "{\"coTripId\":\"c1\",\"name\":\"上班\",\"status\":\"" + status + "\",\"maxSeats\":4,\"vechileType\":"
                + vechileType + ",\"vechileDTO\":{\"userId\":\"d1\",\"number\":\"沪A12345\",\"color\":\"白色\","
                + "\"brand\":\"大众\",\"type\":\"朗逸\",\"seatCapacity\":4},\"departureTime\":" + DEPARTURE
                + ",\"numberOfCoTravellers\":1,\"fromLocation\":" + HOME + ",\"toLocation\":" + WORK
                + ",\"departureLocation\":{\"name\":\"浦江镇地铁站\",\"latitude\":31.09,\"longitude\":121.50},"
                + "\"destinationLocation\":{\"name\":\"新天地\",\"latitude\":31.22,\"longitude\":121.48},"
                + "\"distanceToDepartureLocation\":850,\"distanceToDestinationLocation\":1200,\"actualPayInCents\":1250}";
    }

    static String point(String id, String phone, String event, String name, double lat, double lng, int minutes) {
        return "{\"event\":\"" + event + "\",\"estimatedTimeAtNode\":" + (DEPARTURE + minutes * 60000L)
                + ",\"location\":{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"latitude\":" + lat
                + ",\"longitude\":" + lng + "},\"traveller\":{\"user\":{\"id\":\"" + id + "\",\"phoneNumber\":\"" + phone
                + "\"},\"distanceInfo\":{\"actualDistance\":15300},\"priceInfo\":{\"payAmountInCents\":1250}}}";
    }

    /** Driver d1 boards first and leaves last; u1 (the user) and p1 ride along. */
    static final String ROUTE = "[" + point("d1", "13900005678", "onBoard", "召稼楼", 31.10, 121.52, 0) + ","
            + point("u1", "13800001234", "onBoard", "浦江镇地铁站", 31.09, 121.50, 10) + ","
            + point("p1", "13700009999", "onBoard", "三林", 31.15, 121.49, 20) + ","
            + point("u1", "13800001234", "offBoard", "新天地", 31.22, 121.48, 40) + ","
            + point("p1", "13700009999", "offBoard", "打浦桥", 31.20, 121.46, 40) + ","
            + point("d1", "13900005678", "offBoard", "南京东路", 31.24, 121.48, 50) + "]";

    private static final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private static final List<String[]> requests = new ArrayList<>();
    private static final AtomicInteger inFlight = new AtomicInteger();

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/ddgo/v1/", AppHarness::handle);
            server.start();
            System.setProperty("ddclient.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/ddgo/v1/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(9);
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(new String[] {key, query == null ? "" : URLDecoder.decode(query, "UTF-8"), body});
            }
            String[] answer = null;
            for (int i = 0; i < 200 && (answer = answers.get(key)) == null; i++) {
                Thread.sleep(10);
            }
            byte[] out = (answer == null ? "no answer" : answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : Integer.parseInt(answer[0]), out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** The backend answers key ("METHOD path") with status 200 and this body. */
    static void answer(String key, String body) {
        answer(key, 200, body);
    }

    static void answer(String key, int status, String body) {
        answers.put(key, new String[] {String.valueOf(status), body});
    }

    /** From now on requests for key wait for a new answer. */
    static void forget(String key) {
        answers.remove(key);
    }

    /** The requests made so far for key: {key, query, body} each. */
    static List<String[]> requests(String key) {
        List<String[]> found = new ArrayList<>();
        synchronized (requests) {
            for (String[] r : requests) {
                if (r[0].equals(key)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The body of the last request for key, waiting for it while the app runs. */
    static JSONObject lastBody(Host host, String key) throws Exception {
        until(host, () -> !requests(key).isEmpty());
        List<String[]> found = requests(key);
        return new JSONObject(found.get(found.size() - 1)[2]);
    }

    /** Lets the app run (answers arrive, started screens open) until the condition holds. */
    static void until(Host host, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            host.follow();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the app did not get there in 10 s");
    }

    /** Waits until a screen of that class is on top and returns it. */
    static <T extends Activity> T top(Host host, Class<T> screen) throws InterruptedException {
        until(host, () -> screen.isInstance(host.top()));
        return screen.cast(host.top());
    }

    /** Starts the app from the launcher activity of the manifest. */
    static Host launch() {
        Context app = RuntimeEnvironment.getApplication();
        return new Host(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The user is saved as logged in, as the login does it. */
    static void saveUser() throws Exception {
        BuProcessor.getInstantce().setmLoginUser(new APILogin(new JSONObject(USER)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static BaiduMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    static List<Marker> markers(BaiduMap map) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    static Marker markerAt(BaiduMap map, double latitude) {
        for (Marker marker : markers(map)) {
            if (marker.getPosition().latitude == latitude) {
                return marker;
            }
        }
        return null;
    }

    static long polylines(BaiduMap map) {
        return map.getOverlays().stream().filter(o -> o instanceof Polyline).count();
    }

    /** The text of the popup now shown on the map, or null. */
    static String popup(BaiduMap map) {
        if (map.getInfoWindow() == null) {
            return null;
        }
        View view = map.getInfoWindow().getView() != null ? map.getInfoWindow().getView()
                : map.getInfoWindow().getBitmapDescriptor().getView();
        return ((TextView) view).getText().toString();
    }

    /** A new process: the app's singletons start again from what was saved. */
    static void restartProcess() {
        ReflectionHelpers.setStaticField(BuProcessor.class, "sBuProcessor", null);
        ReflectionHelpers.<List<?>>getStaticField(BuProcessor.class, "activityArrayList").clear();
        SMSSDK.unregisterAllEventHandler();
    }

    @After
    public void tearDown() throws InterruptedException {
        RequestManager.getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        RequestManager.getRequestQueue().stop();
        for (int i = 0; i < 300 && inFlight.get() > 0; i++) {
            Thread.sleep(10);
        }
        answers.clear();
        synchronized (requests) {
            requests.clear();
        }
        restartProcess();
    }
}
