package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves stubs/pics on the loopback port the build gives mylib through PZ_PIC_SERVER; as a rule,
 * for the length of each test.
 */
class PictureServer extends ExternalResource {
	static final File PICS = new File("stubs/pics");

	static HttpServer start() throws Exception {
		return start(() -> {
		});
	}

	/** The server runs beforeAnswer on each request before it answers. */
	static HttpServer start(Runnable beforeAnswer) throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.getInteger("test.pic.port")), 0);
		server.createContext("/", exchange -> {
			beforeAnswer.run();
			File file = new File(PICS, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] bytes = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	HttpServer server;

	@Override
	protected void before() throws Exception {
		server = start();
	}

	@Override
	protected void after() {
		server.stop(0);
	}
}
