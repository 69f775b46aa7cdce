/*
 * Stand-in for the VID sign-in server (a sign-in service; not rebuilt) that the VID SDK (com.naver.vid)
 * and the TV sign-in (auth.AuthApiRequestor) call. It listens on localhost and answers from the request:
 *   POST /vid/login.json?access_token=<token>&svc=<service>  joins the user of that sign-in token: rtn_cd
 *       "0" and rtn_data (naverid and naveridno computed from the token, type = svc), and the login cookies
 *       NID_AUT (the naverid) and NID_SES (a new session); an empty token answers rtn_cd "11" (invalid token);
 *   POST /vid/update.json   the user of the NID_AUT cookie sent, as above; no login cookie answers rtn_cd "99";
 *   POST /vid/logout.json   ends the session of the cookie sent: rtn_cd "0";
 *   POST /nidlogin/nid/lineVidUpdate.json   the TV's profile of the NID_AUT/NID_SES cookies sent (rtn_data
 *       mid, naverid, nickname, pictureUrl, computed from the naverid); without both cookies HTTP 401;
 *   POST /nidlogin/nid/lineVidLogout.json   ends the session: 200;
 *   GET /login?fromUrl=<address>   the TV's sign-in page (auth.LoginManager.getLoginUrl): sends the browser on to
 *       /oauth2/v2.1/login with the same query, the page auth.LoginWebViewClient knows, which is a form (id and
 *       password of one of ACCOUNTS); posted there, the right password sets the login cookies NID_AUT (the id) and
 *       NID_SES (a new session) for this host and sends the browser to <address>?isLoginRedirect=true, a wrong
 *       one to <address>?isLoginRedirect=false.
 * Point the app at it with the system property "vid.server" (read by NaverVIdSdkManager.switchPhase,
 * CookieUtil, login.NaverVidManager and auth.AuthApiRequestor), e.g.
 * System.setProperty("vid.server", new VidServer().startServer()).
 */
package com.naver.vid.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class VidServer extends NanoHTTPD {

    /** The accounts of the TV's sign-in page: id, password. */
    private static final String[][] ACCOUNTS = {{"tv7", "pass7"}, {"tv8", "pass8"}};

    /** Session (NID_SES) to naverid, for the sessions not logged out. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public VidServer() {
        super("localhost", 0);
    }

    /** Starts the server; returns its address. */
    public String startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return "http://localhost:" + getListeningPort();
    }

    /** True while the user of this naverid has a session. */
    public boolean hasSession(String naverId) {
        return sessions.containsValue(naverId);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
        }
        String naverId = session.getCookies().read("NID_AUT");
        String ses = session.getCookies().read("NID_SES");
        try {
            if (uri.equals("/vid/login.json")) {
                String token = param(session, "access_token");
                if (token == null || token.isEmpty()) {
                    return json(new JSONObject().put("rtn_cd", "11").put("rtn_msg", "invalid token"));
                }
                String id = "vid" + Integer.toHexString(token.hashCode());
                String newSes = UUID.randomUUID().toString();
                sessions.put(newSes, id);
                Response r = json(new JSONObject().put("rtn_cd", "0").put("rtn_msg", "")
                        .put("rtn_data", member(id).put("type", param(session, "svc"))));
                // two header names, as the map of headers keeps one value a name; clients read both
                r.addHeader("Set-Cookie", "NID_AUT=" + id + "; Path=/");
                r.addHeader("set-cookie", "NID_SES=" + newSes + "; Path=/");
                return r;
            } else if (uri.equals("/vid/update.json")) {
                if (naverId == null || ses == null || !naverId.equals(sessions.get(ses))) {
                    return json(new JSONObject().put("rtn_cd", "99").put("rtn_msg", "not logged in"));
                }
                return json(new JSONObject().put("rtn_cd", "0").put("rtn_msg", "").put("rtn_data", member(naverId)));
            } else if (uri.equals("/vid/logout.json") || uri.equals("/nidlogin/nid/lineVidLogout.json")) {
                if (ses != null) {
                    sessions.remove(ses);
                }
                return json(new JSONObject().put("rtn_cd", "0").put("rtn_msg", ""));
            } else if (uri.equals("/login")) {
                Response r = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, "text/plain", "");
                r.addHeader("Location", "/oauth2/v2.1/login" + (session.getQueryParameterString() == null ? "" : "?" + session.getQueryParameterString()));
                return r;
            } else if (uri.equals("/oauth2/v2.1/login")) {
                String fromUrl = param(session, "fromUrl") == null ? "/" : param(session, "fromUrl");
                if (session.getMethod() != Method.POST) {
                    return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><head><title>Sign in</title></head><body>"
                            + "<form method=\"post\" action=\"/oauth2/v2.1/login\"><input type=\"hidden\" name=\"fromUrl\" value=\""
                            + fromUrl.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\">"
                            + "<p><label>ID <input name=\"id\"></label></p><p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                            + "<p><button type=\"submit\">Sign in</button></p></form></body></html>");
                }
                String id = param(session, "id");
                boolean known = false;
                for (String[] account : ACCOUNTS) {
                    known |= account[0].equals(id) && account[1].equals(param(session, "password"));
                }
                Response r = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, "text/plain", "");
                r.addHeader("Location", fromUrl + "?isLoginRedirect=" + known);
                if (known) {
                    String newSes = UUID.randomUUID().toString();
                    sessions.put(newSes, id);
                    r.addHeader("Set-Cookie", "NID_AUT=" + id + "; Path=/");
                    r.addHeader("set-cookie", "NID_SES=" + newSes + "; Path=/");
                }
                return r;
            } else if (uri.equals("/nidlogin/nid/lineVidUpdate.json")) {
                if (naverId == null || ses == null) {
                    return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "no login cookie");
                }
                sessions.put(ses, naverId);
                return json(new JSONObject().put("rtn_cd", 0).put("rtn_msg", "")
                        .put("rtn_data", new JSONObject().put("mid", "m" + naverId).put("naverid", naverId)
                                .put("nickname", "Viewer " + naverId).put("pictureUrl", "")));
            }
        } catch (JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found: " + uri);
    }

    private static JSONObject member(String naverId) throws JSONException {
        return new JSONObject().put("naverid", naverId).put("naveridno", String.valueOf(naverId.hashCode() & 0x7fffffff))
                .put("mid", "m" + naverId);
    }

    private static String param(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }
}
