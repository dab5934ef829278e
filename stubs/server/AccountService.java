// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import static server.Call.empty;
import static server.Call.nullToEmpty;
import static server.Call.obj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import okio.ByteString;

/**
 * The account and login hosts (account.example, account-global.example): a plain sign-in
 * stand-in. Users, passwords, tokens, SMS codes, captchas and tokenX values live in memory.
 */
final class AccountService {

    private static final long TOKEN_SECONDS = 7200;
    private static final long SMS_REPEAT_MS = 60_000;

    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final List<String> tokenXs = new ArrayList<>();
    private int nextUserId = 10001;

    AccountService(StandInServer server) {
        server.route("GET", "/country", this::country);
        server.route("GET", "/tokenx", this::tokenX);
        server.route("GET", "/uuid", this::uuid);
        server.route("GET", "/captcha", this::captcha);
        server.route("POST", "/sms/send", this::sendSms);
        server.route("POST", "/login", this::login);
        server.route("POST", "/login/third", this::thirdLogin);
        server.route("POST", "/register", this::register);
        server.route("POST", "/logout", this::logout);
        server.route("GET", "/user/info", this::getUserInfo);
        server.route("POST", "/user/info", this::modifyUserInfo);
        server.route("POST", "/password/modify", this::modifyPassword);
        server.route("POST", "/password/forget", this::forgetPassword);
        server.route("GET", "/account/check", this::checkAccount);
        server.route("GET", "/account/status", this::accountStatus);
        server.route("POST", "/phone/bind", this::bindPhone);
        server.route("POST", "/phone/modify", this::bindPhone);
        server.route("POST", "/user/avatar", this::uploadAvatar);
        server.route("GET", "/avatar", this::avatar);
    }

    synchronized String lastSmsCode(String account) {
        Sms sms = smsCodes.get(account);
        return sms == null ? null : sms.code;
    }

    synchronized String captchaCode(String uuid) {
        return captchas.get(uuid);
    }

    private void country(Call call) throws IOException {
        String language = call.header("Accept-Language");
        boolean cn = language == null || language.isEmpty()
                || language.startsWith("zh-CN") || language.startsWith("zh_CN");
        call.json(200, obj("country_id", cn ? "CN" : "OTHER"));
    }

    private synchronized void tokenX(Call call) throws IOException {
        String token = randomHex();
        tokenXs.add(token);
        call.json(200, obj("token", token));
    }

    private void uuid(Call call) throws IOException {
        call.json(200, obj("uuid", randomHex()));
    }

    private synchronized void captcha(Call call) throws IOException {
        String uuid = call.param("uuid");
        if (empty(uuid)) {
            call.error(400, "uuid needed");
            return;
        }
        String code = digits(4);
        captchas.put(uuid, code);
        call.bytes(200, "image/png", png(code));
    }

    private synchronized void sendSms(Call call) throws IOException {
        String account = call.param("account");
        if (!tokenXs.contains(call.param("tokenx"))) {
            call.error(400, "invalid tokenx");
            return;
        }
        if (empty(account)) {
            call.error(400, "account needed");
            return;
        }
        Sms last = smsCodes.get(account);
        if (last != null && System.currentTimeMillis() - last.sentAt < SMS_REPEAT_MS) {
            String uuid = call.param("uuid");
            String picCode = call.param("pic_code");
            if (uuid == null || picCode == null || !picCode.equals(captchas.get(uuid))) {
                call.json(200, obj("task_id", "", "phone", account, "status", false, "code", "",
                        "msg", "picture code needed"));
                return;
            }
            captchas.remove(uuid);
        }
        smsCodes.put(account, new Sms(digits(6), System.currentTimeMillis()));
        call.json(200, obj("task_id", randomHex(), "phone", account, "status", true, "code", "", "msg", ""));
    }

    private synchronized void login(Call call) throws IOException {
        String account = call.param("account");
        String type = call.param("type");
        User user = null;
        if ("code".equals(type)) {
            if (empty(account) || !codeMatches(account, call.param("code"))) {
                call.error(400, "wrong code");
                return;
            }
            user = findByPhone(account);
            if (user == null) {
                user = newUser(account);
                user.phone = account;
            }
        } else if ("password".equals(type)) {
            String password = call.param("password");
            for (User each : users) {
                boolean named = !empty(account) && (account.equals(each.phone)
                        || account.equals(each.email) || account.equals(each.nickname));
                if (named && each.password != null && each.password.equals(password)) {
                    user = each;
                }
            }
            if (user == null) {
                call.error(400, "wrong account or password");
                return;
            }
        } else {
            call.error(400, "type must be code or password");
            return;
        }
        call.json(200, newToken(user));
    }

    private synchronized void thirdLogin(Call call) throws IOException {
        String platform = "1".equals(call.param("platform")) ? "wechat"
                : "2".equals(call.param("platform")) ? "qq" : null;
        String openid = call.param("openid");
        if (platform == null || empty(openid)) {
            call.error(400, "platform and openid needed");
            return;
        }
        for (User user : users) {
            for (Map<String, Object> third : user.third) {
                if (platform.equals(third.get("bind_platform")) && openid.equals(third.get("unique_id"))) {
                    call.json(200, newToken(user));
                    return;
                }
            }
        }
        User user = newUser(nullToEmpty(call.param("nickname")));
        user.avatar = nullToEmpty(call.param("avatar"));
        if (!empty(call.param("gender"))) user.gender = Integer.parseInt(call.param("gender"));
        user.third.add(obj("bind_platform", platform, "unique_id", openid));
        call.json(200, newToken(user));
    }

    private synchronized void register(Call call) throws IOException {
        String account = call.param("account");
        boolean email = "1".equals(call.param("email"));
        if (empty(account)) {
            call.error(400, "account needed");
            return;
        }
        if (isRegistered(account)) {
            call.error(400, "account exists");
            return;
        }
        if (!email && !codeMatches(account, call.param("code"))) {
            call.error(400, "wrong code");
            return;
        }
        User user = newUser(account);
        if (email) {
            user.email = account;
        } else {
            user.phone = account;
        }
        String password = call.param("password");
        user.password = empty(password) ? null : password;
        call.json(200, newToken(user));
    }

    private synchronized void logout(Call call) throws IOException {
        if (signedIn(call) == null) return;
        tokens.remove(call.header("X-ACCESS-TOKEN"));
        call.json(200, obj("status", 1));
    }

    private synchronized void getUserInfo(Call call) throws IOException {
        User user = signedIn(call);
        if (user != null) call.json(200, user.toJson());
    }

    private synchronized void modifyUserInfo(Call call) throws IOException {
        User user = signedIn(call);
        if (user == null) return;
        // Parse every number first, so that bad input changes nothing.
        String birthday = call.param("birthday");
        long newBirthday = birthday == null ? user.birthday : Long.parseLong(birthday);
        int timezone = intParam(call, "birth_timezone", user.timezone);
        int gender = intParam(call, "gender", user.gender);
        int job = intParam(call, "job", user.job);
        int marriage = intParam(call, "marriage", user.marriage);
        if (call.param("nickname") != null) user.nickname = call.param("nickname");
        if (call.param("avatar") != null) user.avatar = call.param("avatar");
        if (call.param("work_status") != null) user.workStatus = call.param("work_status");
        user.birthday = newBirthday;
        user.timezone = timezone;
        user.gender = gender;
        user.job = job;
        user.marriage = marriage;
        call.json(200, user.toJson());
    }

    private synchronized void modifyPassword(Call call) throws IOException {
        User user = signedIn(call);
        if (user == null) return;
        String password = call.param("password");
        if (user.password == null || !user.password.equals(call.param("old_password"))) {
            call.json(400, obj("status", 0, "msg", "wrong password"));
            return;
        }
        if (empty(password)) {
            call.json(400, obj("status", 0, "msg", "password needed"));
            return;
        }
        user.password = password;
        call.json(200, obj("status", 1));
    }

    private synchronized void forgetPassword(Call call) throws IOException {
        String account = call.param("account");
        String password = call.param("password");
        if (empty(account) || !codeMatches(account, call.param("code"))) {
            call.error(400, "wrong code");
            return;
        }
        User user = findByPhone(account);
        if (user == null) {
            call.error(400, "account not registered");
            return;
        }
        if (empty(password)) {
            call.error(400, "password needed");
            return;
        }
        user.password = password;
        call.json(200, obj("status", 1));
    }

    private synchronized void checkAccount(Call call) throws IOException {
        call.json(200, obj("exists", isRegistered(call.param("account"))));
    }

    private synchronized void accountStatus(Call call) throws IOException {
        call.json(200, obj("state", isRegistered(call.param("account"))));
    }

    /** /phone/bind and /phone/modify: the phone must have the last SMS code and no other user. */
    private synchronized void bindPhone(Call call) throws IOException {
        User user = signedIn(call);
        if (user == null) return;
        String phone = call.param("phone");
        if (empty(phone) || !codeMatches(phone, call.param("code"))) {
            call.error(400, "wrong code");
            return;
        }
        User owner = findByPhone(phone);
        if (owner != null && owner != user) {
            call.error(400, "account exists");
            return;
        }
        user.phone = phone;
        call.json(200, obj("phone", phone));
    }

    /**
     * Multipart upload of the file part "avatar": kept as the user's avatar, served at /avatar;
     * answers {"avatar": its URL}.
     */
    private synchronized void uploadAvatar(Call call) throws IOException {
        User user = signedIn(call);
        if (user == null) return;
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] image = at < 0 ? null : filePart(call.body(), type.substring(at + 9), "avatar");
        if (image == null || image.length == 0) {
            call.error(400, "avatar file needed");
            return;
        }
        user.avatarImage = image;
        user.avatar = "https://account.example/avatar?user=" + user.id + "&v=" + (++user.avatarVersion);
        call.json(200, obj("avatar", user.avatar));
    }

    private synchronized void avatar(Call call) throws IOException {
        for (User user : users) {
            if (user.id.equals(call.param("user")) && user.avatarImage != null) {
                call.bytes(200, "image/jpeg", user.avatarImage);
                return;
            }
        }
        call.error(404, "no avatar");
    }

    /** The content of the multipart part of that name, or null. */
    private static byte[] filePart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        ByteString data = ByteString.of(body);
        for (int start = data.indexOf(delimiter, 0); start >= 0; ) {
            int next = data.indexOf(delimiter, start + delimiter.length);
            int headersEnd = data.indexOf(separator, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + separator.length;
                return Arrays.copyOfRange(body, from, Math.max(from, next - 2)); // CRLF before the delimiter
            }
            start = next;
        }
        return null;
    }

    /** The user of the call's X-ACCESS-TOKEN, or null after answering 401. */
    private User signedIn(Call call) throws IOException {
        Token token = tokens.get(call.header("X-ACCESS-TOKEN"));
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            call.error(401, "not logged in");
            return null;
        }
        return token.user;
    }

    private Map<String, Object> newToken(User user) {
        String access = randomHex();
        tokens.put(access, new Token(user, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        List<String> scope = new ArrayList<>();
        scope.add("user");
        return obj("access_token", access, "expire_in", TOKEN_SECONDS, "refresh_token", randomHex(),
                "scope", scope);
    }

    private User newUser(String nickname) {
        User user = new User(String.valueOf(nextUserId++), randomHex());
        user.nickname = nickname;
        users.add(user);
        return user;
    }

    private boolean codeMatches(String account, String code) {
        Sms sms = smsCodes.get(account);
        return sms != null && sms.code.equals(code);
    }

    private boolean isRegistered(String account) {
        return !empty(account) && (findByPhone(account) != null || findByEmail(account) != null);
    }

    private User findByPhone(String phone) {
        for (User user : users) {
            if (phone.equals(user.phone)) return user;
        }
        return null;
    }

    private User findByEmail(String email) {
        for (User user : users) {
            if (email.equals(user.email)) return user;
        }
        return null;
    }

    private static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    // Seven segments a (top) to g (middle) as x, y, width, height in a 14 x 24 cell; the bits of
    // DIGITS say which of them each digit lights, a being the highest.
    private static final int[][] SEGMENTS = {
            {0, 0, 14, 3}, {11, 0, 3, 12}, {11, 12, 3, 12}, {0, 21, 14, 3},
            {0, 12, 3, 12}, {0, 0, 3, 12}, {0, 11, 14, 3}};
    private static final int[] DIGITS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** A small PNG of the code drawn as seven-segment digits (no fonts needed). */
    private static byte[] png(String code) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(88, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x334466));
        for (int i = 0; i < code.length(); i++) {
            int lit = DIGITS[code.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((lit & (0x40 >> s)) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(8 + 20 * i + r[0], 4 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static final class User {
        final String id;
        final String uuid;
        final List<Map<String, Object>> third = new ArrayList<>();
        String phone;
        String email;
        String password;
        String nickname = "";
        String avatar = "";
        String workStatus = "";
        byte[] avatarImage;
        int avatarVersion;
        long birthday;
        int timezone = 13;
        int gender = 2;
        int job;
        int marriage = 3;

        User(String id, String uuid) {
            this.id = id;
            this.uuid = uuid;
        }

        Map<String, Object> toJson() {
            return obj("user_id", id, "nickname", nickname, "avatar", avatar, "birthday", birthday,
                    "birth_timezone", timezone, "gender", gender, "job", job, "work_status", workStatus,
                    "marriage", marriage, "phone", nullToEmpty(phone), "email", nullToEmpty(email),
                    "password_status", password == null ? 0 : 1, "score", 0, "gold", 0, "exp", 0,
                    "level", 0, "uuid", uuid, "extra", obj("uuid", uuid, "third", third));
        }
    }

    private static final class Token {
        final User user;
        final long expiresAt;

        Token(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Sms {
        final String code;
        final long sentAt;

        Sms(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }
}
