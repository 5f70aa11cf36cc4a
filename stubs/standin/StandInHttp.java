/*
 * Stand-in written for this build: a small HTTP server base for the stand-ins of the web services
 * (PubMed E-utilities, ADS abstract query, Yahoo placefinder geocoding) that the program queries
 * and this machine cannot reach.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in base: a minimal HTTP/1.0 server on this machine for the web services the program
 * queries (see PubMedServer, ADSServer, GeocodingServer). It reads request lines itself rather
 * than using com.sun.net.httpserver, because the geocoding request the program sends carries
 * characters ({, }) that a strict URI parser refuses. Also holds the small XML helpers the
 * stand-ins share.
 */
public abstract class StandInHttp {
	private ServerSocket socket;

	/**
	 * Answers one GET request.
	 *
	 * @param path   the request path, e.g. /entrez/eutils/esearch.fcgi
	 * @param params the decoded query parameters, names lower-cased, values in order
	 * @return the XML body, or null for "404 Not Found"
	 */
	protected abstract String answer(String path, Map<String, List<String>> params) throws Exception;

	/** Starts serving on 127.0.0.1; port 0 picks a free port. Returns this. */
	public StandInHttp start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					Thread h = new Thread(() -> handle(s));
					h.setDaemon(true);
					h.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** The base address to give the program's setting, e.g. http://127.0.0.1:8080 */
	public String getBase() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void handle(Socket s) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
			String request = in.readLine();
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				// headers are not needed
			}
			int status = 200;
			String body;
			String[] parts = request == null ? new String[0] : request.split(" ");
			if (parts.length < 2 || !parts[0].equals("GET")) {
				status = 400;
				body = "bad request";
			} else {
				String target = parts[1];
				int q = target.indexOf('?');
				String path = q < 0 ? target : target.substring(0, q);
				Map<String, List<String>> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
				try {
					body = answer(path, params);
					if (body == null) {
						status = 404;
						body = "not found: " + path;
					}
				} catch (Exception e) {
					status = 500;
					body = String.valueOf(e);
				}
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = c.getOutputStream();
			String head = "HTTP/1.0 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
					+ "Content-Type: text/xml; charset=UTF-8\r\nContent-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			System.err.println(getClass().getSimpleName() + ": " + e.getMessage());
		}
	}

	static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase();
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s.replace('+', ' ');
		}
	}

	static String first(Map<String, List<String>> params, String name, String dflt) {
		List<String> v = params.get(name);
		return (v == null || v.isEmpty()) ? dflt : v.get(0);
	}

	static int firstInt(Map<String, List<String>> params, String name, int dflt) {
		try {
			return Integer.parseInt(first(params, name, "").trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---------------------------------------------------------------- XML helpers

	/** Parses an XML file without loading DTDs or external entities. */
	static Document parse(File f) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(f);
	}

	static List<File> xmlFiles(File folder) {
		List<File> list = new ArrayList<File>();
		File[] files = folder.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (f.isFile() && f.getName().toLowerCase().endsWith(".xml")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Elements named name below e, in document order. */
	static List<Element> all(Element e, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = e.getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			list.add((Element) nl.item(i));
		}
		return list;
	}

	/** Text of the first element named name below e, or "" */
	static String text(Element e, String name) {
		NodeList nl = e.getElementsByTagName(name);
		return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Writes an element in the layout the web services use: one element per line, indented, an
	 * element holding only text (or mixed content) on a single line. Namespace declarations are
	 * left out.
	 */
	static void write(Element e, String indent, StringBuilder out) {
		out.append(indent);
		if (!hasElementChildrenOnly(e)) {
			writeInline(e, out);
			out.append('\n');
			return;
		}
		out.append('<').append(e.getTagName());
		attributes(e, out);
		out.append(">\n");
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
				write((Element) nl.item(i), indent + "  ", out);
			}
		}
		out.append(indent).append("</").append(e.getTagName()).append(">\n");
	}

	private static boolean hasElementChildrenOnly(Element e) {
		boolean element = false;
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				element = true;
			} else if ((n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
					&& n.getNodeValue().trim().length() > 0) {
				return false;
			}
		}
		return element;
	}

	private static void writeInline(Element e, StringBuilder out) {
		out.append('<').append(e.getTagName());
		attributes(e, out);
		out.append('>');
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				writeInline((Element) n, out);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				out.append(escape(n.getNodeValue().replaceAll("\\s*\\n\\s*", " ")));
			}
		}
		out.append("</").append(e.getTagName()).append('>');
	}

	private static void attributes(Element e, StringBuilder out) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String name = a.getNodeName();
			if (name.equals("xmlns") || name.startsWith("xmlns:") || name.startsWith("xsi:")) {
				continue;
			}
			out.append(' ').append(name).append("=\"").append(escape(a.getNodeValue())).append('"');
		}
	}
}
