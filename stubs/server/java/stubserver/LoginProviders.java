// Stand-in for the app's backend, written for local runs and tests: plays WeChat's and Facebook's login servers for the sign-in SDK stand-ins.
package stubserver;

import java.io.IOException;

final class LoginProviders {
    private final Store st;

    LoginProviders(Store st) {
        this.st = st;
    }

    /** POST /wechat/authorize (appid, account) -> {"code"}; POST /facebook/authorize (account) -> {"access_token"}. Plain JSON. */
    void handle(Req r) throws IOException {
        String account = r.param("account").trim();
        if (!r.method.equals("POST") || !(r.path.equals("/wechat/authorize") || r.path.equals("/facebook/authorize"))) {
            r.json(404, Api.obj("error", "not found"));
        } else if (account.isEmpty()) {
            r.json(400, Api.obj("error", "account is required"));
        } else if (r.path.startsWith("/wechat/")) {
            String code = st.hex(16);
            st.wechatCodes.put(code, "o" + Store.sha256Hex("wechat:" + r.param("appid") + ":" + account).substring(0, 27));
            r.json(200, Api.obj("code", code));
        } else {
            String token = "EA" + st.hex(24);
            st.facebookTokens.put(token, Long.toUnsignedString(Long.parseUnsignedLong(Store.sha256Hex("facebook:" + account).substring(0, 13), 16)));
            r.json(200, Api.obj("access_token", token));
        }
    }
}
