/*
 * Stands in for the UPay payment and statistics server: a small HTTP server on 127.0.0.1 that
 * hands out transaction ids, decrypts and verifies reported orders, checks statistics uploads,
 * accepts game server reports, serves the notice board and answers the public IP lookup with the
 * caller's address. Requests are matched by the ending of
 * their path, answered the way the SDK's callers read them, printed one line each and recorded
 * for tests. Plain JDK only, so it also runs outside Robolectric (see main).
 */
package com.dalritra.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class UPayBackend {

	public static final int PORT = 18765;

	/** The server's own RSA private key (PKCS#8, Base64); its public half is UserOrder.RSA_UPAY_PUBLIC. */
	static final String SERVER_PRIVATE_KEY = ""
			+ "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAJROCGEgAQrzsc05dCy51FQgSQ60"
			+ "ktT/HcEJOtGkNOZpBlVK9n/p3+W3nwuFwWH+MIwTRd6/au7oigpqq8svDQymtIo0tOtm5/p7Dyrc"
			+ "dtw0wGBA3/TkRrYbrhowkGOwqi63KOS0yGDg7nrWgUftxqOrL5SA8wLJld7X0hsNKyJDAgMBAAEC"
			+ "gYBpgZo0frA/Ol+jwNwFda64qr9O1uge3+ArFIXj3w5DXTREObBkD95ZbuiXKfEJ5exjutJaRZOt"
			+ "o4GRJ5JQWojNAgr1dUA4YQx+cidRWtpmiY1j6m7rj9uW7B7SOpK8hqh5qqvtdqtZ+5agoq35HvAG"
			+ "aLIMSlzc/UM5m1s9XgCWAQJBAMTQC7SWD9zaXj1KM6MhYI2/MaAkrAj1DA0MJotZJjLzfdVlrHLR"
			+ "ZD9n9sOFo1fluEO5ZT8Zrlnk459nsbCwFlsCQQDA54cb2bsz7oN5ehjFexNwQFyIB5hICkqbmmfS"
			+ "WCVHvsWCgCTqgP+UbqQWxKu36jPVflPSwQrZSbfCDYEeSvg5AkB0t7TZac0Keu48hs7MxbSPG34A"
			+ "rP7haQG2kyggp8QBn2lWrq9wgEFlYPB0z8IpFHEMqNwkacR+R0G+fS5hzGvVAkAtH3tpNlsl4Kr8"
			+ "ZWUZ/Jolbci3QR+L6mxdTZbvixLdX3CQAC2idR5TuDXF5adNVAlf7TbqW6GQBkBnsgT78wlxAkA+"
			+ "o52RjBqgNxoAyEDA2ZBGDFCfBRuovhBuJFGKIylyRW6OEfv+20h1ZJ1QJTnb1PdozHMlZSVBw3u4"
			+ "LsyaIULz";

	/** The game's RSA public key (X.509, Base64); its private half is in the manifest. */
	static final String GAME_PUBLIC_KEY = ""
			+ "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfbCA4QOYJL5buBE5hIFsyLPNAlmuV7Bew7Lzl"
			+ "Wey18ElrfRT4+9npqm4IrVnCXpA0KaQu1u3F5QI+VFxhGesCbZzrB1Mh6xnBCdgOzXc5SiDFtcSJ"
			+ "mg6e59H0zgjeQKhw55JSDTLrhVBEv4h2ICgKj6VPy4GWs/ey9S4SW14Q2QIDAQAB";

	/** Field order of the signed string of a normal order (UPayGameStaticsImpl.upLoadOrder). */
	private static final String[] ORDER_SIGNED = {"transId", "channelTransId", "goodsName", "cpId",
			"appId", "appName", "cpName", "userId", "markMsg", "amount", "currency", "noticeUrl"};
	/** Field order of the China-mobile plaintext and of its signed string (upLoadOrderForCn_mobile). */
	private static final String[] CM_PLAIN = {"transId", "goodsName", "cpId", "appId", "appName",
			"cpName", "markMsg", "amount", "currency", "pubChannel", "channelTransId", "noticeUrl"};
	private static final String[] CM_SIGNED = {"transId", "goodsName", "cpId", "appId", "appName",
			"cpName", "markMsg", "amount", "noticeUrl"};
	private static final Pattern EVENT_ID = Pattern.compile("\"eventId\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern JSON_MEMBER = Pattern.compile(
			"\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
	/** Where the running HttpServer is left for a copy of this class in another class loader. */
	private static final String RUNNING_KEY = "com.dalritra.backend.UPayBackend.server";

	private static UPayBackend instance;

	/** One received request: path, decoded form fields and, for reportData, the order check. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> form;
		/** Decrypted order (reportData only), else null. */
		public final String plaintext;
		/** Whether the order signature verified (reportData only). */
		public final boolean verified;
		/** The body that was answered. */
		public final String response;

		Request(String method, String path, Map<String, String> form, String plaintext, boolean verified, String response) {
			this.method = method;
			this.path = path;
			this.form = form;
			this.plaintext = plaintext;
			this.verified = verified;
			this.response = response;
		}
	}

	private final HttpServer server;
	private final PrivateKey serverKey;
	private final PublicKey gameKey;
	private final List<Request> received = new CopyOnWriteArrayList<Request>();
	private final AtomicLong seq = new AtomicLong();
	private volatile boolean failing;

	private UPayBackend() throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		serverKey = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_PRIVATE_KEY)));
		gameKey = kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(GAME_PUBLIC_KEY)));
		// Robolectric may load this class again in another sandbox; the older copy's server goes.
		Object old = System.getProperties().remove(RUNNING_KEY);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "upay-backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(RUNNING_KEY, server);
	}

	/** Starts the server once per JVM (class loader) and returns the running instance. */
	public static synchronized UPayBackend start() {
		if (instance == null) {
			try {
				instance = new UPayBackend();
			} catch (Exception e) {
				throw new IllegalStateException("UPay backend could not start on port " + PORT, e);
			}
			System.out.println("[backend] listening on " + baseUrl());
		}
		return instance;
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + PORT + "/";
	}

	public List<Request> received() {
		return Collections.unmodifiableList(new ArrayList<Request>(received));
	}

	public void clear() {
		received.clear();
	}

	/** When true every request is answered with HTTP 500. */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String plaintext = null;
		boolean verified = false;
		String body;
		String note;
		int status = 200;
		String type = "application/json;charset=utf-8";
		if (failing) {
			status = 500;
			body = "{\"error\":\"backend failing\"}";
			note = "-> 500 (failing)";
		} else if ("GET".equals(method) && path.endsWith("notice.html")) {
			type = "text/html;charset=utf-8";
			body = "<html><body><h3>UPay notice</h3><p>Server maintenance tonight.</p><a href=\""
					+ baseUrl() + "notice.html?HyperlinkClick=" + baseUrl() + "notice.html\">details</a></body></html>";
			note = "-> notice page";
		} else if (path.endsWith("cityjson")) {
			String ip = ex.getRemoteAddress().getAddress().getHostAddress();
			body = "{\"cip\":\"" + ip + "\"}";
			note = "-> cip " + ip;
		} else if (!"POST".equals(method)) {
			status = 404;
			body = "{\"error\":\"not found\"}";
			note = "-> 404";
		} else if (path.endsWith("genTransId.json") || path.contains("/genTransId/")) {
			String transId = String.format("T%d%04d", System.currentTimeMillis(), seq.incrementAndGet());
			body = "{\"transId\":\"" + transId + "\"}";
			note = "-> transId " + transId;
		} else if (path.endsWith("reportData")) {
			boolean cmpay = path.contains("/cmpay/");
			try {
				plaintext = decrypt(form.get("encryptedData"));
				String signedText = cmpay ? cmpaySignedText(plaintext) : orderSignedText(plaintext);
				verified = verify(signedText, form.get("signedData"));
			} catch (Exception e) {
				verified = false;
			}
			String code = verified ? "201" : "400";
			body = "{\"respCode\":\"" + code + "\"}";
			note = "order=" + (plaintext == null ? "<undecryptable>" : plaintext.replace('\n', ' '))
					+ " signature " + (verified ? "ok" : "BAD") + " -> respCode " + code;
		} else if (path.endsWith("datacollection/sdk")) {
			String json = form.get("dataJsonArray");
			String expected = md5Hex("dataJsonArray=" + json + "&time=" + form.get("time") + "&key=SDK");
			String code = expected.equals(form.get("hash")) ? "2000" : "4001";
			List<String> events = new ArrayList<String>();
			Matcher m = EVENT_ID.matcher(json == null ? "" : json);
			while (m.find()) {
				events.add(m.group(1));
			}
			body = "{\"resultCode\":\"" + code + "\"}";
			note = "events=" + events + " -> resultCode " + code;
		} else if (path.endsWith("reportStatGameServer")) {
			body = "{\"respCode\":\"200\"}";
			note = "serverId=" + form.get("serverId") + " userId=" + form.get("userId") + " -> respCode 200";
		} else if (path.endsWith("queryPushInformation")) {
			body = "{\"code\":\"200\",\"message\":\"" + baseUrl() + "notice.html\"}";
			note = "gameId=" + form.get("gameId") + " channelId=" + form.get("channelId") + " -> code 200";
		} else {
			status = 404;
			body = "{\"error\":\"not found\"}";
			note = "-> 404";
		}
		received.add(new Request(method, path, Collections.unmodifiableMap(form), plaintext, verified, body));
		System.out.println("[backend] " + method + " " + path + " " + note);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	/** RSA/ECB/PKCS1Padding in 128-byte blocks, the client's URL-safe Base64 undone first. */
	private String decrypt(String encrypted) throws Exception {
		byte[] data = Base64.getUrlDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, serverKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += 128) {
			out.write(cipher.doFinal(data, off, Math.min(128, data.length - off)));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private boolean verify(String signedText, String signedData) throws Exception {
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initVerify(gameKey);
		sig.update(signedText.getBytes(StandardCharsets.UTF_8));
		return sig.verify(Base64.getUrlDecoder().decode(signedData));
	}

	/** The signed string of a normal order, rebuilt from its Payment JSON; a missing field reads "null". */
	private static String orderSignedText(String json) {
		Map<String, String> order = parseFlatJson(json);
		StringBuilder sb = new StringBuilder();
		for (String key : ORDER_SIGNED) {
			String value = order.get(key);
			if ("amount".equals(key) && value != null) {
				value = String.valueOf(Double.parseDouble(value));
			}
			sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(value);
		}
		return sb.toString();
	}

	/** The signed string of a China-mobile order, taken from its query-string plaintext. */
	private static String cmpaySignedText(String plain) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		int pos = 0;
		for (int i = 0; i < CM_PLAIN.length; i++) {
			String tag = (i == 0 ? "" : "&") + CM_PLAIN[i] + "=";
			if (!plain.startsWith(tag, pos)) {
				throw new IllegalArgumentException("unexpected China-mobile order: " + plain);
			}
			int start = pos + tag.length();
			int end = i + 1 < CM_PLAIN.length ? plain.indexOf("&" + CM_PLAIN[i + 1] + "=", start) : plain.length();
			if (end < 0) {
				throw new IllegalArgumentException("unexpected China-mobile order: " + plain);
			}
			values.put(CM_PLAIN[i], plain.substring(start, end));
			pos = end;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : CM_SIGNED) {
			sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(values.get(key));
		}
		return sb.toString();
	}

	/** Reads a flat JSON object (strings, numbers, booleans) such as Gson writes for a Payment. */
	private static Map<String, String> parseFlatJson(String s) {
		if (!s.trim().startsWith("{") || !s.trim().endsWith("}")) {
			throw new IllegalArgumentException("not a JSON object: " + s);
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = JSON_MEMBER.matcher(s);
		while (m.find()) {
			if (m.group(2) != null) {
				map.put(unescape(m.group(1)), unescape(m.group(2)));
			} else if (!"null".equals(m.group(3))) {
				map.put(unescape(m.group(1)), m.group(3));
			}
		}
		return map;
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
			}
		}
		return sb.toString();
	}

	/** Lowercase hex MD5 of the text's bytes in the platform charset, as the SDK computes it. */
	private static String md5Hex(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the server by hand until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
