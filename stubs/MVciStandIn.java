/*
 * Stand-in for the M-VCI vehicle interface, the device that the vk logger connects to. It is not
 * the device and does not talk to a vehicle: it only lets the logger run on this machine.
 *
 * Run: java stubs/MVciStandIn.java
 *
 * It listens on 127.0.0.1, port 58714 (log lines out, commands in) and port 58715 (a status frame
 * every second). Each line typed on standard input is one device log line:
 *   N:text   goes out as "text" while bit N of the filter mask (SetDebugFilters) is set
 *   ph X     goes out as "vci status ph X" while bit 0 of the device settings is set
 *   pp X     goes out as "vci status pp X" while bit 1 of the device settings is set
 *   close    drops the logger's connection, as a device crash would
 *   other    goes out as it is
 * It prints each command that it receives, and ends at the end of its standard input.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVciStandIn {

	static final String VERSION = "M-VCI stand-in 1.0";
	// commands arrive with no line end, one per write
	static final Pattern COMMAND = Pattern.compile(
			"(SetDebugFilters|SetDeviceSettings) 0x([0-9a-fA-F]+)|RequestDeviceSettings|RequestVersionInfo");
	static final Pattern FILTERED = Pattern.compile("(\\d):(.*)");

	static volatile int filterMask = 0;
	static volatile int deviceSettings = 3;
	// the newest logger connection: typed lines go there
	static volatile Socket logger;

	public static void main(String[] args) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket logPort = new ServerSocket(58714, 50, loopback);
		ServerSocket statusPort = new ServerSocket(58715, 50, loopback);
		new Thread(() -> acceptLoggers(logPort)).start();
		new Thread(() -> acceptStatus(statusPort)).start();
		System.out.println("M-VCI stand-in listening on 127.0.0.1:58714 and 127.0.0.1:58715");

		BufferedReader typed = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = typed.readLine()) != null;) {
			Matcher m = FILTERED.matcher(line);
			if (m.matches()) {
				if ((filterMask >>> Integer.parseInt(m.group(1)) & 1) == 1) {
					send(logger, m.group(2));
				}
			} else if (line.startsWith("ph ") || line.startsWith("pp ")) {
				// device-settings bit 0 for ph, bit 1 for pp
				if ((deviceSettings & (line.startsWith("ph ") ? 1 : 2)) != 0) {
					send(logger, "vci status " + line);
				}
			} else if (line.equals("close")) {
				Socket s = logger;
				logger = null;
				if (s != null) {
					s.close();
				}
				System.out.println("logger connection dropped");
			} else {
				send(logger, line);
			}
		}
		System.exit(0);
	}

	static void acceptLoggers(ServerSocket port) {
		try {
			for (;;) {
				Socket s = port.accept();
				logger = s;
				System.out.println("logger connected");
				new Thread(() -> readCommands(s)).start();
			}
		} catch (IOException e) {
			System.out.println("58714: " + e);
		}
	}

	static void readCommands(Socket s) {
		try {
			InputStream in = s.getInputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				Matcher m = COMMAND.matcher(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
				while (m.find()) {
					System.out.println("command: " + m.group());
					if ("SetDebugFilters".equals(m.group(1))) {
						filterMask = Integer.parseUnsignedInt(m.group(2), 16);
					} else if ("SetDeviceSettings".equals(m.group(1))) {
						deviceSettings = Integer.parseUnsignedInt(m.group(2), 16);
					} else if (m.group().equals("RequestDeviceSettings")) {
						send(s, "RequestedDeviceSettings = 0x" + Integer.toHexString(deviceSettings));
					} else {
						send(s, "RequestedVersionInfo " + VERSION);
					}
				}
			}
		} catch (IOException e) {
			// the logger has gone
		}
	}

	static synchronized void send(Socket s, String line) {
		if (s == null) {
			System.out.println("no logger connected: " + line);
			return;
		}
		try {
			OutputStream out = s.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			System.out.println("send failed: " + e.getMessage());
		}
	}

	/**
	 * Each status connection gets a frame every second: two header chars giving the payload
	 * length, the low part first and the second times 16, then the payload, here the device
	 * settings in hex.
	 */
	static void acceptStatus(ServerSocket port) {
		try {
			for (;;) {
				Socket s = port.accept();
				System.out.println("status connected");
				new Thread(() -> {
					try (s) {
						OutputStream out = s.getOutputStream();
						for (;;) {
							String payload = Integer.toHexString(deviceSettings);
							out.write(payload.length() % 16);
							out.write(payload.length() / 16);
							out.write(payload.getBytes(StandardCharsets.US_ASCII));
							out.flush();
							Thread.sleep(1000);
						}
					} catch (IOException | InterruptedException e) {
						// the logger has gone
					}
				}).start();
			}
		} catch (IOException e) {
			System.out.println("58715: " + e);
		}
	}
}
