/*
 * Stand-in for the app's web service (webS/webService.php, webS/notizia.php and the images its
 * data names), which can't be had here. Every reply is computed from data.xml as it stands, after
 * the results, settings and keys that earlier requests recorded (kept in memory while it runs).
 * Images are plain PNGs of one colour per image name. Run: java WebService.java data.xml [port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebService {

	static Document data;

	public static void main(String[] args) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WebService::handle);
		server.start();
		System.out.println("web service stand-in listening on 127.0.0.1:" + port);
	}

	static synchronized void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			byte[] body;
			String type;
			if (path.endsWith("/webS/webService.php")) {
				body = ("<C5Live>" + reply(q) + "</C5Live>").getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.endsWith("/webS/notizia.php")) {
				Element news = byId(all(data.getDocumentElement(), "news"), q.get("id"));
				body = (news == null ? "<html><body>Notizia non trovata</body></html>"
						: "<html><body><h1>" + esc(news.getAttribute("title")) + "</h1><p>" + esc(news.getTextContent()) + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				body = png(path.substring(5));
				type = "image/png";
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String reply(Map<String, String> q) {
		Element root = data.getDocumentElement();
		Element user = user(q);
		String cat = q.getOrDefault("idCategory", "");
		StringBuilder out = new StringBuilder();
		switch (q.getOrDefault("pgRqst", "")) {
		case "bannerList":
			Element splash = first(root, "splash");
			out.append("<splash>").append(tag("img", splash.getAttribute("img"))).append(tag("link", splash.getAttribute("link"))).append("</splash>");
			for (Element s : all(root, "sponsor"))
				if (cat.isEmpty() || cat.equals(s.getAttribute("cat")))
					out.append("<sponsorCat>").append(tag("id", s.getAttribute("id"))).append(tag("img", s.getAttribute("img")))
							.append(tag("link", s.getAttribute("link"))).append("</sponsorCat>");
			return out.toString();
		case "adsList":
			for (Element n : all(root, "news"))
				if (cat.isEmpty() || cat.equals(n.getAttribute("cat"))) {
					Element team = byId(all(root, "team"), n.getAttribute("team"));
					out.append("<news>").append(tag("id", n.getAttribute("id"))).append(tag("titolo", n.getAttribute("title")))
							.append(tag("articoloBreve", n.getAttribute("short")))
							.append(tag("nomeCategoria", byId(all(root, "cat"), n.getAttribute("cat")).getAttribute("name")))
							.append(tag("nomeSocieta", team == null ? "" : team.getAttribute("name")))
							.append(tag("dataPubblicazione", n.getAttribute("date"))).append(tag("img1", n.getAttribute("img"))).append("</news>");
				}
			return out.toString();
		case "articolo":
			Element article = byId(all(root, "news"), q.get("idArticolo"));
			return article == null ? "" : tag("sponsorUrl1", article.getAttribute("sponsorUrl")) + tag("sponsorImg1", article.getAttribute("sponsorImg"));
		case "categorie":
			for (Element c : all(root, "cat")) {
				out.append("<cat id=\"").append(c.getAttribute("id")).append("\">").append(tag("id", c.getAttribute("id")))
						.append(tag("nomeCategoria", c.getAttribute("name")));
				for (Element g : all(c, "girone"))
					out.append("<girone id=\"").append(g.getAttribute("id")).append("\">").append(tag("nomeGirone", g.getAttribute("name"))).append("</girone>");
				out.append("</cat>");
			}
			return out.toString();
		case "magazine":
			for (Element m : all(root, "magazine"))
				out.append("<magazine").append(m.getAttribute("kind")).append(">").append(tag("link", m.getAttribute("link")))
						.append(tag("img", m.getAttribute("img"))).append("</magazine").append(m.getAttribute("kind")).append(">");
			return out.toString();
		case "login":
			return user == null ? "0" : "1";
		case "logout":
			return "ok";
		case "status":
			if (user != null) for (Element c : all(root, "cat"))
				for (Element g : all(c, "girone"))
					for (Element choice : all(user, "choice"))
						if (choice.getAttribute("girone").equals(g.getAttribute("id")))
							out.append("<settings>").append(tag("idGir", g.getAttribute("id"))).append(tag("idCategoria", c.getAttribute("id")))
									.append(tag("stato", choice.getAttribute("value"))).append("</settings>");
			return out.toString();
		case "saveSettings":
			if (user == null) return "0";
			for (String service : q.getOrDefault("servizi", "").split("G")) {
				String[] gv = service.split("_");
				if (gv.length != 2) continue;
				Element choice = byAttribute(all(user, "choice"), "girone", gv[0]);
				if (choice == null) choice = (Element) user.appendChild(data.createElement("choice"));
				choice.setAttribute("girone", gv[0]);
				choice.setAttribute("value", gv[1]);
			}
			return "1";
		case "mobileKeys":
			Element key = (Element) (user != null ? user : root).appendChild(data.createElement("androidKey"));
			key.setTextContent(q.get("androidKey"));
			return "ok";
		case "playerList":
			return players("marcatoriA", q.get("idSquadraA")) + players("marcatoriB", q.get("idSquadraB"));
		case "invioRisultato":
			Element match = byId(all(root, "match"), q.get("idPartita"));
			if (user == null || match == null) return "refused";
			match.setAttribute("result", q.getOrDefault("risultato", "").replace('A', '-'));
			List<String> goals = new ArrayList<>();
			for (String scorers : new String[] { q.getOrDefault("marcatoriA", ""), q.getOrDefault("marcatoriB", "") })
				for (String pn : scorers.split("G")) {
					String[] p = pn.split("_");
					if (p.length == 2) for (int i = 0; i < Integer.parseInt(p[1]); i++) goals.add(p[0]);
				}
			match.setAttribute("goals", String.join(",", goals));
			match.setAttribute("state", "closed");
			return "ok";
		case "girSel":
			Element girone = byId(all(root, "girone"), q.get("id"));
			return girone == null ? "" : girSel(girone, q);
		default:
			return "";
		}
	}

	static String girSel(Element girone, Map<String, String> q) {
		StringBuilder out = new StringBuilder();
		List<Element> matches = all(girone, "match");
		int days = 0, live = 0, toPlay = 0, lastPlayed = 0;
		for (Element m : matches) days = Math.max(days, day(m));
		for (int d = days; d >= 1; d--) {
			boolean allClosed = true, anyLive = false, anyOpen = false;
			for (Element m : matches) if (day(m) == d) {
				allClosed &= m.getAttribute("state").equals("closed");
				anyLive |= m.getAttribute("state").equals("live");
				anyOpen |= m.getAttribute("state").isEmpty();
			}
			if (anyLive) live = d;
			if (anyOpen && !anyLive) toPlay = d;
			if (allClosed && lastPlayed == 0) lastPlayed = d;
		}
		int current = live != 0 ? live : toPlay;
		switch (q.getOrDefault("cmd", "")) {
		case "functAvailable":
			for (Element s : all(girone, "season")) out.append(tag("stagione", s.getTextContent()));
			return out.toString();
		case "infoPos":
			return tag("daGiocare", "" + toPlay) + tag("inCorso", "" + live);
		case "squadre":
			for (Element t : all(girone, "team"))
				out.append("<squadra>").append(tag("id", t.getAttribute("id"))).append(tag("nomeSocieta", t.getAttribute("name")))
						.append(tag("img", t.getAttribute("img"))).append(tag("info", t.getAttribute("info"))).append("</squadra>");
			return out.toString();
		case "sleep":
			List<String> resting = new ArrayList<>();
			for (Element t : all(girone, "team")) resting.add(t.getAttribute("id"));
			for (Element m : matches) if (day(m) == current) {
				resting.remove(m.getAttribute("home"));
				resting.remove(m.getAttribute("away"));
			}
			return resting.size() == 1 ? resting.get(0) : "-1";
		case "latestDay":
			return matches(matches, lastPlayed);
		case "inCorso":
			return matches(matches, live);
		case "calendario":
			return tag("totCalendario", "" + days);
		case "giornata":
			return matches(matches, Integer.parseInt(q.getOrDefault("idGiornata", "0")));
		case "classifica":
			Map<String, Integer> points = new LinkedHashMap<>();
			for (Element t : all(girone, "team")) points.put(t.getAttribute("id"), 0);
			for (Element m : matches) if (m.getAttribute("state").equals("closed") && m.getAttribute("result").matches("\\d+-\\d+")) {
				String[] hv = m.getAttribute("result").split("-");
				int h = Integer.parseInt(hv[0].trim()), v = Integer.parseInt(hv[1].trim());
				points.merge(m.getAttribute("home"), h > v ? 3 : h == v ? 1 : 0, Integer::sum);
				points.merge(m.getAttribute("away"), v > h ? 3 : h == v ? 1 : 0, Integer::sum);
			}
			TreeSet<String> order = new TreeSet<>(Comparator.comparing((String id) -> -points.get(id)).thenComparing(id -> id));
			order.addAll(points.keySet());
			for (String id : order)
				out.append("<posizione>").append(tag("nomeSquadra", byId(all(girone, "team"), id).getAttribute("name")))
						.append(tag("punti", "" + points.get(id))).append("</posizione>");
			return out.toString();
		case "marcatori":
			Map<String, Integer> scored = new LinkedHashMap<>();
			for (Element m : matches)
				for (String p : m.getAttribute("goals").split(",")) if (!p.isEmpty()) scored.merge(p, 1, Integer::sum);
			TreeSet<String> best = new TreeSet<>(Comparator.comparing((String id) -> -scored.get(id)).thenComparing(id -> id));
			best.addAll(scored.keySet());
			for (String id : best)
				out.append("<marcatore>").append(tag("id", id)).append(tag("nome", byId(all(girone, "player"), id).getAttribute("name")))
						.append(tag("goalSegnati", "" + scored.get(id))).append("</marcatore>");
			return out.toString();
		case "partita":
			Element match = byId(matches, q.get("idPartita"));
			if (match == null) return "";
			List<String> home = new ArrayList<>(), away = new ArrayList<>();
			for (String p : match.getAttribute("goals").split(",")) if (!p.isEmpty()) {
				Element player = byId(all(girone, "player"), p);
				(((Element) player.getParentNode()).getAttribute("id").equals(match.getAttribute("home")) ? home : away).add(player.getAttribute("name"));
			}
			return tag("marcatoriA", String.join(",", home)) + tag("marcatoriB", String.join(",", away));
		default:
			return "";
		}
	}

	static String matches(List<Element> matches, int day) {
		StringBuilder out = new StringBuilder();
		for (Element m : matches) if (day(m) == day) {
			String state = m.getAttribute("state");
			out.append("<partita>").append(tag("idPartita", m.getAttribute("id"))).append(tag("idSquadraA", m.getAttribute("home")))
					.append(tag("idSquadraB", m.getAttribute("away"))).append(tag("risultato", m.getAttribute("result")))
					.append(tag("data", m.getAttribute("date"))).append(tag("ora", m.getAttribute("hour")))
					.append(tag("inCorso", state.equals("live") ? "1" : "0")).append(tag("sospesa", state.equals("suspended") ? "1" : "0"))
					.append(tag("chiusa", state.equals("closed") ? "1" : "0")).append(tag("rinviata", state.equals("postponed") ? "1" : "0"))
					.append("</partita>");
		}
		return out.toString();
	}

	static String players(String side, String teamId) {
		StringBuilder out = new StringBuilder("<" + side + ">");
		Element team = byId(all(data.getDocumentElement(), "team"), teamId);
		if (team != null) for (Element p : all(team, "player"))
			out.append("<giocatore>").append(tag("id", p.getAttribute("id"))).append(tag("nome", p.getAttribute("name"))).append("</giocatore>");
		return out.append("</").append(side).append(">").toString();
	}

	/** The user whose email and md5 password the request carries, or null. */
	static Element user(Map<String, String> q) {
		for (Element u : all(data.getDocumentElement(), "user"))
			if (u.getAttribute("email").equals(q.get("email")) && u.getAttribute("md5").equals(q.get("password"))) return u;
		return null;
	}

	static int day(Element match) {
		return Integer.parseInt(match.getAttribute("day"));
	}

	static List<Element> all(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	static Element first(Element parent, String name) {
		return all(parent, name).get(0);
	}

	static Element byId(List<Element> elements, String id) {
		return byAttribute(elements, "id", id);
	}

	static Element byAttribute(List<Element> elements, String attribute, String value) {
		for (Element e : elements) if (e.getAttribute(attribute).equals(value)) return e;
		return null;
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] png(String name) throws Exception {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Color colour = new Color(name.hashCode() & 0xFFFFFF);
		for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
