package com.obranix.mengbao.stubserver;

import com.obranix.mengbao.stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

/** The plain HTML pages the app opens in its WebView (PageActivity, NotifyActivity). */
final class Pages {
    private Pages() {}

    static String page(Store st, String act, Req r) {
        switch (act) {
            case "main_intro":
                return html("萌宝介绍", "<p>用宝宝的照片做一个萌萌的头像，再给它换装、美颜、加贴纸。</p>"
                        + ("makeicon".equals(r.s("tag")) ? "<p>做头像：选一张正脸、光线好的照片，五官清楚。</p>" : "")
                        + ("select_res".equals(r.s("tag")) ? "<p>选素材：点一个素材，再用你的头像装扮。</p>" : "")
                        + ("requestps".equals(r.s("tag")) ? "<p>求修图：提交照片后，萌宝达人会帮你修好。</p>" : ""));
            case "service_intro":
                return html("萌宝服务协议", "<p>1. 请上传你有权使用的照片。</p><p>2. 发布的内容须遵守法律法规。</p><p>3. 我们只为提供服务保存你的资料。</p>");
            case "rank_intro": {
                Store.User u = st.authed(r);
                return html("等级说明", (u == null ? "" : "<p>" + esc(u.nickname) + "：萌宝" + u.rank + "级，积分 " + u.point + "</p>")
                        + "<p>发布作品 +5 分，帮人修图 +10 分。</p>");
            }
            case "requestps_intro":
                return html("求修图", "<p>上传宝宝的照片，萌宝达人帮你修图。</p>");
            case "sysmsg": {
                for (org.json.JSONObject m : st.sysmsgs)
                    if (m.optString("message_id").equals(r.s("message_id")))
                        return html(esc(m.optString("title")), "<p>" + esc(m.optString("message")) + "</p>");
                return html("消息", "<p>消息不存在</p>");
            }
            case "share_page": {
                Store.Album a = st.album(r.i("outer_id", 0));
                return html(a == null ? "萌宝" : esc(a.title), a == null ? "<p>内容不存在</p>" : "<img src=\"" + st.big(a) + "\" width=\"100%\"><p>" + esc(a.dsc) + "</p>");
            }
            default: {
                // feedback: a GET opens the form; a submitted content is thanked for
                if (!r.s("content").isEmpty()) {
                    return html("反馈", "<p>已收到，谢谢！</p>");
                }
                return html("反馈", "<form method=\"post\" action=\"" + st.base + "v1/?act=feedback\">"
                        + hidden("job", r.s("job")) + hidden("uid", r.s("uid")) + hidden("outer_id", r.s("outer_id"))
                        + "<p>" + ("".equals(r.s("job")) ? "意见反馈" : "举报（" + esc(r.s("job")) + "）") + "</p>"
                        + "<textarea name=\"content\" rows=\"5\" style=\"width:100%\"></textarea><p><input type=\"submit\" value=\"提交\"></p></form>");
            }
        }
    }

    private static String hidden(String k, String v) {
        return "<input type=\"hidden\" name=\"" + k + "\" value=\"" + esc(v) + "\">";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Width and height of an uploaded image, 640x640 when it can't be read. */
    static int[] size(byte[] img) {
        try {
            BufferedImage b = ImageIO.read(new ByteArrayInputStream(img));
            if (b != null) return new int[]{b.getWidth(), b.getHeight()};
        } catch (Exception ignored) {
        }
        return new int[]{640, 640};
    }
}
