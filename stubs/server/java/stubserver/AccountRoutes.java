// Stand-in for the app's backend, written for local runs and tests: SMS codes, login, registration, OAuth callbacks and the profile.
package stubserver;

/**
 * Registers the account routes on Api, reading and changing users, SMS codes and OAuth links held
 * in Store. A code verified by validate is redeemed by register for a new number.
 */
final class AccountRoutes {
    private final Store st;

    private AccountRoutes(Store st) {
        this.st = st;
    }

    static void register(Api api, Store st, Qiniu qiniu) {
        AccountRoutes a = new AccountRoutes(st);
        api.add("POST", "sms_codes", a::sendCode);
        api.add("POST", "users/validate_mobile_or_login", a::validate);
        api.add("POST", "users", a::register);
        api.add("POST", "oauth/wechat/callback", (r, args) -> a.oauthLogin(r, "wechat", st.wechatCodes.remove(r.param("code"))));
        api.add("POST", "oauth/facebook/callback", (r, args) -> a.oauthLogin(r, "facebook", st.facebookTokens.get(r.param("access_token"))));
        api.add("GET", "goods_items/new", (r, args) -> r.ok(Api.obj("qiniu_token", qiniu.mint())));
        api.add("PATCH", "my/user", a::updateProfile);
        api.add("PATCH", "my/mobile", a::changeMobile);
    }

    /** The data holds only the two keys: the app re-parses its toString() text. */
    private Api.Reply sendCode(Req r, String[] args) {
        Store.Mobile m = mobile(r);
        if (m.cc().isEmpty()) {
            Store.User owner = st.userByMobile(m);
            Seed.Area area = st.seed.area(r.header("areaid"));
            String cc = owner != null ? owner.mobile.cc() : st.seed.group(area != null ? area.group : st.seed.areas.get(0).group).area_code;
            m = new Store.Mobile(cc, m.number());
        }
        Store.SmsCode c = st.addCode(m);
        // The code goes to standard output instead of a text message.
        System.out.println("SMS to " + m.text() + ": your code is " + c.value);
        System.out.flush();
        return r.ok(Api.obj("sms_validation_code_id", c.id, "sms_validation_code_value", c.value), "验证码已发送", "Verification code sent");
    }

    /** Logs in a known number; for a new one it hands out a registration token (the answer must not contain "user"). */
    private Api.Reply validate(Req r, String[] args) {
        Store.SmsCode c = verify(r, mobile(r));
        Store.OAuth pending = st.oauthByToken.get(r.param("oauth_token"));
        Store.User u = st.userByMobile(c.mobile);
        if (u != null) {
            c.consumed = true;
            st.bind(pending, u);
            return r.ok(Api.obj("user", st.userJson(u, r.base(), true)), "登录成功", "Logged in");
        }
        c.verified = true;
        if (c.registrationToken.isEmpty()) {
            c.registrationToken = st.hex(16);
        }
        if (pending != null && pending.userId == 0) {
            c.oauthToken = pending.token;
        }
        return r.ok(Api.obj("sms_validation_code", Api.obj("id", c.id, "token", c.registrationToken)), "验证成功，请完善资料",
            "Verified, please complete your profile");
    }

    private Api.Reply register(Req r, String[] args) {
        Store.SmsCode c = st.codes.get(Store.id(r.param("sms_validation_code_id")));
        if (c == null || !c.verified || c.consumed || !c.registrationToken.equals(r.param("sms_validation_code_token"))) {
            throw r.refuse("验证已失效，请重新获取验证码", "Verification expired, please request a new code");
        }
        String nickname = r.param("nickname").trim();
        if (nickname.isEmpty()) {
            throw r.refuse("请输入昵称", "Please enter a nickname");
        }
        if (st.userByMobile(c.mobile) != null) {
            throw r.refuse("该手机号已注册", "This phone number is already registered");
        }
        Store.User u = st.addUser(c.mobile, nickname, r.param("avatar_key").trim());
        c.consumed = true;
        String openid = r.param("wx_openid").trim();
        if (!openid.isEmpty()) {
            st.bind(st.oauthByUid.get("wechat:" + openid), u);
        }
        st.bind(st.oauthByToken.get(c.oauthToken), u);
        return r.ok(Api.obj("user", st.userJson(u, r.base(), true)), "注册成功", "Registration complete");
    }

    /** uid: the account behind a code or token minted by LoginProviders, or null when it is unknown or used. */
    private Api.Reply oauthLogin(Req r, String provider, String uid) {
        if (uid == null) {
            throw r.refuse("授权无效或已使用，请重新登录", "Authorization invalid or already used, please sign in again");
        }
        Store.OAuth o = st.oauth(provider, uid);
        Store.User u = st.users.get(o.userId);
        if (u == null) {
            return r.ok(Api.obj("oauth", Api.obj("token", o.token)), "请绑定手机号", "Please bind your phone number");
        }
        return r.ok(Api.obj("oauth", Api.obj("token", o.token), "user", st.userJson(u, r.base(), true)), "登录成功", "Logged in");
    }

    private Api.Reply updateProfile(Req r, String[] args) {
        Store.User u = user(r);
        String nickname = r.param("user[nickname]").trim();
        if (nickname.isEmpty()) {
            throw r.refuse("昵称不能为空", "Nickname cannot be empty");
        }
        u.nickname = nickname;
        String avatar = r.param("user[avatar_key]").trim();
        if (!avatar.isEmpty()) {
            u.avatarKey = avatar;
        }
        return r.ok(Api.obj("user", st.userJson(u, r.base(), false)), "修改成功", "Profile updated");
    }

    private Api.Reply changeMobile(Req r, String[] args) {
        Store.User u = user(r);
        Store.SmsCode c = verify(r, mobile(r));
        Store.User owner = st.userByMobile(c.mobile);
        if (owner != null && owner != u) {
            throw r.refuse("该手机号已被其他账号使用", "This phone number is used by another account");
        }
        c.consumed = true;
        u.mobile = c.mobile;
        return r.ok(Api.obj("user", st.userJson(u, r.base(), false)), "手机号已更新", "Phone number updated");
    }

    private Store.Mobile mobile(Req r) {
        Store.Mobile m = st.parseMobile(r.param("mobile"));
        if (m == null) {
            throw r.refuse("手机号格式不正确", "Invalid phone number");
        }
        return m;
    }

    /** The code named by sms_validation_code_id, if it was sent to this mobile, matches the value and is still usable. */
    private Store.SmsCode verify(Req r, Store.Mobile m) {
        Store.SmsCode c = st.codes.get(Store.id(r.param("sms_validation_code_id")));
        if (c == null || c.consumed || c.expiresAt < System.currentTimeMillis() || !c.mobile.matches(m)
            || !c.value.equals(r.param("sms_validation_code_value").trim())) {
            throw r.refuse("验证码错误", "Invalid verification code");
        }
        return c;
    }

    private Store.User user(Req r) {
        return st.login(r);
    }
}
