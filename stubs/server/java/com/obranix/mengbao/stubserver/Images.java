package com.obranix.mengbao.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/** Images the server hands out: uploads it was sent (img/up/<id>) or solid-colour PNGs (img/ph/<rrggbb>_<w>x<h>.png). */
final class Images {
    private static final Map<String, byte[]> cache = java.util.Collections.synchronizedMap(new HashMap<>());

    private Images() {}

    static byte[] serve(Store store, String path) {
        if (path.startsWith("up/")) {
            try { return store.uploads.get(Integer.parseInt(path.substring(3))); } catch (NumberFormatException e) { return null; }
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("ph/([0-9a-fA-F]{6}|[0-9a-fA-F]{8})_(\\d{1,4})x(\\d{1,4})\\.png").matcher(path);
        if (!m.matches()) return null;
        // 8 hex digits: aarrggbb, a see-through placeholder
        return cache.computeIfAbsent(path, k -> solid((int) Long.parseLong(m.group(1).length() == 6 ? "ff" + m.group(1) : m.group(1), 16),
                Math.max(1, Integer.parseInt(m.group(2))), Math.max(1, Integer.parseInt(m.group(3)))));
    }

    static byte[] solid(int rgb, int w, int h) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb, true));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    static boolean isPng(byte[] b) { return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P'; }
}
