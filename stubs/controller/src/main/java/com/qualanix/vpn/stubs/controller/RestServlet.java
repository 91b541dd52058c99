// Stand-in for the company's controller: its REST part (register, changepassword) and the update file.
package com.qualanix.vpn.stubs.controller;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.qualanix.vpn.stubs.controller.ControllerStandIn.devices;
import static com.qualanix.vpn.stubs.controller.ControllerStandIn.passwords;
import static com.qualanix.vpn.stubs.controller.ControllerStandIn.settings;

final class RestServlet extends HttpServlet {
    private final Gson gson = new Gson();

    /** Body of changepassword, as the app sends it. */
    static final class ChangePwd {
        String userName;
        String oldPasswd;
        String newPasswd;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        switch (req.getRequestURI()) {
            case "/rest/vpnc/register":
                register(req, resp);
                break;
            case "/rest/vpnc/changepassword":
                changePassword(req, resp);
                break;
            default:
                reply(resp, 404, Map.of("code", 404));
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        File update = ControllerStandIn.updateFile;
        if (!req.getRequestURI().equals("/" + update.getName())) {
            reply(resp, 404, Map.of("code", 404));
            return;
        }
        resp.setContentType("application/vnd.android.package-archive");
        resp.setContentLengthLong(update.length());
        Files.copy(update.toPath(), resp.getOutputStream());
    }

    /**
     * Form fields sn and authorization_code. Checked in this order: fields present, addressed to its
     * own host name (else 255 with that name and its certificate), code accepted (else HTTP 403 code 3),
     * registered before (1), else 0 with a new private key.
     */
    private void register(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String sn = req.getParameter("sn");
        String code = req.getParameter("authorization_code");
        if (sn == null || sn.isEmpty() || code == null || code.isEmpty()) {
            reply(resp, 400, Map.of("code", 400));
            return;
        }
        Map<String, Object> value = new LinkedHashMap<>();
        String host = settings.getProperty("host");
        if (!host.equals(req.getServerName())) {
            value.put("code", 255);
            value.put("redirectaddr", host);
            value.put("redirectcert", ControllerStandIn.pem);
        } else if (!List.of(settings.getProperty("auth.codes").split("\\s*,\\s*")).contains(code)) {
            reply(resp, 403, Map.of("code", 3));
            return;
        } else if (devices.containsKey(code)) {
            value.put("code", 1);
        } else {
            KeyPair pair;
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                pair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            devices.put(code, pair.getPublic());
            value.put("code", 0);
            value.put("key", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        }
        reply(resp, 200, Map.of("code", 0, "value", value));
    }

    /** Passwords arrive as lower-hex MD5; the answer is 0 done, 1 wrong old, 2 new equals old, 3 unknown user. */
    private void changePassword(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        ChangePwd body;
        try {
            body = gson.fromJson(new InputStreamReader(req.getInputStream(), StandardCharsets.UTF_8), ChangePwd.class);
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || body.userName == null || body.oldPasswd == null || body.newPasswd == null) {
            reply(resp, 400, Map.of("code", 400));
            return;
        }
        String current = passwords.get(body.userName);
        int code;
        if (current == null) {
            code = 3;
        } else if (!current.equalsIgnoreCase(body.oldPasswd)) {
            code = 1;
        } else if (current.equalsIgnoreCase(body.newPasswd)) {
            code = 2;
        } else {
            code = 0;
            passwords.put(body.userName, body.newPasswd.toLowerCase());
        }
        reply(resp, 200, Map.of("code", code));
    }

    private void reply(HttpServletResponse resp, int status, Object body) throws IOException {
        resp.setStatus(status);
        resp.setContentType("application/json;charset=utf-8");
        resp.getWriter().write(gson.toJson(body));
    }
}
