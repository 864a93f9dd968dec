/*
 * Server stand-in (tests only): one request as the handlers read it — the JSON body the app
 * sends (or the query), the caller from the AccessToken header.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final JSONObject body;
    public final Map<String, String> query;
    public final String token;
    public final String contentType;
    public final byte[] raw;

    Req(String method, String path, JSONObject body, Map<String, String> query, String token,
        String contentType, byte[] raw) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.query = query;
        this.token = token;
        this.contentType = contentType;
        this.raw = raw;
    }

    /** The signed-in caller; an unknown or missing token is refused. */
    public JSONObject user() {
        JSONObject u = token == null ? null : Store.sessions.get(token);
        if (u == null) {
            throw new ApiError(401, "请先登录");
        }
        return u;
    }

    public boolean has(String key) {
        String v = body.getString(key);
        return v != null && !v.trim().isEmpty();
    }

    /** A parameter that must be present. */
    public String str(String key) {
        if (!has(key)) {
            throw new ApiError("缺少参数 " + key);
        }
        return body.getString(key).trim();
    }

    public String str(String key, String def) {
        return has(key) ? body.getString(key).trim() : def;
    }

    public int num(String key, int def) {
        return has(key) ? new BigDecimal(body.getString(key).trim()).intValue() : def;
    }

    public int num(String key) {
        return new BigDecimal(str(key)).intValue();
    }

    public BigDecimal money(String key) {
        try {
            return new BigDecimal(str(key));
        } catch (NumberFormatException e) {
            throw new ApiError("金额格式不正确");
        }
    }
}
