package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the bulletin server, which can't be reached from here. It serves the app's five
 * primitives (POST /<primitiveName>, JSON) on a loopback port, from the accounts, services and
 * bulletins of a data file (stubs/server/bulletins.json), and keeps what the app changes in memory:
 * accounts made by REGISTER and RESET, the public key each LOGIN sends, bulletins read, service flags.
 * Every reply is signed with the server key of the data file over the fields that the app checks;
 * every MainBullet and SettingBullet request must carry its user's signature, else the reply has
 * action state 4. The mail that would carry a new password is printed instead.
 */
public class BulletinServer {

    private static final String SESSION_REJECTED = "Sessione non valida, accedi di nuovo;Session not valid, please log in again";

    private final HttpServer http;
    private final JsonObject data;
    private final PrivateKey serverKey;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> userKeys = new HashMap<>();
    private final Map<String, Set<String>> readBulletins = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> userServices = new HashMap<>();

    private BulletinServer(int port, File dataFile) throws Exception {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        serverKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.get("privateKey").getAsString())));
        for (JsonElement account : data.getAsJsonArray("accounts"))
            passwords.put(text(account, "email"), text(account, "password"));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BulletinServer start(int port, File dataFile) throws Exception {
        return new BulletinServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            String primitive = exchange.getRequestURI().getPath().substring(1);
            reply = answer(primitive, request);
        } catch (Exception e) {
            reply = reply(new JsonObject(), 1, "Richiesta non valida;Bad request", 0, null, null, null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String primitive, JsonObject request) throws Exception {
        JsonObject header = request.getAsJsonObject("headerECIS");
        JsonObject body = request.has("primitiveBody") ? request.getAsJsonObject("primitiveBody") : new JsonObject();
        String user = text(header, "customerID");
        String action = text(header, "action");
        switch (primitive) {
            case "HelloPrimitive": {
                JsonElement app = data.getAsJsonObject("apps").get(text(header, "remoteID"));
                if (app == null)
                    return reply(header, 0, null, 0, null, null, null);
                return reply(header, 0, null, app.getAsJsonObject().get("state").getAsInt(), text(app, "text"), null, null);
            }
            case "LoginPrimitive":
                if (!passwords.containsKey(user) || !passwords.get(user).equals(text(body, "password")))
                    return reply(header, 1, "Credenziali non valide;Wrong e-mail or password", 0, null, null, null);
                userKeys.put(user, text(body, "publicKey"));
                return reply(header, 0, null, 0, null, null, null);
            case "AccessPrimitive":
                return access(header, action, text(body, "email"));
            case "MainBulletPrimitive": {
                String signed = signedHeader(header) + "|" + text(body, "language") + "|" + list(body.get("messageidList"));
                if (!signedBy(user, signed, request))
                    return reply(header, 0, null, 4, SESSION_REJECTED, "messageBiaList", new JsonArray());
                return bulletins(header, user, action, body);
            }
            case "SettingBulletPrimitive": {
                JsonObject setting = body.has("setting") ? body.getAsJsonObject("setting") : new JsonObject();
                String signed = signedHeader(header) + "|" + text(setting, "serviceName") + "|" + text(setting, "showInApp")
                        + "|" + text(setting, "alert") + "|" + text(setting, "info");
                if (!signedBy(user, signed, request))
                    return reply(header, 0, null, 4, SESSION_REJECTED, "settingBiaList", new JsonArray());
                return services(header, user, action, body, setting);
            }
            default:
                return reply(header, 1, "Primitiva sconosciuta;Unknown primitive", 0, null, null, null);
        }
    }

    /**
     * REGISTER makes an account for a new address, RESET a new password for a known one; both mail
     * the password (printed here) and answer state 3. Any other address gets state 0 with a text.
     */
    private JsonObject access(JsonObject header, String action, String email) {
        boolean known = passwords.containsKey(email);
        if ("REGISTER".equals(action) && known)
            return reply(header, 0, null, 0, "Indirizzo già registrato;This address is already registered", null, null);
        if ("RESET".equals(action) && !known)
            return reply(header, 0, null, 0, "Indirizzo non registrato;This address is not registered", null, null);
        if (!"REGISTER".equals(action) && !"RESET".equals(action))
            return reply(header, 1, "Azione sconosciuta;Unknown action", 0, null, null, null);
        byte[] random = new byte[9];
        new SecureRandom().nextBytes(random);
        String password = Base64.getUrlEncoder().encodeToString(random);
        passwords.put(email, password);
        System.out.println("[bulletin server] mail to " + email + ": your password is " + password);
        return reply(header, 0, null, 3, null, null, null);
    }

    /**
     * GET-BULLETS lists every bulletin with the user's read flag; GET-BULLET returns the asked ones
     * with their domain lists and marks them read.
     */
    private JsonObject bulletins(JsonObject header, String user, String action, JsonObject body) {
        Set<String> read = readBulletins.computeIfAbsent(user, k -> new HashSet<>());
        List<String> asked = new ArrayList<>();
        if ("GET-BULLET".equals(action))
            for (JsonElement id : body.getAsJsonArray("messageidList"))
                asked.add(id.getAsString());
        else if (!"GET-BULLETS".equals(action))
            return reply(header, 1, "Azione sconosciuta;Unknown action", 0, null, null, null);

        JsonArray messages = new JsonArray();
        StringBuilder signed = new StringBuilder();
        for (JsonElement element : data.getAsJsonArray("bulletins")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            String id = text(message, "messageId");
            if ("GET-BULLET".equals(action)) {
                if (!asked.contains(id))
                    continue;
                read.add(id);
            } else {
                message.remove("domainList");
            }
            message.addProperty("read", read.contains(id));
            messages.add(message);
            signed.append(id).append('|').append(text(message, "subject")).append('|').append(text(message, "datetime"))
                    .append('|').append(text(message, "body")).append('|').append(text(message, "dataIn"))
                    .append('|').append(text(message, "dataOut")).append('|').append(text(message, "flagCalendar"))
                    .append('|').append(text(message, "read")).append('|').append(list(message.get("domainList"))).append("||");
        }
        return reply(header, 0, null, 0, null, "messageBiaList", messages, cut(signed));
    }

    /**
     * logoff forgets the user's key; GET-SERVICES lists the user's services; SET-SERVICE keeps the
     * flags of one of them and lists them all.
     */
    private JsonObject services(JsonObject header, String user, String action, JsonObject body, JsonObject setting) {
        if (body.has("logoff") && body.get("logoff").getAsBoolean()) {
            userKeys.remove(user);
            return reply(header, 0, null, 0, null, "settingBiaList", new JsonArray());
        }
        Map<String, JsonObject> services = userServices.computeIfAbsent(user, k -> {
            Map<String, JsonObject> defaults = new LinkedHashMap<>();
            for (JsonElement service : data.getAsJsonArray("services"))
                defaults.put(text(service, "serviceName"), service.getAsJsonObject().deepCopy());
            return defaults;
        });
        if ("SET-SERVICE".equals(action)) {
            JsonObject service = services.get(text(setting, "serviceName"));
            if (service == null)
                return reply(header, 0, null, 3, "Servizio sconosciuto;Unknown service", "settingBiaList", new JsonArray());
            for (String flag : new String[]{"alert", "info", "showInApp"})
                service.add(flag, setting.get(flag));
        } else if (!"GET-SERVICES".equals(action)) {
            return reply(header, 1, "Azione sconosciuta;Unknown action", 0, null, null, null);
        }
        JsonArray list = new JsonArray();
        StringBuilder signed = new StringBuilder();
        for (JsonObject service : services.values()) {
            list.add(service);
            signed.append(text(service, "serviceName")).append('|').append(text(service, "alert")).append('|')
                    .append(text(service, "info")).append('|').append(text(service, "showInApp")).append('|');
        }
        return reply(header, 0, null, 0, null, "settingBiaList", list, cut(signed));
    }

    private JsonObject reply(JsonObject header, int outcome, String reason, int state, String text, String listName, JsonArray list) {
        return reply(header, outcome, reason, state, text, listName, list, "null");
    }

    /**
     * Signs uuid|outcome|reason|state|text, followed by |body for the replies that carry a list.
     */
    private JsonObject reply(JsonObject header, int outcome, String reason, int state, String text,
                             String listName, JsonArray list, String bodyToSign) {
        String uuid = text(header, "uUIDPrimitiveID");
        JsonObject reply = new JsonObject();
        reply.addProperty("uUIDPrimitiveID", uuid);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("outcome", outcome);
        rsp.addProperty("reason", reason);
        reply.add("primitiveRsp", rsp);
        String toSign = uuid + "|" + outcome + "|" + reason + "|" + state + "|" + text;
        if (listName != null) {
            JsonObject body = new JsonObject();
            body.add(listName, list);
            reply.add("primitiveBody", body);
            toSign += "|" + bodyToSign;
        }
        JsonObject act = new JsonObject();
        act.addProperty("actionState", state);
        act.addProperty("actionText", text);
        act.addProperty("sign", sign(toSign));
        reply.add("primitiveAct", act);
        return reply;
    }

    private String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(serverKey);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the request's signature.sign verifies, with the key the user logged in with, over
     * the given text.
     */
    private boolean signedBy(String user, String signedText, JsonObject request) {
        String key = userKeys.get(user);
        JsonElement sign = request.has("signature") ? request.getAsJsonObject("signature").get("sign") : null;
        if (key == null || sign == null || sign.isJsonNull())
            return false;
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(signedText.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign.getAsString()));
        } catch (Exception e) {
            return false;
        }
    }

    private static String signedHeader(JsonObject header) {
        return text(header, "uUIDPrimitiveID") + "|" + text(header, "primitiveName") + "|" + text(header, "protocolVersion")
                + "|" + text(header, "customerID") + "|" + text(header, "remoteTimestamp") + "|" + text(header, "action");
    }

    /**
     * A field's value as text; null when it is absent or JSON null, which prints as "null" in the
     * signed texts, as in the app's.
     */
    private static String text(JsonElement object, String field) {
        JsonElement value = object.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * A JSON array of strings as a Java list prints: "[a, b]", or "null".
     */
    private static String list(JsonElement array) {
        if (array == null || array.isJsonNull())
            return "null";
        List<String> items = new ArrayList<>();
        for (JsonElement item : array.getAsJsonArray())
            items.add(item.getAsString());
        return items.toString();
    }

    /**
     * The joined entries less their last two characters, as the app's PrimitiveBodyRsp cuts them;
     * "null" when there are none.
     */
    private static String cut(StringBuilder entries) {
        return entries.length() == 0 ? "null" : entries.substring(0, entries.length() - 2);
    }
}
