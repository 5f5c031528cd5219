// Small working replacement of the live video server ("VS") that cn.com.zalviza.core streams to,
// on 127.0.0.1: handshake, login, stream ids; keeps what it receives.
package vs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start with {@code new VideoServer(VideoServer.AUTH_MD5).start()}, add accounts with
 * {@code addUser(name, password)}, and point the app at it with the system properties
 * {@code schoolbeauty.vs.host = host()} and {@code schoolbeauty.vs.port = port()} (a direct
 * connection, Manager.connectVS).
 * <p>
 * On connect the server sends the handshake (505; param 2 clear password, 3 MD5 challenge with the
 * challenge in option 13). A login (506) is answered with 507, param 0 accepted or 1 refused; a
 * refused client may try again. A new stream (510) from a logged-in client gets a stream id
 * (527, option 223); its end (511) is answered with 534. Every packet received is kept, in order,
 * with the stream it belongs to.
 */
public class VideoServer {

	public static final int AUTH_CLEAR = 2;
	public static final int AUTH_MD5 = 3;

	public static final int TYPE_HANDSHAKE = 505;
	public static final int TYPE_LOGIN = 506;
	public static final int TYPE_LOGIN_ANSWER = 507;
	public static final int TYPE_STREAM_START = 510;
	public static final int TYPE_STREAM_END = 511;
	public static final int TYPE_VIDEO = 515;
	public static final int TYPE_AUDIO = 516;
	public static final int TYPE_STREAM_ID = 527;
	public static final int TYPE_STREAM_STOP = 534;

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int MAX_PACKET = 5 * 1024 * 1024;

	private static final int DT_ASTRING = 12;
	private static final int DT_BIN = 15;

	/** A packet received from a client. */
	public static final class Packet {
		public final int type;
		public final int param;
		/** The stream open on the connection when it arrived, or null. */
		public final String streamId;
		/** Option values by option type, in order; strings without their terminating zero. */
		public final Map<Integer, byte[]> options;

		Packet(int type, int param, String streamId, Map<Integer, byte[]> options) {
			this.type = type;
			this.param = param;
			this.streamId = streamId;
			this.options = options;
		}

		public String string(int optionType) {
			byte[] v = options.get(optionType);
			return v == null ? null : new String(v, UTF8);
		}

		/** Little-endian value of a 1, 2 or 4 byte option (unsigned below 4 bytes), or null. */
		public Integer number(int optionType) {
			byte[] v = options.get(optionType);
			if (v == null || v.length == 0 || v.length > 4) {
				return null;
			}
			int n = 0;
			for (int i = v.length - 1; i >= 0; i--) {
				n = (n << 8) | (v[i] & 0xff);
			}
			return n;
		}
	}

	private final int authType;
	private final Map<String, String> users = new HashMap<String, String>();
	private final List<Packet> received = new CopyOnWriteArrayList<Packet>();
	private final List<String> streamIds = new CopyOnWriteArrayList<String>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private volatile int logins = 0;
	private ServerSocket serverSocket;
	private volatile boolean running = false;

	/**
	 * @param authType AUTH_CLEAR or AUTH_MD5, the login asked for in the handshake
	 */
	public VideoServer(int authType) {
		this.authType = authType;
	}

	public synchronized void addUser(String name, String password) {
		users.put(name, password);
	}

	/** Starts listening on 127.0.0.1 (ephemeral ports) and returns the video server's port. */
	public int start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress("127.0.0.1", 0));
		running = true;
		Thread accept = new Thread(this::acceptLoop, "VideoServer");
		accept.setDaemon(true);
		accept.start();
		return port();
	}

	public void stop() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		for (Session s : sessions) {
			s.close();
		}
		sessions.clear();
	}

	public String host() {
		return "127.0.0.1";
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Every packet received, in order. */
	public List<Packet> received() {
		return new ArrayList<Packet>(received);
	}

	/** Number of packets of the given type received. */
	public int count(int type) {
		int n = 0;
		for (Packet p : received) {
			if (p.type == type) {
				n++;
			}
		}
		return n;
	}

	/** Stream ids handed out, in order. */
	public List<String> streamIds() {
		return new ArrayList<String>(streamIds);
	}

	/** Accepted logins. */
	public int logins() {
		return logins;
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				Session session = new Session(socket);
				sessions.add(session);
				Thread t = new Thread(session::run, "VideoServer-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private final class Session {
		private final Socket socket;
		private final byte[] challenge = new byte[16];
		private String user = null;
		private String stream = null;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				socket.setTcpNoDelay(true);
				if (authType == AUTH_MD5) {
					new SecureRandom().nextBytes(challenge);
					send(packet(TYPE_HANDSHAKE, authType, opt(13, DT_BIN, challenge)));
				} else {
					send(packet(TYPE_HANDSHAKE, authType));
				}
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[12];
				while (running) {
					in.readFully(header);
					int length = le32(header, 8);
					if (header[0] != 'P' || header[1] != 'L' || length < 12 || length > MAX_PACKET) {
						break;
					}
					byte[] data = new byte[length];
					System.arraycopy(header, 0, data, 0, 12);
					in.readFully(data, 12, length - 12);
					Packet p = new Packet(le16(data, 4), le16(data, 6), stream,
							parseOptions(data, data[3] & 0xff));
					received.add(p);
					handle(p);
				}
			} catch (EOFException e) {
				// client left
			} catch (IOException e) {
				// closed
			} finally {
				close();
				sessions.remove(this);
			}
		}

		private void handle(Packet p) {
			switch (p.type) {
			case TYPE_LOGIN:
				boolean ok = checkLogin(p);
				if (ok) {
					user = p.string(14);
					logins++;
				}
				send(packet(TYPE_LOGIN_ANSWER, ok ? 0 : 1));
				break;
			case TYPE_STREAM_START:
				if (user != null) {
					stream = UUID.randomUUID().toString();
					streamIds.add(stream);
					send(packet(TYPE_STREAM_ID, 0, stringOpt(223, stream)));
				}
				break;
			case TYPE_STREAM_END:
				if (stream != null) {
					send(packet(TYPE_STREAM_STOP, 0, stringOpt(223, stream)));
					stream = null;
				}
				break;
			default:
				break;
			}
		}

		private boolean checkLogin(Packet p) {
			String name = p.string(14);
			String expected;
			synchronized (VideoServer.this) {
				expected = name == null ? null : users.get(name);
			}
			if (expected == null || p.param != authType) {
				return false;
			}
			if (authType == AUTH_CLEAR) {
				return expected.equals(p.string(17));
			}
			byte[] hash = p.options.get(15);
			return hash != null && MessageDigest.isEqual(hash, challengeHash(expected, challenge));
		}

		synchronized void send(byte[] pkt) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(pkt);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** MD5(MD5(password) + challenge). */
	static byte[] challengeHash(String password, byte[] challenge) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] first = md5.digest(password.getBytes(UTF8));
			md5.reset();
			md5.update(first);
			md5.update(challenge);
			return md5.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// Wire format: header 'P' 'L' version(1) optionCount type(LE16) param(LE16) length(LE32, all
	// bytes); each option: length(LE32, with its 8-byte header), the option type in the low 24
	// bits and the data type in the high byte of an LE32 word, then the value.

	private static byte[] opt(int optionType, int dataType, byte[] value) {
		byte[] o = new byte[8 + value.length];
		System.arraycopy(le32(o.length), 0, o, 0, 4);
		System.arraycopy(le32((dataType << 24) | (optionType & 0xffffff)), 0, o, 4, 4);
		System.arraycopy(value, 0, o, 8, value.length);
		return o;
	}

	private static byte[] stringOpt(int optionType, String value) {
		byte[] s = value.getBytes(UTF8);
		return opt(optionType, DT_ASTRING, Arrays.copyOf(s, s.length + 1));
	}

	static byte[] packet(int type, int param, byte[]... options) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = 12;
		for (byte[] o : options) {
			length += o.length;
		}
		out.write('P');
		out.write('L');
		out.write(1);
		out.write(options.length);
		out.write(type & 0xff);
		out.write((type >> 8) & 0xff);
		out.write(param & 0xff);
		out.write((param >> 8) & 0xff);
		out.write(le32(length), 0, 4);
		for (byte[] o : options) {
			out.write(o, 0, o.length);
		}
		return out.toByteArray();
	}

	private static Map<Integer, byte[]> parseOptions(byte[] data, int count) {
		Map<Integer, byte[]> options = new LinkedHashMap<Integer, byte[]>();
		int pos = 12;
		for (int i = 0; i < count && pos + 8 <= data.length; i++) {
			int len = le32(data, pos);
			if (len < 8 || pos + len > data.length) {
				break;
			}
			int word = le32(data, pos + 4);
			int dataType = (word >>> 24) & 0xff;
			int end = pos + len;
			if (dataType == DT_ASTRING && end > pos + 8 && data[end - 1] == 0) {
				end--;
			}
			Integer key = Integer.valueOf(word & 0xffffff);
			if (!options.containsKey(key)) {
				options.put(key, Arrays.copyOfRange(data, pos + 8, end));
			}
			pos += len;
		}
		return options;
	}

	private static int le16(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16
				| (b[off + 3] & 0xff) << 24;
	}

	private static byte[] le32(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

}
