package com.obmenix.isxc.client;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a PXHID (AP9361) door handle: its web interface, a small HTTP
 * server that checks Basic credentials and locks ("switchon") or unlocks
 * ("switchoff") its front (LOCK_0) or rear (LOCK_1) lock.
 */
final class DoorHandle {
	private static final Pattern COMMAND = Pattern.compile("/switch(on|off)/nbBaseEnclosure_LOCK_([01])"); //$NON-NLS-1$

	final boolean[] locked = new boolean[2];
	private final String authorization;

	DoorHandle(String host, int port, String user, String password) throws IOException {
		authorization = "Basic " + Base64.getEncoder() //$NON-NLS-1$
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle); //$NON-NLS-1$
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Matcher command = COMMAND.matcher(exchange.getRequestURI().getPath());
		int code = !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401 //$NON-NLS-1$
				: command.matches() ? 200 : 404;
		if (code == 200) {
			locked[Integer.parseInt(command.group(2))] = command.group(1).equals("on"); //$NON-NLS-1$
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}
}
