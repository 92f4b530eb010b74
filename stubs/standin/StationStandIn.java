package standin;

/*
 * STAND-IN: replaces the radio station servers (SHOUTcast style), which can't be had here.
 * Per station N it serves a live stream /N/stream (endless audio/mpeg, counting its listeners),
 * its status page /N/7.html (current,status,peak,max,unique,bitrate,song title, counted from
 * its own connections and the audio it sends), a downloadable file /N/files/track.mp3, a remote
 * playlist /N/playlist.m3u, and /page.html (text/html). Loopback only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StationStandIn {

	private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int MAX_LISTENERS = 32;
	private static final int FRAMES_PER_FILE = 77; // about two seconds at 44.1 kHz

	private static volatile HttpServer server;
	private static ExecutorService pool;
	private static final Map<String, Station> stations = new TreeMap<String, Station>();

	/** One station: the file it plays and the listeners connected to its stream. */
	private static final class Station {
		final String id;
		final String title;
		final byte[] frame = frame(128);
		final byte[] file;
		int current, peak;
		final Set<String> unique = new HashSet<String>();

		Station(String id) {
			this.id = id;
			this.title = "Station " + id + " track";
			file = mp3File(title, "Station " + id, String.valueOf(Year.now().getValue()), frame);
		}

		/** From the header of the frames it sends (MPEG-1 Layer III bitrate index). */
		int bitrate() {
			return BITRATES[(frame[2] & 0xff) >> 4];
		}

		/**
		 * The status field is 1 whenever this server answers, where a SHOUTcast server reports
		 * whether a source is feeding the stream.
		 */
		synchronized String status() {
			return current + "," + (server != null ? 1 : 0) + "," + peak + "," + MAX_LISTENERS + ","
					+ unique.size() + "," + bitrate() + "," + title;
		}

		synchronized void join(String address) {
			current++;
			peak = Math.max(peak, current);
			unique.add(address);
		}

		synchronized void leave() {
			current--;
		}
	}

	/** A silent MPEG-1 Layer III frame, 44.1 kHz mono, no CRC: all-zero side info decodes to silence. */
	static byte[] frame(int kbps) {
		int index = 0;
		while (BITRATES[index] != kbps) index++;
		byte[] frame = new byte[144000 * kbps / 44100];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = (byte) (index << 4);
		frame[3] = (byte) 0xc0;
		return frame;
	}

	/** An ID3v2.3 tag (title, artist, album, year) followed by the frames. */
	static byte[] mp3File(String title, String artist, String year, byte[] frame) {
		ByteArrayOutputStream tags = new ByteArrayOutputStream();
		String[][] fields = {{"TIT2", title}, {"TPE1", artist}, {"TALB", artist}, {"TYER", year}};
		for (String[] field : fields) {
			byte[] text = field[1].getBytes(StandardCharsets.ISO_8859_1);
			int size = text.length + 1;
			tags.writeBytes(field[0].getBytes(StandardCharsets.ISO_8859_1));
			tags.writeBytes(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0});
			tags.writeBytes(text);
		}
		int size = tags.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {'I', 'D', '3', 3, 0, 0,
				(byte) ((size >> 21) & 0x7f), (byte) ((size >> 14) & 0x7f), (byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f)});
		out.writeBytes(tags.toByteArray());
		for (int i = 0; i < FRAMES_PER_FILE; i++) out.writeBytes(frame);
		return out.toByteArray();
	}

	public static synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", StationStandIn::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
		stations.clear();
	}

	private static synchronized Station station(String id) {
		Station station = stations.get(id);
		if (station == null) stations.put(id, station = new Station(id));
		return station;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		int port = exchange.getLocalAddress().getPort();
		try {
			if (parts.length == 2 && parts[1].equals("page.html")) {
				send(exchange, "text/html", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
			} else if (parts.length == 3 && parts[1].matches("\\d+")) {
				Station station = station(parts[1]);
				if (parts[2].equals("stream")) stream(exchange, station);
				else if (parts[2].equals("7.html"))
					send(exchange, "text/html", ("<html><body>" + station.status() + "</body></html>").getBytes(StandardCharsets.ISO_8859_1));
				else if (parts[2].equals("playlist.m3u"))
					send(exchange, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1,Station " + station.id + "\nhttp://localhost:" + port + "/" + station.id
							+ "/stream\n#EXTINF:" + FRAMES_PER_FILE * 1152 / 44100 + "," + station.title + "\nhttp://localhost:" + port + "/" + station.id + "/files/track.mp3\n").getBytes(StandardCharsets.ISO_8859_1));
				else exchange.sendResponseHeaders(404, -1);
			} else if (parts.length == 4 && parts[1].matches("\\d+") && parts[2].equals("files") && parts[3].equals("track.mp3")) {
				send(exchange, "audio/mpeg", station(parts[1]).file);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/** Sends the station's frames in real time until the listener goes or the stand-in stops. */
	private static void stream(HttpExchange exchange, Station station) throws IOException {
		station.join(exchange.getRemoteAddress().getAddress().getHostAddress());
		try {
			// Only a Content-Type header is sent, with no icy-* headers or in-stream metadata,
			// unlike a SHOUTcast server.
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			exchange.sendResponseHeaders(200, 0);
			OutputStream out = exchange.getResponseBody();
			long frameMicros = 1152 * 1000000L / 44100;
			for (long sent = 0, begin = System.nanoTime(); server != null; sent++) {
				out.write(station.frame);
				out.flush();
				long ahead = sent * frameMicros - (System.nanoTime() - begin) / 1000 - 500000;
				if (ahead > 0) Thread.sleep(ahead / 1000);
			}
		} catch (IOException | InterruptedException gone) {
			// the listener hung up, or the stand-in stops
		} finally {
			station.leave();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args.length > 0 ? args[0] : "8765"));
		System.out.println("Station stand-in on http://localhost:" + port + "/<station>/stream (Ctrl-C stops it)");
	}
}
