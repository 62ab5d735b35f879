package com.ss.android.essay.stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the local server stand-in: the captcha of the password sign-in
 * (/passport/user/login). Once a number has had WRONG_LIMIT wrong passwords, its sign-in needs the
 * characters of the captcha picture the server last showed for it: without them (or with others)
 * the answer is error 1001 with a new picture (data.captcha, a base64 PNG) and the scenario "7",
 * the kind under which the password step (MobileBindPresenter.onResult) sends its sign-in again
 * with what the user typed in the captcha dialog. A picture is good for one try; a right password
 * clears the count. The server's log (events, kind "captcha") keeps what each picture shows.
 */
final class PasswordCaptcha {
    static final int WRONG_LIMIT = 3;
    /** The error code the account requests read as "a captcha first" (MobileMessage.ERROR_CAPTCHA_REQUIRED). */
    static final int ERROR_CAPTCHA_REQUIRED = 1001;
    /** The password step's kind: MobileBindPresenter replays its sign-in for type 7. */
    static final String SCENARIO_PASSWORD_LOGIN = "7";

    private final Store store;
    private final Map<String, Integer> wrongPasswords = new HashMap<>();
    private final Map<String, String> shown = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    PasswordCaptcha(Store store) {
        this.store = store;
    }

    /** Null when the sign-in of the number may go on, else the answer asking for a (new) captcha. */
    Map<String, Object> demand(String mobile, String typed) throws IOException {
        if (wrongPasswords.getOrDefault(mobile, 0) < WRONG_LIMIT) {
            return null;
        }
        String expected = shown.remove(mobile);
        if (expected != null && typed != null && expected.equalsIgnoreCase(typed.trim())) {
            return null;
        }
        String text = String.format("%04d", random.nextInt(10000));
        shown.put(mobile, text);
        store.record(store.events, Json.obj("kind", "captcha", "mobile", mobile,
                "scenario", SCENARIO_PASSWORD_LOGIN, "text", text));
        String description = typed == null || typed.trim().isEmpty()
                ? "enter the characters in the picture" : "the characters do not match the picture";
        return Json.obj("message", "error", "status_code", ERROR_CAPTCHA_REQUIRED, "data", Json.obj(
                "name", "captcha_required", "description", description, "message", "captcha_required",
                "prompts", description, "error_code", ERROR_CAPTCHA_REQUIRED,
                "captcha", picture(text), "captcha_scenario", SCENARIO_PASSWORD_LOGIN));
    }

    void wrongPassword(String mobile) {
        wrongPasswords.merge(mobile, 1, Integer::sum);
    }

    void signedIn(String mobile) {
        wrongPasswords.remove(mobile);
        shown.remove(mobile);
    }

    /** The characters drawn over a few crossing lines, as a base64 PNG. */
    private String picture(String text) throws IOException {
        int width = 120, height = 44;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xf4, 0xf1, 0xe8));
        g.fillRect(0, 0, width, height);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(0x90 + random.nextInt(0x40), 0x90 + random.nextInt(0x40), 0x90 + random.nextInt(0x40)));
            g.drawLine(0, random.nextInt(height), width, random.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.setColor(new Color(0x22, 0x33, 0x66));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(text.substring(i, i + 1), 10 + i * 26, 32 + random.nextInt(7) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
