/*
 * Measures the post and comment with scratch font metrics, wraps each to its width, sizes one
 * picture from the line counts, then draws the post above a rounded box that holds the commenter's
 * name and the comment, and encodes it as PNG.
 */
package com.ss.android.essay.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws a post with its god comment as one PNG picture, the picture the hot-comment share
 * screen shows, saves and sends (neihan/service/god_comment_image).
 */
final class CommentCard {
    static final int WIDTH = 640;
    private static final int PAD = 28;

    final byte[] png;
    final int width, height;

    private CommentCard(byte[] png, int width, int height) {
        this.png = png;
        this.width = width;
        this.height = height;
    }

    static CommentCard draw(String postText, String commenter, String commentText) throws IOException {
        Font body = new Font(Font.SANS_SERIF, Font.PLAIN, 24);
        Font name = new Font(Font.SANS_SERIF, Font.BOLD, 20);
        Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics bodyMetrics = measure.getFontMetrics(body);
        FontMetrics nameMetrics = measure.getFontMetrics(name);
        measure.dispose();
        List<String> post = wrap(postText, bodyMetrics, WIDTH - 2 * PAD);
        List<String> comment = wrap(commentText, bodyMetrics, WIDTH - 4 * PAD);
        int line = bodyMetrics.getHeight();
        int boxTop = PAD + post.size() * line + PAD;
        int boxHeight = PAD + nameMetrics.getHeight() + comment.size() * line + PAD;
        int height = boxTop + boxHeight + PAD;

        BufferedImage image = new BufferedImage(WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, height);
        g.setColor(new Color(0x22, 0x22, 0x22));
        g.setFont(body);
        int y = PAD + bodyMetrics.getAscent();
        for (String l : post) {
            g.drawString(l, PAD, y);
            y += line;
        }
        g.setColor(new Color(0xf2, 0xee, 0xe4));
        g.fillRoundRect(PAD, boxTop, WIDTH - 2 * PAD, boxHeight, 16, 16);
        g.setColor(new Color(0x9c, 0x5b, 0x1e));
        g.setFont(name);
        y = boxTop + PAD + nameMetrics.getAscent();
        g.drawString(commenter, 2 * PAD, y);
        y += nameMetrics.getDescent() + bodyMetrics.getAscent();
        g.setColor(new Color(0x22, 0x22, 0x22));
        g.setFont(body);
        for (String l : comment) {
            g.drawString(l, 2 * PAD, y);
            y += line;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new CommentCard(out.toByteArray(), WIDTH, height);
    }

    /** Lines no wider than width: broken at a space where one fits, else between characters. */
    static List<String> wrap(String text, FontMetrics metrics, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : (text == null ? "" : text).split("\n")) {
            String rest = paragraph.trim();
            while (metrics.stringWidth(rest) > width) {
                int end = 1;
                while (end < rest.length() && metrics.stringWidth(rest.substring(0, end + 1)) <= width) {
                    end++;
                }
                // A space is cut at only when its index is above zero; otherwise the line breaks
                // between characters at end, the longest prefix that fits.
                int space = rest.lastIndexOf(' ', end);
                int cut = space > 0 ? space : end;
                lines.add(rest.substring(0, cut).trim());
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        return lines;
    }
}
