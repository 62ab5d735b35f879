package com.ss.android.essay.stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the local server stand-in: the comment anti-spam rule. A comment whose
 * text its writer already sent within REPEAT_WINDOW_MS is held as spam: the answer is
 * {"message": "spam"}, which the comment senders (PostCommentThread) hand on as 1070, and the app
 * shows its anti-spam verification page (AntiSpamDialog, /app/in_app/anti_spam) and sends the
 * comment again once the page reports the writer verified. The page shows its writer a code; the
 * page's own request (/app/in_app/anti_spam/verify with that code) forgets the writer's recent
 * texts, so the comment sent again goes through.
 */
final class CommentSpamCheck {
    static final long REPEAT_WINDOW_MS = 10 * 60 * 1000L;

    /** Per writer: each text sent lately and when. */
    private final Map<Long, Map<String, Long>> recent = new HashMap<>();
    private final Map<Long, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Whether the writer's comment repeats one of theirs within the window. */
    boolean repeated(long userId, String text, long now) {
        Map<String, Long> sent = recent.get(userId);
        if (sent == null) {
            return false;
        }
        sent.values().removeIf(at -> now - at > REPEAT_WINDOW_MS);
        return sent.containsKey(text == null ? "" : text.trim());
    }

    /** A comment the writer has sent (kept for the window). */
    void sent(long userId, String text, long now) {
        recent.computeIfAbsent(userId, k -> new HashMap<>()).put(text == null ? "" : text.trim(), now);
    }

    /** The code the verification page shows its writer (a new one each time the page is opened). */
    String challenge(long userId) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(userId, code);
        return code;
    }

    /** The page's own request: with the code shown, the writer's recent texts are forgotten. */
    boolean verify(long userId, String code) {
        String shown = codes.get(userId);
        if (shown == null || code == null || !shown.equals(code.trim())) {
            return false;
        }
        codes.remove(userId);
        recent.remove(userId);
        return true;
    }
}
