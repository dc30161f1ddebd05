/*
 * STAND-IN, not the publisher's server: the switch server is a game's server and is not rebuilt
 * here. This plain HTTP server answers every GET with the text it was given.
 * Run: SwitchServer PORT TEXT
 */
package com.velvilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SwitchServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	/** Serves text on 127.0.0.1 at port (0: any free port); the server tells the port it got. */
	public static HttpServer start(int port, final String text) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = text.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		System.out.println("SwitchServer (stand-in) on port " + server.getAddress().getPort() + " serves: " + text);
		return server;
	}
}
