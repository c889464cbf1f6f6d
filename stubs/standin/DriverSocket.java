// Stand-in for the app's backend: the driver socket of the stand-in server (one JSON object per line).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 1001 login, 1000 position, 1002 exit from the driver; 0001 "new order" pushed to it. */
class DriverSocket implements Closeable {

	private final Store store;
	private final ServerSocket server;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	DriverSocket(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		store.onNewOrder = this::push;
		StandInServer.daemon("standin-socket", () -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					StandInServer.daemon("standin-driver", () -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	int port() {
		return server.getLocalPort();
	}

	private void serve(Socket socket) {
		long driverId = 0;
		OutputStream out = null;
		connections.add(socket);
		try (Socket s = socket) {
			out = s.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				JsonObject msg;
				long id;
				try {
					msg = JsonParser.parseString(line).getAsJsonObject();
					id = (long) Double.parseDouble(msg.get("driverId").getAsString());
				} catch (RuntimeException e) {
					continue;
				}
				String command = Store.str(msg, "command");
				synchronized (store) {
					Store.Driver d = store.drivers.get(id);
					if (d != null && msg.has("gpsX") && msg.has("gpsY"))
						store.moveTo(d, msg.get("gpsX").getAsDouble(), msg.get("gpsY").getAsDouble());
					if ("1001".equals(command)) {
						if (d != null) {
							d.socket = out;
							driverId = id;
						}
						send(out, "{\"command\":\"1001\",\"code\":" + (d != null ? 1 : 0) + "}");
					} else if ("1002".equals(command)) {
						return;
					}
				}
			}
		} catch (IOException e) {
			// connection gone: the driver is offline
		} finally {
			connections.remove(socket);
			if (driverId != 0) {
				synchronized (store) {
					Store.Driver d = store.drivers.get(driverId);
					if (d.socket == out)
						d.socket = null;
				}
			}
		}
	}

	/** Tells every online driver who may take the order that there is a new one. */
	private void push(Store.Order o) {
		for (Store.Driver d : store.drivers.values())
			if (d.socket != null && store.offers(d, o))
				send(d.socket, "{\"command\":\"0001\"}");
	}

	private static void send(OutputStream out, String line) {
		try {
			synchronized (out) {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the reader side notices the closed connection
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Socket s : connections)
			s.close();
	}
}
