// A stand-in for the app's account server, for local runs and tests. Accounts and uploaded history
// live in memory only. Run with the JDK alone:
//     java stubs/server/AccountServer.java [port]      (default 18088, loopback only)
//
// Every request is a POST of form fields (UTF-8) to /command; the answer is plain text whose first
// line is "FAIL" or "OK" with an optional value. History travels as lines "time,steps,sleep"
// (time in milliseconds, the start of the hour).
//   register   name, password, height, weight, gender   -> OK id   (FAIL if the name is taken)
//   login      name, password                           -> OK id
//   password   id, password, new                        -> OK
//   lastupdate id, password                             -> OK time of the newest record uploaded (0: none)
//   upload     id, password, data                       -> OK      (an hour already stored is replaced)
//   download   id, password                             -> OK, then one line per stored hour

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AccountServer implements HttpHandler {

	static class Account {
		final String id;
		String password;
		/** time -> "steps,sleep" */
		final TreeMap<Long, String> history = new TreeMap<>();
		long lastUpdate;

		Account(String id, String password) {
			this.id = id;
			this.password = password;
		}
	}

	private final Map<String, Account> byId = new HashMap<>();
	private final Map<String, Account> byName = new HashMap<>();

	/** Starts a server with empty accounts; port 0 picks a free one (see getAddress()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new AccountServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
		System.out.println("AccountServer listening on " + server.getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			answer = answer(exchange.getRequestURI().getPath().substring(1), form);
		} catch (RuntimeException e) {
			answer = "FAIL";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String command, Map<String, String> form) {
		String password = form.get("password");
		if (command.equals("register")) {
			String name = form.get("name");
			if (name == null || name.isEmpty() || password == null || password.isEmpty() || byName.containsKey(name)) {
				return "FAIL";
			}
			Account account = new Account(String.valueOf(byId.size() + 1), password);
			byId.put(account.id, account);
			byName.put(name, account);
			return "OK " + account.id;
		}
		if (command.equals("login")) {
			Account account = byName.get(form.get("name"));
			return account != null && account.password.equals(password) ? "OK " + account.id : "FAIL";
		}
		// the rest act on an account given by id, with its password
		Account account = byId.get(form.get("id"));
		if (account == null || !account.password.equals(password)) {
			return "FAIL";
		}
		switch (command) {
		case "password":
			String newPassword = form.get("new");
			if (newPassword == null || newPassword.isEmpty()) {
				return "FAIL";
			}
			account.password = newPassword;
			return "OK";
		case "lastupdate":
			return "OK " + account.lastUpdate;
		case "upload":
			// parse everything first, so a bad line stores nothing
			TreeMap<Long, String> records = new TreeMap<>();
			for (String line : form.getOrDefault("data", "").split("\n")) {
				if (!line.isEmpty()) {
					String[] fields = line.split(",");
					records.put(Long.parseLong(fields[0]), Integer.parseInt(fields[1]) + "," + Integer.parseInt(fields[2]));
				}
			}
			account.history.putAll(records);
			if (!records.isEmpty()) {
				account.lastUpdate = Math.max(account.lastUpdate, records.lastKey());
			}
			return "OK";
		case "download":
			StringBuilder out = new StringBuilder("OK");
			for (Map.Entry<Long, String> record : account.history.entrySet()) {
				out.append('\n').append(record.getKey()).append(',').append(record.getValue());
			}
			return out.toString();
		default:
			return "FAIL";
		}
	}
}
