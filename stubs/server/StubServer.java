// Stands in for the app's backend server (the CakePHP-style API under api/) and for the two outside
// calls the app makes (the places nearby search and the account profile). It listens on loopback
// and keeps everything in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	static final String[] USER = {"fullname", "id", "country", "email", "phone", "photo", "latitude", "longitude", "speed", "distance", "created", "modified", "regid", "deviceid"};
	static final String[] MEMBER = {"id", "circle_id", "user_id", "status", "user_email", "admin"};
	static final String[] CIRCLE = {"name", "user_id", "trial", "created", "id", "subscription_id", "expiry_date"};
	static final String[] PLACE = {"id", "name", "circle_id", "latitude", "longitude", "address"};
	static final String[] INVITE = {"id", "circle_id", "user_id", "name", "email", "invitee_id", "status", "phone", "created"};
	static final String[] MESSAGE = {"id", "content", "user_id", "owner_name", "message_type_id", "object_id", "created", "type"};
	static final String[] HISTORY = {"user_id", "latitude", "longitude", "created"};
	static final Path NEARBY_FILE = Paths.get("stubs", "server", "nearby-places.json");
	private static String started;

	final List<Map<String, String>> users = new ArrayList<>(), circles = new ArrayList<>(), members = new ArrayList<>(),
			places = new ArrayList<>(), invites = new ArrayList<>(), messages = new ArrayList<>(), history = new ArrayList<>(),
			orders = new ArrayList<>(), feedback = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final JSONArray nearby = loadNearby();
	int nextId = 1;
	String base;

	/** Starts the server once per JVM on an ephemeral loopback port and points the app at it. */
	public static synchronized String start() {
		if (started == null) {
			started = "http://127.0.0.1:" + create(0, true).getAddress().getPort() + "/";
			System.setProperty("connected.server", started);
		}
		return started;
	}

	public static void main(String[] args) {
		HttpServer http = create(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
		System.out.println("http://127.0.0.1:" + http.getAddress().getPort() + "/");
	}

	static HttpServer create(int port, boolean daemon) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			http.createContext("/", new StubServer());
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(daemon);
				return t;
			}));
			// the dispatcher thread takes its daemon flag from the thread that starts it
			Thread starter = new Thread(http::start);
			starter.setDaemon(daemon);
			starter.start();
			starter.join();
			return http;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONArray loadNearby() {
		try (InputStream in = Files.exists(NEARBY_FILE) ? Files.newInputStream(NEARBY_FILE) : StubServer.class.getResourceAsStream("nearby-places.json")) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.err.println("StubServer: no nearby places (" + NEARBY_FILE.toAbsolutePath() + "): " + e);
			return new JSONArray();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type, params, files);
			} else {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			Object answer;
			synchronized (this) {
				String host = ex.getRequestHeaders().getFirst("Host");
				base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
				if (path.startsWith("/api/")) {
					answer = api(path.substring(5), params, files);
				} else if (path.equals("/maps/api/place/nearbysearch/json")) {
					answer = nearbySearch(params);
				} else if (path.equals("/oauth2/v1/userinfo")) {
					answer = userInfo(params);
					if (answer == null) {
						send(ex, 401, "application/json; charset=UTF-8", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}".getBytes(StandardCharsets.UTF_8));
						return;
					}
				} else if (path.startsWith("/uploads/")) {
					answer = uploads.get(path.substring(9));
				} else if (path.endsWith(".png") && (path.startsWith("/avatars/") || path.startsWith("/maps/icons/"))) {
					answer = png(path);
				} else {
					answer = null;
				}
			}
			if (answer instanceof byte[]) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", (byte[]) answer);
			} else if (answer != null) {
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "application/json; charset=UTF-8", fail("Not found: " + path).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Splits a multipart body: text parts go to params, file parts to files (their file name to params). */
	static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				return;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
			if (end < 0) {
				return;
			}
			// the part headers are read as Latin-1, the text parts as UTF-8
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (file.find()) {
					params.put(name.group(1), file.group(1));
					files.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
				} else {
					params.put(name.group(1), new String(body, headersEnd + 4, end - headersEnd - 4, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	JSONObject api(String endpoint, Map<String, String> params, Map<String, byte[]> files) throws JSONException {
		switch (endpoint) {
			case "connectedUpdateIds_": return updateIds(params);
			case "connectedLogin_": return login(params);
			case "connectedRegister_": return register(params);
			case "connectedEditProfile_": return editProfile(params);
			case "connectedForgetpassword_": return forgotPassword(params);
			case "connectedDeleteAccount_": return deleteAccount(params);
			case "createCircle_": return createCircle(params);
			case "connectedDeletCircle_": return deleteCircle(params);
			case "getCircleUpdate_": return circleUpdate(params);
			case "connectedMakeAdmin_": return makeAdmin(params);
			case "connectedSendInvite_": return sendInvite(params);
			case "connectedAcceptInvite_": return acceptInvite(params);
			case "connectedAddplace_": return addPlace(params);
			case "connectedDeletPlace_": return deletePlace(params);
			case "syncUserInfo_": return syncUserInfo(params);
			case "syncUserMessage_": return syncUserMessage(params, files);
			case "connectedFeedback_": return feedback(params);
			case "connectedFetchHistory_": return fetchHistory(params);
			case "_submitGoogleOrder": return submitOrder(params);
			default: return null;
		}
	}

	JSONObject updateIds(Map<String, String> params) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		if (u == null) {
			return fail("Unknown user");
		}
		u.put("regid", param(params, "regid"));
		u.put("deviceid", param(params, "deviceid"));
		return ok("Push ids saved");
	}

	JSONObject login(Map<String, String> params) throws JSONException {
		Map<String, String> u = userByEmail(param(params, "email"));
		if (u == null || !u.get("password").equals(param(params, "password"))) {
			return fail("Wrong e-mail or password");
		}
		if (!param(params, "latitude").isEmpty()) {
			position(u, param(params, "latitude"), param(params, "longitude"));
		}
		JSONArray list = new JSONArray();
		for (Map<String, String> m : all(members, "user_id", u.get("id"))) {
			Map<String, String> c = find(circles, "id", m.get("circle_id"));
			JSONArray circlePlaces = new JSONArray();
			for (Map<String, String> place : all(places, "circle_id", c.get("id"))) {
				circlePlaces.put(wrap("Place", json(place, PLACE)));
			}
			list.put(wrap("Circle", json(c, CIRCLE).put("Places", circlePlaces).put("Users", circleUsers(c.get("id")))));
		}
		return ok("Welcome back, " + u.get("fullname")).put("user", wrap("User", json(u, USER).put("password", u.get("password"))).put("Circle", list));
	}

	JSONObject register(Map<String, String> params) throws JSONException {
		String email = param(params, "email");
		if (email.isEmpty() || param(params, "fullname").isEmpty() || param(params, "password").isEmpty()) {
			return fail("Name, e-mail and password are required");
		}
		if (userByEmail(email) != null) {
			return fail("The e-mail " + email + " is already registered");
		}
		String now = now();
		Map<String, String> u = add(users, "fullname", param(params, "fullname"), "email", email, "password", param(params, "password"),
				"phone", param(params, "phone"), "country", param(params, "country"), "latitude", param(params, "latitude"), "longitude", param(params, "longitude"),
				"speed", "0", "distance", "0", "created", now, "modified", now);
		u.put("photo", photo(u.get("id"), param(params, "photo")));
		Map<String, String> c = newCircle(u, u.get("fullname").split(" ")[0] + "'s circle");
		return ok("Welcome, " + u.get("fullname")).put("user", wrap("User", json(u, USER).put("admin", "1")))
				.put("circle", wrap("Circle", json(c, CIRCLE)));
	}

	JSONObject editProfile(Map<String, String> params) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		Map<String, String> other = userByEmail(param(params, "email"));
		if (u == null) {
			return fail("Unknown user");
		}
		if (other != null && other != u) {
			return fail("The e-mail " + param(params, "email") + " is already registered");
		}
		for (String key : new String[] {"fullname", "email", "password", "phone", "country", "latitude", "longitude"}) {
			if (!param(params, key).isEmpty()) {
				u.put(key, param(params, key));
			}
		}
		if (!param(params, "photo").isEmpty()) {
			u.put("photo", photo(u.get("id"), param(params, "photo")));
		}
		u.put("modified", now());
		for (Map<String, String> m : all(members, "user_id", u.get("id"))) {
			m.put("user_email", u.get("email"));
		}
		return ok("Your profile was updated").put("user", wrap("User", json(u, USER)));
	}

	JSONObject forgotPassword(Map<String, String> params) throws JSONException {
		if (userByEmail(param(params, "email")) == null) {
			return fail("No account uses the e-mail " + param(params, "email"));
		}
		return ok("We sent the steps to reset your password to " + param(params, "email"));
	}

	JSONObject deleteAccount(Map<String, String> params) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		if (u == null || !u.get("password").equals(param(params, "password"))) {
			return fail("Unknown user or wrong password");
		}
		for (Map<String, String> c : all(circles, "user_id", u.get("id"))) {
			removeCircle(c.get("id"));
		}
		members.removeIf(m -> m.get("user_id").equals(u.get("id")));
		history.removeIf(h -> h.get("user_id").equals(u.get("id")));
		users.remove(u);
		add(feedback, "user_id", u.get("id"), "content", "Account deleted: " + param(params, "reason"), "created", now());
		return ok("Your account was deleted");
	}

	JSONObject createCircle(Map<String, String> params) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		if (u == null || param(params, "name").isEmpty()) {
			return fail(u == null ? "Unknown user" : "A circle needs a name");
		}
		Map<String, String> c;
		if (param(params, "circle_id").isEmpty()) {
			c = newCircle(u, param(params, "name"));
		} else {
			c = find(circles, "id", param(params, "circle_id"));
			Map<String, String> m = c == null ? null : member(c.get("id"), u.get("id"));
			if (m == null || !m.get("admin").equals("1")) {
				return fail("Only an admin of the circle can rename it");
			}
			c.put("name", param(params, "name"));
		}
		String admin = member(c.get("id"), u.get("id")).get("admin");
		return ok(param(params, "circle_id").isEmpty() ? "Circle created" : "Circle renamed").put("circle", wrap("Circle", json(c, CIRCLE).put("admin", admin)));
	}

	JSONObject deleteCircle(Map<String, String> params) throws JSONException {
		Map<String, String> c = find(circles, "id", param(params, "circle_id"));
		if (c == null || !c.get("user_id").equals(param(params, "user_id"))) {
			return fail("Only the owner of the circle can delete it");
		}
		removeCircle(c.get("id"));
		return ok("Circle " + c.get("name") + " deleted");
	}

	JSONObject circleUpdate(Map<String, String> params) throws JSONException {
		if (member(param(params, "circle_id"), param(params, "user_id")) == null) {
			return fail("Not a member of this circle");
		}
		return ok("Circle updated").put("users", circleUsers(param(params, "circle_id")));
	}

	JSONObject makeAdmin(Map<String, String> params) throws JSONException {
		Map<String, String> m = member(param(params, "circle_id"), param(params, "user_id"));
		if (m == null) {
			// the app reads circle_user before it looks at status
			return fail("Not a member of this circle").put("circle_user", new JSONObject());
		}
		m.put("admin", param(params, "status").equals("1") ? "1" : "0");
		return ok(m.get("admin").equals("1") ? "Admin rights given" : "Admin rights taken away").put("circle_user", json(m, MEMBER));
	}

	JSONObject sendInvite(Map<String, String> params) throws JSONException {
		String email = param(params, "email");
		Map<String, String> invitee = invitee(email, param(params, "phone"));
		if (member(param(params, "circle_id"), param(params, "user_id")) == null) {
			return fail("Not a member of this circle");
		}
		if (email.isEmpty() && param(params, "phone").isEmpty()) {
			return fail("An e-mail or a phone number is needed");
		}
		if (invitee != null && member(param(params, "circle_id"), invitee.get("id")) != null) {
			return fail(invitee.get("fullname") + " is already in this circle");
		}
		Map<String, String> i = null;
		for (Map<String, String> pending : all(invites, "circle_id", param(params, "circle_id"))) {
			if (!email.isEmpty() && pending.get("email").equalsIgnoreCase(email) && pending.get("status").equals("0")) {
				i = pending;
			}
		}
		if (i == null) {
			i = add(invites, "circle_id", param(params, "circle_id"), "user_id", param(params, "user_id"), "email", email, "status", "0");
		}
		i.put("name", param(params, "name"));
		i.put("phone", param(params, "phone"));
		i.put("country", param(params, "country"));
		i.put("invitee_id", invitee == null ? "" : invitee.get("id"));
		i.put("created", now());
		return ok("Invitation sent to " + param(params, "name")).put("invite", wrap("Invite", json(i, INVITE)));
	}

	JSONObject acceptInvite(Map<String, String> params) throws JSONException {
		Map<String, String> i = find(invites, "id", param(params, "invite_id"));
		if (i == null) {
			return fail("This invitation no longer exists");
		}
		Map<String, String> u = invitee(i.get("email"), i.get("phone"));
		Map<String, String> c = find(circles, "id", i.get("circle_id"));
		if (u == null) {
			return fail("Create an account with " + i.get("email") + " first");
		}
		if (member(c.get("id"), u.get("id")) == null) {
			addMember(c.get("id"), u, "0");
		}
		i.put("status", "1");
		i.put("invitee_id", u.get("id"));
		return ok("You joined " + c.get("name"));
	}

	JSONObject addPlace(Map<String, String> params) throws JSONException {
		if (member(param(params, "circle_id"), param(params, "user_id")) == null || param(params, "name").isEmpty()) {
			return fail(param(params, "name").isEmpty() ? "A place needs a name" : "Not a member of this circle");
		}
		Map<String, String> place = param(params, "place_id").isEmpty() ? add(places, "user_id", param(params, "user_id")) : find(places, "id", param(params, "place_id"));
		if (place == null) {
			return fail("This place no longer exists");
		}
		for (String key : new String[] {"circle_id", "name", "latitude", "longitude", "address"}) {
			place.put(key, param(params, key));
		}
		return ok(param(params, "place_id").isEmpty() ? "Place added" : "Place updated").put("place", wrap("Place", json(place, PLACE)));
	}

	JSONObject deletePlace(Map<String, String> params) throws JSONException {
		Map<String, String> place = find(places, "id", param(params, "place_id"));
		if (place == null || member(place.get("circle_id"), param(params, "user_id")) == null) {
			return fail("This place can't be deleted");
		}
		places.remove(place);
		return ok("Place " + place.get("name") + " deleted");
	}

	JSONObject syncUserInfo(Map<String, String> params) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		if (u == null) {
			return fail("Unknown user");
		}
		position(u, param(params, "latitude"), param(params, "longitude"));
		add(history, "user_id", u.get("id"), "latitude", param(params, "latitude"), "longitude", param(params, "longitude"), "created", u.get("modified"), "circle_id", param(params, "circle_id"));
		// a message longer than 4 characters is an arrival or departure notice for the circle
		if (param(params, "message").length() > 4 && member(param(params, "circle_id"), u.get("id")) != null) {
			add(messages, "content", param(params, "message"), "user_id", u.get("id"), "owner_name", u.get("fullname"), "message_type_id", "3",
					"object_id", param(params, "circle_id"), "created", u.get("modified"), "type", "0", "photo", "0");
		}
		return ok("Position saved");
	}

	JSONObject syncUserMessage(Map<String, String> params, Map<String, byte[]> files) throws JSONException {
		Map<String, String> u = find(users, "id", param(params, "user_id"));
		String circleId = param(params, "circle_id"), content = param(params, "content");
		if (u == null || member(circleId, u.get("id")) == null) {
			return fail("Not a member of this circle");
		}
		boolean photo = files.containsKey("upload_file");
		if (photo) {
			String name = "chat-" + nextId + "-" + param(params, "upload_file").replaceAll("[^A-Za-z0-9._-]", "_");
			uploads.put(name, files.get("upload_file"));
			content = base + "uploads/" + name;
		}
		if (content.isEmpty()) {
			return fail("The message is empty");
		}
		add(messages, "content", content, "user_id", u.get("id"), "owner_name", param(params, "fullname").isEmpty() ? u.get("fullname") : param(params, "fullname"),
				"message_type_id", param(params, "message_type"), "object_id", circleId, "created", now(), "type", param(params, "type"), "photo", photo ? "1" : "0");
		JSONArray list = new JSONArray();
		for (Map<String, String> m : all(messages, "object_id", circleId)) {
			JSONObject message = json(m, MESSAGE);
			if (m.get("photo").equals("1")) {
				// an uploaded photo is a type "1" message, for its sender as for every other reader
				message.put("type", "1");
			}
			list.put(wrap("Message", message));
		}
		return new JSONObject().put("status", true).put("message", wrap("message", list));
	}

	JSONObject feedback(Map<String, String> params) throws JSONException {
		if (find(users, "id", param(params, "user_id")) == null || param(params, "content").isEmpty()) {
			return fail("Feedback needs a user and a text");
		}
		add(feedback, "user_id", param(params, "user_id"), "content", param(params, "content"), "created", now());
		return ok("Thank you for your feedback");
	}

	JSONObject fetchHistory(Map<String, String> params) throws JSONException {
		JSONArray list = new JSONArray();
		if (find(users, "id", param(params, "user_id")) == null) {
			// the app reads history before it looks at status
			return fail("Unknown user").put("history", list);
		}
		for (Map<String, String> h : all(history, "user_id", param(params, "user_id"))) {
			if (h.get("created").startsWith(param(params, "date"))) {
				list.put(wrap("UserHistory", json(h, HISTORY)));
			}
		}
		return ok(list.length() + " positions on " + param(params, "date")).put("history", list);
	}

	JSONObject submitOrder(Map<String, String> params) throws JSONException {
		Map<String, String> c = find(circles, "id", param(params, "circle_id"));
		if (c == null || member(c.get("id"), param(params, "user_id")) == null || !param(params, "upgrade_type").matches("\\d+")) {
			return new JSONObject().put("success", false).put("message", "The order can't be recorded for this circle");
		}
		Map<String, String> order = add(orders, "circle_id", c.get("id"), "user_id", param(params, "user_id"), "upgrade_type", param(params, "upgrade_type"), "created", now());
		c.put("subscription_id", param(params, "upgrade_type"));
		c.put("trial", "0");
		return new JSONObject().put("success", true).put("message", "Your circle's plan was updated").put("order_id", order.get("id"));
	}

	JSONObject nearbySearch(Map<String, String> params) throws JSONException {
		String[] at = param(params, "location").split(",");
		JSONObject answer = new JSONObject().put("html_attributions", new JSONArray());
		if (at.length != 2) {
			return answer.put("results", new JSONArray()).put("status", "INVALID_REQUEST");
		}
		double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
		double radius = param(params, "radius").isEmpty() ? 50000 : Double.parseDouble(param(params, "radius"));
		List<String> types = Arrays.asList((param(params, "types") + "|" + param(params, "type")).split("\\|"));
		List<JSONObject> found = new ArrayList<>();
		for (int x = 0; x < nearby.length(); x++) {
			JSONObject place = nearby.getJSONObject(x);
			double distance = meters(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
			if (distance <= radius && (types.contains(place.getString("type")) || param(params, "types").isEmpty() && param(params, "type").isEmpty())) {
				found.add(new JSONObject().put("distance", distance).put("place", place));
			}
		}
		found.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
		JSONArray results = new JSONArray();
		for (JSONObject f : found) {
			JSONObject place = f.getJSONObject("place");
			results.put(new JSONObject().put("name", place.getString("name")).put("place_id", place.getString("place_id"))
					.put("id", UUID.nameUUIDFromBytes(place.getString("place_id").getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""))
					.put("geometry", wrap("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
					.put("types", new JSONArray().put(place.getString("type")).put("point_of_interest").put("establishment"))
					.put("icon", base + "maps/icons/" + place.getString("type") + ".png").put("vicinity", place.getString("vicinity")));
		}
		return answer.put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
	}

	/** The profile of a sign-in token "token-" + account name; null for any other token. */
	JSONObject userInfo(Map<String, String> params) throws JSONException {
		String token = param(params, "access_token");
		if (!token.matches("token-[^@\\s]+@[^@\\s]+")) {
			return null;
		}
		String account = token.substring(6);
		String[] words = account.substring(0, account.indexOf('@')).split("[._+-]+");
		String given = capitalize(words[0]), family = words.length > 1 ? capitalize(words[words.length - 1]) : "";
		String id = String.valueOf(100000000000L + (account.toLowerCase().hashCode() & 0x7fffffffL));
		return new JSONObject().put("id", id).put("email", account).put("verified_email", true).put("name", (given + " " + family).trim())
				.put("given_name", given).put("family_name", family).put("picture", base + "avatars/" + id + ".png").put("locale", "en");
	}

	/** A plain square picture whose colour follows the path, for avatars and map icons. */
	static byte[] png(String seed) {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(seed.hashCode() & 0xffffff));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	Map<String, String> newCircle(Map<String, String> owner, String name) {
		Map<String, String> c = add(circles, "name", name, "user_id", owner.get("id"), "trial", "1", "created", now(), "subscription_id", "0", "expiry_date", "");
		addMember(c.get("id"), owner, "1");
		return c;
	}

	void addMember(String circleId, Map<String, String> u, String admin) {
		add(members, "circle_id", circleId, "user_id", u.get("id"), "status", "yes", "user_email", u.get("email"), "admin", admin);
	}

	void removeCircle(String circleId) {
		circles.removeIf(c -> c.get("id").equals(circleId));
		for (List<Map<String, String>> table : List.of(members, places, invites)) {
			table.removeIf(row -> circleId.equals(row.get("circle_id")));
		}
		messages.removeIf(m -> m.get("object_id").equals(circleId));
	}

	JSONArray circleUsers(String circleId) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map<String, String> m : all(members, "circle_id", circleId)) {
			list.put(wrap("User", json(find(users, "id", m.get("user_id")), USER)).put("CirclesUser", json(m, MEMBER)));
		}
		return list;
	}

	void position(Map<String, String> u, String latitude, String longitude) {
		u.put("latitude", latitude);
		u.put("longitude", longitude);
		u.put("modified", now());
	}

	/** Keeps an uploaded Base64 profile picture and answers its URL; a URL is kept as it is. */
	String photo(String userId, String data) {
		if (data.isEmpty() || data.startsWith("http")) {
			return data;
		}
		byte[] bytes = Base64.getMimeDecoder().decode(data);
		String name = "photo-" + userId + "-" + nextId++ + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
		uploads.put(name, bytes);
		return base + "uploads/" + name;
	}

	Map<String, String> userByEmail(String email) {
		for (Map<String, String> u : users) {
			if (!email.isEmpty() && u.get("email").equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	Map<String, String> invitee(String email, String phone) {
		Map<String, String> u = userByEmail(email);
		return u != null || phone.isEmpty() ? u : find(users, "phone", phone);
	}

	Map<String, String> member(String circleId, String userId) {
		for (Map<String, String> m : members) {
			if (m.get("circle_id").equals(circleId) && m.get("user_id").equals(userId)) {
				return m;
			}
		}
		return null;
	}

	Map<String, String> add(List<Map<String, String>> table, String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(nextId++));
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		table.add(row);
		return row;
	}

	static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> rows = all(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static List<Map<String, String>> all(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : table) {
			if (value.equals(row.get(key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JSONObject json(Map<String, String> row, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			o.put(key, row.getOrDefault(key, ""));
		}
		return o;
	}

	static JSONObject wrap(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("status", true).put("message", message);
	}

	static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("status", false).put("message", message);
	}

	static String param(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	static String capitalize(String word) {
		return word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
