/*
 * Stand-in for the account API (https://sdkapiv2.gamesdk.example/sdkapi/...), which can't be had
 * here. It keeps members, their game accounts and the SMS codes in memory and answers each
 * endpoint from its input in the shape the SDK's ResultCode parsers read (code 0 is success).
 * Tests and the example start it on 127.0.0.1 and route the API's host to it with LocalHttps.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApiServer {
    public static final String HOST = "sdkapiv2.gamesdk.example";

    /** A member of the platform. */
    public static class Member {
        public String uid;
        public String username;
        public String password;
        public String mobile = "";
        public String email = "";
        public String nickname = "";
        public String headImg = "";
        public String memkey = "";
        public String realName = "";
        /** Game accounts per game id. */
        public final Map<String, List<String[]>> games = new HashMap<String, List<String[]>>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, String> loginCodes = new HashMap<String, String>();
    private final Map<String, String> passwordCodes = new HashMap<String, String>();
    private final Map<String, Integer> redPoints = new HashMap<String, Integer>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int nextUid = 10001;
    private int nextGameUid = 50001;
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and routes the API's host to it. */
    public AccountApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdkapi/", this::handle);
        server.start();
        LocalHttps.route(HOST, server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request's path and body, in the order they came. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public synchronized Member addMember(String username, String password, String mobile, String email, String nickname) {
        Member m = new Member();
        m.uid = String.valueOf(nextUid++);
        m.username = username;
        m.password = password;
        m.mobile = mobile == null ? "" : mobile;
        m.email = email == null ? "" : email;
        m.nickname = nickname == null ? username : nickname;
        members.put(username, m);
        return m;
    }

    public synchronized String[] addGameAccount(Member m, String gameid) {
        List<String[]> list = m.games.get(gameid);
        if (list == null) {
            list = new ArrayList<String[]>();
            m.games.put(gameid, list);
        }
        String[] account = {String.valueOf(nextGameUid++), m.username + "_" + (list.size() + 1), gameid};
        list.add(account);
        return account;
    }

    public synchronized Member member(String username) {
        return members.get(username);
    }

    public synchronized List<Member> membersOfMobile(String mobile) {
        return byMobile(mobile);
    }

    /** The login code last sent to this mobile. */
    public synchronized String loginCode(String mobile) {
        return loginCodes.get(mobile);
    }

    /** The password-reset code last sent to this mobile. */
    public synchronized String passwordCode(String mobile) {
        return passwordCodes.get(mobile);
    }

    public synchronized void setRedPoints(String uid, int count) {
        redPoints.put(uid, count);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sdkapi/".length());
        String body = LocalHttps.read(exchange.getRequestBody());
        requests.add(path + " " + body);
        JSONObject answer;
        int status = 200;
        try {
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            answer = answer(path, in);
        } catch (JSONException e) {
            answer = null;
            status = 400;
        }
        if (answer == null) {
            status = status == 200 ? 404 : status;
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] out = ascii(answer.toString()).getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "members/sendSMS":
                return sendCode(loginCodes, in.optString("mobile"));
            case "password/sendSMS": {
                Member m = members.get(in.optString("username"));
                if (m == null || m.mobile.isEmpty()) {
                    return fail("该账号未绑定手机");
                }
                return sendCode(passwordCodes, m.mobile).put("username", m.username);
            }
            case "members/loginMobile":
                return loginMobile(in);
            case "members/loginNAndP":
                return loginByPassword(in);
            case "members/newMembers":
                return ok("").put("username", freeUsername()).put("password", token(8));
            case "members/regMembers": {
                String username = in.optString("username");
                if (username.isEmpty() || members.containsKey(username)) {
                    return fail("账号已存在");
                }
                Member m = addMember(username, in.optString("password"), "", "", username);
                addGameAccount(m, in.optString("gameid"));
                return ok("注册成功").put("membersLoginVo", record(m));
            }
            case "members/loginGame":
                return loginGame(in);
            case "members/getMember": {
                Member m = members.get(in.optString("username"));
                if (m == null) {
                    return fail("账号不存在");
                }
                return ok("").put("userid", m.uid).put("username", m.username)
                        .put("mobile", m.mobile).put("email", m.email);
            }
            case "password/findByMobile": {
                Member m = members.get(in.optString("username"));
                if (m == null || !in.optString("code").equals(passwordCodes.get(m.mobile))) {
                    return fail("验证码错误");
                }
                if (in.optString("password").length() < 6) {
                    return fail("密码不能少于6位");
                }
                m.password = in.optString("password");
                passwordCodes.remove(m.mobile);
                return ok("密码修改成功");
            }
            case "password/findByEmail": {
                Member m = members.get(in.optString("username"));
                if (m == null || m.email.isEmpty() || !m.email.equals(in.optString("email"))) {
                    return fail("邮箱与账号不匹配");
                }
                return ok("重置邮件已发送");
            }
            case "members/nameAuth": {
                Member m = byUid(in.optString("userId"));
                if (m == null || in.optString("realName").isEmpty() || in.optString("cardNo").length() != 18) {
                    return fail("身份信息不正确");
                }
                m.realName = in.optString("realName");
                return ok("实名认证成功").put("realName", m.realName).put("cardNo", in.optString("cardNo"));
            }
            case "members/addRoleInfo":
                if (in.optString("roleid").isEmpty()) {
                    return fail("角色ID不能为空");
                }
                return ok("角色信息提交成功");
            case "redPoint/getRedPointStatus": {
                Integer count = redPoints.get(in.optString("userId"));
                return ok("").put("status", String.valueOf(count == null ? 0 : count));
            }
            case "statistics/sdkData":
                return ok("");
            default:
                return null;
        }
    }

    private JSONObject sendCode(Map<String, String> codes, String mobile) throws JSONException {
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return fail("手机号码格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("[account API stand-in] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送").put("mobile", mobile);
    }

    private JSONObject loginMobile(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        if (!in.optString("code").equals(loginCodes.get(mobile))) {
            return fail("验证码错误");
        }
        loginCodes.remove(mobile);
        List<Member> list = byMobile(mobile);
        if (list.isEmpty()) {
            Member m = addMember(freeUsername(), token(8), mobile, "", null);
            list.add(m);
        }
        JSONArray data = new JSONArray();
        for (Member m : list) {
            data.put(record(m));
        }
        return ok("登录成功").put("data", data);
    }

    private JSONObject loginByPassword(JSONObject in) throws JSONException {
        String username = in.optString("username");
        String password = in.optString("password");
        Member m = members.get(username);
        if (m == null) {
            List<Member> list = byMobile(username);
            boolean known = false;
            for (Member each : list) {
                known |= each.password.equals(password);
            }
            if (!known) {
                return fail("账号或密码错误");
            }
            JSONArray fans = new JSONArray();
            for (Member each : list) {
                fans.put(record(each));
            }
            return ok("登录成功").put("ismobile", "YES").put("fanUserVoList", fans);
        }
        if (!m.password.equals(password)) {
            return fail("账号或密码错误");
        }
        String gameid = in.optString("gameid");
        if (!m.games.containsKey(gameid)) {
            addGameAccount(m, gameid);
        }
        JSONArray games = new JSONArray();
        for (String[] g : m.games.get(gameid)) {
            games.put(new JSONObject().put("gameUserid", g[0]).put("gameUsername", g[1]).put("gameid", g[2]));
        }
        return ok("登录成功").put("ismobile", "NO").put("gameUserVoList", games)
                .put("userInfo", record(m).put("headImg", m.headImg));
    }

    private JSONObject loginGame(JSONObject in) throws JSONException {
        Member m = byUid(in.optString("userId"));
        List<String[]> games = m == null ? null : m.games.get(in.optString("gameid"));
        if (games != null) {
            for (String[] g : games) {
                if (g[0].equals(in.optString("gameUserid"))) {
                    m.memkey = token(32);
                    return ok("").put("memkey", m.memkey).put("gameUserid", g[0]).put("gameUsername", g[1]);
                }
            }
        }
        return fail("游戏账号不存在");
    }

    private JSONObject record(Member m) throws JSONException {
        return new JSONObject().put("id", m.uid).put("username", m.username).put("password", m.password)
                .put("mobile", m.mobile).put("email", m.email).put("nickname", m.nickname)
                .put("flag", "0").put("memkey", m.memkey);
    }

    private List<Member> byMobile(String mobile) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : members.values()) {
            if (!mobile.isEmpty() && mobile.equals(m.mobile)) {
                list.add(m);
            }
        }
        return list;
    }

    private Member byUid(String uid) {
        for (Member m : members.values()) {
            if (m.uid.equals(uid)) {
                return m;
            }
        }
        return null;
    }

    private String freeUsername() {
        String name;
        do {
            name = "yx" + (100000 + random.nextInt(900000));
        } while (members.containsKey(name));
        return name;
    }

    private String token(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message);
    }

    /** JSON with every non-ASCII character escaped, so any client charset reads it the same. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
