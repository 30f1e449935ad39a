/*
 * Stand-in for the app's IM server (part of the backend stand-in, see BackendServer): enough XMPP
 * for Smack 4.1 on plain TCP (no TLS, no compression). SASL PLAIN with the account the REST log in
 * handed out (jid "<usr_id>__chat@127.0.0.1", the account's password), resource binding,
 * sessions, presence, chat messages routed between members and numbered, stored in the Store and
 * handed to each session of the receiver from its first presence on (also while it is unavailable,
 * as an app in the background) or kept until one has sent it, carbons, XEP-0202
 * time, private storage (bookmarks), and the app's own IQs: the conversation list, read marks and
 * deleting a conversation.
 */
package com.norrovel.dating.server;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppServer {
    public static final String DOMAIN = "127.0.0.1", WEB = "chat";
    private final Store store;
    private final ServerSocket socket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    public XmppServer(Store store, int port) throws IOException {
        this.store = store;
        socket = new ServerSocket(port, 50, InetAddress.getByName(DOMAIN));
    }

    /** The jid the REST log in hands out for the account. */
    public static String jid(Store.Account a) {
        return a.id + "__" + WEB + "@" + DOMAIN;
    }

    public XmppServer start() {
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Conn c = new Conn(socket.accept());
                    conns.add(c);
                    new Thread(c, "xmpp-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    // ---- a small element tree

    static class El {
        final String name, ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Object> children = new ArrayList<>();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        El attr(String k, Object v) {
            if (v != null) attrs.put(k, String.valueOf(v));
            return this;
        }

        El add(Object child) {
            if (child != null) children.add(child);
            return this;
        }

        String a(String k) {
            return attrs.get(k);
        }

        El child(String ns) {
            for (Object o : children) {
                if (o instanceof El && ns.equals(((El) o).ns)) return (El) o;
            }
            return null;
        }

        El child(String name, String ns) {
            for (Object o : children) {
                if (o instanceof El && ((El) o).name.equals(name) && (ns == null || ns.equals(((El) o).ns))) return (El) o;
            }
            return null;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Object o : children) if (o instanceof String) sb.append(o);
            return sb.toString();
        }

        String xml(String parentNs) {
            StringBuilder sb = new StringBuilder("<").append(name);
            if (ns != null && !ns.equals(parentNs)) sb.append(" xmlns='").append(esc(ns)).append("'");
            attrs.forEach((k, v) -> sb.append(' ').append(k).append("='").append(esc(v)).append("'"));
            if (children.isEmpty()) return sb.append("/>").toString();
            sb.append('>');
            for (Object o : children) sb.append(o instanceof El ? ((El) o).xml(ns) : o instanceof Raw ? o.toString() : esc((String) o));
            return sb.append("</").append(name).append('>').toString();
        }

        static El read(XmlPullParser p) throws Exception {
            El e = new El(p.getName(), p.getNamespace());
            for (int i = 0; i < p.getAttributeCount(); i++) {
                String prefix = p.getAttributePrefix(i);
                e.attrs.put(prefix == null ? p.getAttributeName(i) : prefix + ":" + p.getAttributeName(i), p.getAttributeValue(i));
            }
            while (true) {
                int ev = p.next();
                if (ev == XmlPullParser.START_TAG) e.children.add(read(p));
                else if (ev == XmlPullParser.TEXT) e.children.add(p.getText());
                else if (ev == XmlPullParser.END_TAG) return e;
                else if (ev == XmlPullParser.END_DOCUMENT) throw new IOException("stream ended");
            }
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    static String utc(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user id of a jid "<id>__chat@host/resource", or -1. */
    static int userId(String jid) {
        if (jid == null || !jid.contains("__")) return -1;
        try {
            return Integer.parseInt(jid.substring(0, jid.indexOf("__")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- one client connection

    class Conn implements Runnable {
        final Socket s;
        Writer out;
        Store.Account account;
        String fullJid;
        /** The session has sent its first presence: it gets the member's messages from then on, while unavailable (an app in the background) too. */
        volatile boolean started, carbons;

        Conn(Socket s) {
            this.s = s;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            started = false;
            conns.remove(this);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                InputStream in = s.getInputStream();
                XmlPullParser p = openStream(in, false);
                while (true) {
                    int ev = p.next();
                    if (ev == XmlPullParser.END_TAG || ev == XmlPullParser.END_DOCUMENT) {
                        send("</stream:stream>");
                        break;
                    }
                    if (ev != XmlPullParser.START_TAG) continue;
                    El e = El.read(p);
                    if (e.name.equals("auth")) {
                        if (auth(e)) p = openStream(in, true);
                    } else if (account != null) {
                        synchronized (store) {
                            stanza(e);
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }

        /** Reads the client's stream header and answers with ours and the features. */
        XmlPullParser openStream(InputStream in, boolean authenticated) throws Exception {
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            f.setNamespaceAware(true);
            XmlPullParser p = f.newPullParser();
            p.setInput(in, "UTF-8");
            while (p.next() != XmlPullParser.START_TAG) {
            }
            String features = authenticated
                    ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
                    : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                    + store.token(6) + "' from='" + DOMAIN + "' version='1.0' xml:lang='en'><stream:features>" + features + "</stream:features>");
            return p;
        }

        boolean auth(El e) {
            String[] parts = new String(Base64.getDecoder().decode(e.text().trim()), StandardCharsets.UTF_8).split("\0");
            Store.Account a;
            synchronized (store) {
                a = parts.length == 3 ? store.accounts.get(userId(parts[1])) : null;
            }
            if (a == null || !a.password.equals(parts[2]) || !parts[1].equals(jid(a).split("@")[0])) {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                return false;
            }
            account = a;
            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            return true;
        }

        void stanza(El e) {
            switch (e.name) {
                case "iq": iq(e); break;
                case "presence": presence(e); break;
                case "message": message(this, e); break;
                default: break;
            }
        }

        void presence(El e) {
            // Presence with a "to" address and any presence after the first are dropped, and no
            // presence is broadcast to other members. An RFC 6121 server routes directed presence
            // to its addressee and broadcasts available and unavailable presence to subscribed
            // contacts.
            if (e.a("to") != null || started) return;
            started = true;
            for (Store.ChatMessage m : store.chat) {
                if (m.to == account.id && !m.delivered) deliver(m, true);
            }
        }

        void iq(El e) {
            String type = e.a("type");
            if (!"get".equals(type) && !"set".equals(type)) return;
            El q = e.children.stream().filter(o -> o instanceof El).map(o -> (El) o).findFirst().orElse(null);
            El answer = q == null ? null : answer(q);
            El reply = new El("iq", null).attr("id", e.a("id")).attr("to", fullJid);
            if (answer == null) {
                reply.attr("type", "error").add(q).add(new El("error", null).attr("type", "cancel")
                        .add(new El("service-unavailable", "urn:ietf:params:xml:ns:xmpp-stanzas")));
            } else {
                reply.attr("type", "result").add(answer.name.isEmpty() ? null : answer);
            }
            send(reply.xml("jabber:client"));
        }

        /** The content of the answer to an IQ for the server; an element named "" for none; null: not served. */
        El answer(El q) {
            El none = new El("", null);
            switch (q.ns) {
                case "urn:ietf:params:xml:ns:xmpp-bind":
                    El res = q.child("resource", null);
                    fullJid = jid(account) + "/" + (res == null || res.text().isEmpty() ? store.token(4) : res.text());
                    return new El("bind", q.ns).add(new El("jid", null).add(fullJid));
                case "urn:ietf:params:xml:ns:xmpp-session":
                case "jabber:iq:roster":
                    // A roster get here always answers with an empty list, and a roster set stores
                    // nothing. An RFC 6121 server keeps each user's roster, returns its stored
                    // items on a get and applies a set.
                    return q.name.equals("query") ? new El("query", q.ns) : none;
                case "urn:xmpp:carbons:2":
                    carbons = q.name.equals("enable");
                    return none;
                case "urn:xmpp:time":
                    long now = System.currentTimeMillis();
                    return new El("time", q.ns).add(new El("tzo", null).add("+00:00"))
                            .add(new El("utc", null).add(utc(now, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
                case "jabber:iq:private":
                    El item = q.children.stream().filter(o -> o instanceof El).map(o -> (El) o).findFirst().orElse(null);
                    if (item == null) return null;
                    String key = account.id + " " + item.name + " " + item.ns;
                    // The IQ type is not looked at here: a get whose element carries children
                    // stores them, and a set with an empty element stores nothing. Under XEP-0049
                    // a get only retrieves and a set replaces the stored element.
                    if (!item.children.isEmpty()) store.privateXml.put(key, item.xml(null));
                    return new El("query", q.ns).add(new Raw(store.privateXml.getOrDefault(key, item.xml(null))));
                case "urn:xmpp:chat:contacts":
                    return contacts(q);
                case "urn:xmpp:chat:read":
                    int from = "readuser".equals(q.name) ? userId(q.a("username")) : -1;
                    for (Store.ChatMessage m : store.chat) {
                        if (m.to == account.id && (m.from == from || String.valueOf(m.id).equals(q.a("messageid")))) m.read = true;
                    }
                    return none;
                case "urn:xmpp:chat:delete":
                    int with = num(q.a("with"));
                    for (Store.ChatMessage m : store.chat) {
                        if (m.between(account.id, with)) m.deletedBy.add(account.id);
                    }
                    return new El(q.name, q.ns);
                default:
                    return null;
            }
        }

        /** The member's conversations, newest first: a page of them, each with its last message. */
        El contacts(El q) {
            Map<Integer, Store.ChatMessage> last = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new LinkedHashMap<>();
            for (Store.ChatMessage m : store.chat) {
                if ((m.from != account.id && m.to != account.id) || m.deletedBy.contains(account.id)) continue;
                int partner = m.from == account.id ? m.to : m.from;
                last.put(partner, m);
                unread.merge(partner, m.to == account.id && !m.read ? 1 : 0, Integer::sum);
            }
            List<Integer> partners = new ArrayList<>(last.keySet());
            partners.sort((x, y) -> Long.compare(last.get(y).id, last.get(x).id));
            int page = Math.max(1, num(q.a("page"))), size = Math.max(1, num(q.a("size")));
            El list = new El(q.name, q.ns).attr("page", page).attr("more", partners.size() > page * size ? 1 : 0);
            for (int partner : partners.subList(Math.min(partners.size(), (page - 1) * size), Math.min(partners.size(), page * size))) {
                Store.Account a = store.accounts.get(partner);
                list.add(new El("contact", null).attr("id", partner).attr("username", a == null ? "" : a.username)
                        .attr("unread", unread.get(partner)).add(msgEl(last.get(partner))));
            }
            return list;
        }
    }

    /** Text written out as it is (stored private XML). */
    static class Raw {
        final String xml;

        Raw(String xml) {
            this.xml = xml;
        }

        @Override
        public String toString() {
            return xml;
        }
    }

    static El msgEl(Store.ChatMessage m) {
        return new El("msg", null).attr("id", m.id).attr("sender", m.from).attr("receiver", m.to).attr("type", m.type)
                .attr("time", utc(m.time, "yyyy-MM-dd HH:mm:ss.SSS")).attr("read", m.read ? 1 : 0).attr("appmessageid", m.appId).add(m.body);
    }

    /** A chat message from a member: numbered, stored, handed to the receiver (or kept) and carbon-copied. */
    void message(Conn from, El e) {
        int to = userId(e.a("to"));
        El body = e.child("body", null);
        // Message stanzas without a body, such as chat states or receipts, are dropped and never
        // reach the receiver. An RFC 6121 server routes a message stanza whether or not it has a
        // body.
        if (to < 0 || body == null || !store.accounts.containsKey(to)) return;
        Store.ChatMessage m = new Store.ChatMessage();
        m.id = store.chat.size() + 1;
        m.from = from.account.id;
        m.to = to;
        m.body = body.text();
        El xinfo = e.child("urn:xmpp:chat:xinfo"), image = e.child("urn:xmpp:chat:sendimage");
        m.type = xinfo == null ? "chat" : xinfo.a("type");
        m.appId = image != null && image.a("appmessageid") != null ? image.a("appmessageid") : e.a("id");
        m.image = image;
        m.time = System.currentTimeMillis();
        m.fromJid = from.fullJid;
        store.chat.add(m);
        deliver(m, false);
        for (Conn c : conns) {
            if (c != from && c.carbons && c.account != null && c.account.id == m.from) {
                c.send(new El("message", null).attr("from", jid(c.account)).attr("to", c.fullJid).attr("type", "chat")
                        .add(new El("sent", "urn:xmpp:carbons:2").add(new El("forwarded", "urn:xmpp:forward:0").add(stanza(m, false))))
                        .xml("jabber:client"));
            }
        }
    }

    private El stanza(Store.ChatMessage m, boolean delayed) {
        El out = new El("message", "jabber:client").attr("from", m.fromJid).attr("to", store.accounts.get(m.to).id + "__" + WEB + "@" + DOMAIN)
                .attr("type", "chat").attr("id", m.appId).add(new El("body", null).add(m.body))
                .add(new El("messageid", "urn:xmpp:chat:messageid").add(String.valueOf(m.id)))
                .add(new El("timestamp", "urn:xmpp:chat:timestamp").add(utc(m.time, "yyyy-MM-dd HH:mm:ss.SSS")))
                .add(new El("senderid", "urn:xmpp:chat:senderid").add(String.valueOf(m.from)))
                .add(new El("receiverid", "urn:xmpp:chat:receiverid").add(String.valueOf(m.to))).add((El) m.image);
        if (!"chat".equals(m.type)) {
            out.add(new El("ext-info", "chat:xmpp:extend").add(new El("type", null).add(m.type)));
        }
        if (delayed) {
            out.add(new El("delay", "urn:xmpp:delay").attr("from", DOMAIN).attr("stamp", utc(m.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        }
        return out;
    }

    /** Sends the message to the receiver's started sessions; it stays undelivered when there are none. */
    void deliver(Store.ChatMessage m, boolean delayed) {
        String xml = stanza(m, delayed).xml("jabber:client");
        for (Conn c : conns) {
            if (c.started && c.account != null && c.account.id == m.to) {
                c.send(xml);
                m.delivered = true;
            }
        }
    }
}
