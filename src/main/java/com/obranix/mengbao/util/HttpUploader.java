package com.obranix.mengbao.util;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * multipart/form-data 上传：各参数为文本字段，文件（可为 null）放在字段 "file"。
 * 返回 HTTP 200 的响应体，否则返回 null。
 */
public class HttpUploader {

    static final String FILE_FIELD = "file";

    public static String uploadFile(File file, String url, Map params) {
        String boundary = "----mengbao" + System.currentTimeMillis();
        HttpPost httpPost = new HttpPost(url);
        try {
            ByteArrayEntity entity = new ByteArrayEntity(buildBody(file, params, boundary));
            entity.setContentType("multipart/form-data; boundary=" + boundary);
            httpPost.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return HttpUtils.execute(httpPost);
    }

    static byte[] buildBody(File file, Map params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                write(out, "\r\n");
                write(out, (value == null ? "" : value.toString()) + "\r\n");
            }
        }
        if (file != null && file.exists()) {
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + file.getName() + "\"\r\n");
            write(out, "Content-Type: application/octet-stream\r\n\r\n");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
