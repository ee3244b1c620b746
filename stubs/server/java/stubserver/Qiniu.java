// Stand-in for the app's backend, written for local runs and tests: the upload host (Qiniu-compatible form upload) and the CDN.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Qiniu {
    static final String BUCKET = "uploads";
    static final long TOKEN_TTL_S = 12 * 3600;
    private static final int BLOCK = 4 << 20;

    private record Upload(byte[] bytes, String type) {
    }

    private record Part(String type, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private final Path images;
    private final Store st;
    private final String accessKey;
    private final byte[] secret = new byte[20];
    private final Map<String, Upload> uploads = new HashMap<>();

    Qiniu(Path images, Store st) {
        this.images = images;
        this.st = st;
        this.accessKey = "ak" + st.hex(8);
        // The access key and HMAC secret are random for each instance, so check accepts only
        // tokens that this instance minted, and none of them survive a restart; Qiniu instead
        // checks tokens against an account's fixed secret key.
        st.random.nextBytes(secret);
    }

    /** An upload token as the SDK parses it: accessKey:urlsafe-b64(HMAC-SHA1(policy)):urlsafe-b64(policy). */
    String mint() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + TOKEN_TTL_S);
        String encoded = b64(Req.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(encoded) + ":" + encoded;
    }

    /** null when the token is one of ours and still valid, else the error text. */
    private String check(String token) {
        String[] p = token.split(":");
        if (p.length != 3 || !p[0].equals(accessKey) || !MessageDigest.isEqual(p[1].getBytes(), sign(p[2]).getBytes())) {
            return "bad token";
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the bucket part of the scope is checked. Qiniu also reads a scope of bucket:key as
        // binding the upload to that key, and this stub ignores that key.
        if (!policy.get("scope").getAsString().split(":")[0].equals(BUCKET)) {
            return "incorrect bucket name";
        }
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    /** POST / multipart: token, optional key, file (other fields such as crc32 are ignored). */
    void upload(Req r) throws IOException {
        String reqId = st.hex(8);
        Map<String, Part> parts = multipart(r.header("Content-Type"), r.body);
        String error = parts.containsKey("token") ? check(parts.get("token").text()) : "token not specified";
        if (error != null) {
            r.json(401, Api.obj("error", error), "X-Reqid", reqId);
            return;
        }
        Part file = parts.get("file");
        if (file == null) {
            r.json(400, Api.obj("error", "file not specified"), "X-Reqid", reqId);
            return;
        }
        String hash = etag(file.data);
        String key = parts.containsKey("key") ? new String(parts.get("key").data, StandardCharsets.UTF_8) : hash;
        // A key that already exists is silently overwritten here. Qiniu, under a bucket-only
        // scope, refuses with status 614 an upload to a key that already holds different content.
        uploads.put(key, new Upload(file.data, file.type.startsWith("image/") ? file.type : sniff(file.data)));
        r.json(200, Api.obj("key", key, "hash", hash), "X-Reqid", reqId);
    }

    /** GET /cdn/<key> (or /<key> on a CDN host name): an uploaded file, else a seeded image; the query string (imageView2 ...) is ignored. */
    void cdn(Req r) throws IOException {
        String key = r.path.replaceFirst("^/(cdn/)?", "");
        Upload u = uploads.get(key);
        Path seeded = images.resolve(key).normalize();
        if (u != null) {
            r.send(200, u.type, u.bytes);
        } else if (!key.isEmpty() && seeded.startsWith(images.normalize()) && Files.isRegularFile(seeded)) {
            byte[] data = Files.readAllBytes(seeded);
            r.send(200, sniff(data), data);
        } else {
            r.send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag: 0x16 + SHA-1 of the data up to 4 MB, else 0x96 + SHA-1 of the blocks' SHA-1s. */
    static String etag(byte[] data) {
        byte[] digest;
        byte prefix;
        if (data.length <= BLOCK) {
            prefix = 0x16;
            digest = sha1(data);
        } else {
            prefix = (byte) 0x96;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += BLOCK) {
                all.writeBytes(sha1(Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
            }
            digest = sha1(all.toByteArray());
        }
        byte[] out = new byte[21];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, 20);
        return b64(out);
    }

    private static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        return d.length > 2 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' ? "image/gif" : "application/octet-stream";
    }

    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String name = "";
            String type = "";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            parts.put(name, new Part(type, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
            pos = next;
        }
        return parts;
    }

    private static String attr(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                return p.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
