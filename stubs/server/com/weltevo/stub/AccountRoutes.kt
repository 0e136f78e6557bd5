// Stand-in for the site's account API: login, register, logout, SMS codes, password reset, the
// profile (username quota, nickname audit, contact codes, skin avatar) and deleting the account,
// with users from data/accounts.json and tokens issued in memory, each login expiring
// login_persist_days (data/site.json) ahead. WeChat sign-in is a sign-in service and is not
// rebuilt: a WeChat code stands for the WeChat account itself, known when a user's
// "wechat_openid" equals it.
package com.weltevo.stub

import java.time.ZoneId
import java.util.UUID
import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object AccountRoutes : StubRoutes {
    override val area = "accounts"
    private var users = mutableListOf<JsonObject>()
    private var seed = JsonObject(emptyMap())
    private val tokens = mutableMapOf<String, Int>()
    private val smsCodes = mutableMapOf<String, String>()
    private val verifyTokens = mutableMapOf<String, String>()
    private val wechatBindTokens = mutableMapOf<String, String>()

    override fun reset(seed: JsonObject) {
        this.seed = seed
        users = seed.list("users")
        tokens.clear()
        smsCodes.clear()
        verifyTokens.clear()
        wechatBindTokens.clear()
    }

    /** Test hook: the code the last send-code call made for [phone] (or, for the profile, an email). */
    fun lastSmsCode(phone: String): String? = smsCodes.entries.lastOrNull { it.key.startsWith("$phone|") }?.value

    /** The user with [id], if there is one. */
    fun user(id: Int): JsonObject? = users.firstOrNull { it["id"].int() == id }

    /** Adds [points] to user [id]'s one balance, which the profile and the wallet both read. */
    fun addPoints(id: Int, points: Int) {
        user(id)?.let { save(it, mapOf("points" to JsonPrimitive(it["points"].int() + points))) }
    }

    /** The user a call's Bearer token belongs to, if the token is live. */
    fun userOf(call: StubCall): JsonObject? = tokens[call.bearer]?.let { id -> users.firstOrNull { it["id"].int() == id } }

    fun unauthorized(): MockResponse = fail(401, "unauthorized", "登录状态已失效，请重新登录")

    override fun handle(call: StubCall): MockResponse? = when {
        call.path.startsWith("/uploads/avatars/") -> placeholder(call, "/uploads/avatars/", JsonArray(users))
        call.match("POST", "login") != null -> login(call)
        call.match("POST", "register") != null -> register(call)
        call.match("POST", "logout") != null ->
            if (tokens.remove(call.bearer) != null) ok(buildJsonObject { put("revoked", true) }) else unauthorized()
        call.match("POST", "auth/sms/send-code") != null -> {
            newCode(call.text("phone") + "|" + call.text("scene"))
            ok(buildJsonObject { put("sent", true); put("scene", call.text("scene")); put("expires_in", 300) })
        }
        call.match("POST", "auth/sms/verify-code") != null -> {
            val key = call.text("phone") + "|" + call.text("scene")
            if (smsCodes[key] == null || smsCodes[key] != call.text("code")) {
                fail(422, "invalid_code", "验证码错误或已过期")
            } else {
                smsCodes.remove(key)
                val token = UUID.randomUUID().toString()
                verifyTokens[token] = call.text("phone")
                ok(buildJsonObject {
                    put("verified", true); put("scene", call.text("scene"))
                    put("verify_token", token); put("expires_in", 600)
                })
            }
        }
        call.match("POST", "auth/password/reset") != null -> {
            val user = users.firstOrNull { it["phone"].text() == call.text("phone") }
            if (user == null || verifyTokens.remove(call.text("sms_verify_token")) != call.text("phone")) {
                fail(422, "sms_not_verified", "请先完成短信验证")
            } else {
                save(user, mapOf("password" to JsonPrimitive(call.text("new_password"))))
                ok(buildJsonObject { put("updated", true) })
            }
        }
        call.match("GET", "auth/wechat/config") != null ->
            ok(buildJsonObject { put("enabled", true); put("app_id", seed["wechat_app_id"].text()) })
        call.match("POST", "auth/wechat/login") != null -> {
            val code = call.text("code")
            users.firstOrNull { code.isNotBlank() && it["wechat_openid"].text() == code }?.let { session(it) } ?: run {
                val bindToken = UUID.randomUUID().toString()
                wechatBindTokens[bindToken] = code
                ok(buildJsonObject {
                    put("status", "requires_phone_registration"); put("requires_phone_registration", true)
                    put("bind_token", bindToken); put("expires_in", 600)
                })
            }
        }
        else -> signedIn(call)
    }

    /** The calls that need a signed-in user: the profile, its codes and avatar, WeChat binding and deleting the account. */
    private fun signedIn(call: StubCall): MockResponse? {
        val paths = listOf("dashboard/profile", "dashboard/profile/avatar-skins", "dashboard/profile/update-contact",
            "dashboard/profile/send-phone-code", "dashboard/profile/send-email-code", "auth/wechat/bind", "account/delete")
        val path = paths.firstOrNull { call.match(call.method, it) != null } ?: return null
        val user = userOf(call) ?: return unauthorized()
        return when (call.method + " " + path) {
            "GET dashboard/profile" -> ok(profile(user))
            "POST dashboard/profile" -> updateProfile(call, user)
            "GET dashboard/profile/avatar-skins" -> ok(buildJsonObject { put("items", JsonArray(ownSkins(user))) })
            "POST dashboard/profile/update-contact" -> updateContact(call, user)
            "POST dashboard/profile/send-phone-code", "POST dashboard/profile/send-email-code" -> {
                newCode(call.text(if (path.endsWith("phone-code")) "phone" else "email") + "|profile")
                ok(buildJsonObject { put("sent", true); put("expires_in", 300) })
            }
            "POST auth/wechat/bind" ->
                if (users.any { it["wechat_openid"].text() == call.text("code") }) {
                    fail(409, "wechat_bound", "该微信已绑定其他账号")
                } else {
                    save(user, mapOf("wechat_openid" to JsonPrimitive(call.text("code"))))
                    ok(buildJsonObject { put("bound", true); put("bindings", buildJsonObject { put("mobile", true) }) })
                }
            "POST account/delete" ->
                if (user["password"].text() != call.text("current_password")) {
                    fail(422, "wrong_password", "密码错误")
                } else {
                    users.remove(user)
                    tokens.values.removeAll { it == user["id"].int() }
                    ok(buildJsonObject { put("deleted", true) })
                }
            else -> null
        }
    }

    private fun login(call: StubCall): MockResponse {
        val account = call.text("username_or_email")
        val user = users.firstOrNull { u -> listOf("username", "email", "phone").any { u[it].text() == account } }
        val smsPassed = verifyTokens[call.text("sms_verify_token")] == account
        return if (user == null || !(smsPassed || user["password"].text() == call.text("password"))) {
            fail(401, "invalid_credentials", "账号或密码错误")
        } else {
            verifyTokens.remove(call.text("sms_verify_token"))
            session(user)
        }
    }

    /**
     * Both register forms: by phone with a verified SMS token (and a WeChat bind token after a
     * first WeChat sign-in), or by username and email.
     */
    private fun register(call: StubCall): MockResponse {
        val phone = call.text("phone")
        val username = call.text("username").ifBlank { "user_$phone" }
        return when {
            call.text("password").length < 6 -> fail(422, "weak_password", "密码至少 6 位")
            call.text("password") != call.text("password_confirmation") -> fail(422, "password_mismatch", "两次输入的密码不一致")
            phone.isNotBlank() && verifyTokens.remove(call.text("sms_verify_token")) != phone ->
                fail(422, "sms_not_verified", "请先完成短信验证")
            users.any { u -> u["username"].text() == username || (phone.isNotBlank() && u["phone"].text() == phone) } ->
                fail(409, "account_exists", "该账号已注册")
            else -> {
                val user = buildJsonObject {
                    put("id", users.nextId())
                    put("username", username)
                    put("nickname", call.text("nickname"))
                    put("email", call.text("email"))
                    put("phone", phone)
                    put("password", call.text("password"))
                    put("role", "user")
                    wechatBindTokens.remove(call.text("wechat_bind_token"))?.let { put("wechat_openid", it) }
                }
                users.add(user)
                session(user)
            }
        }
    }

    /**
     * Changes the username (taken names refused, at most the seed's quota of changes), the nickname
     * (refused when it holds one of the seed's blocked words) or the avatar (one of the user's own skins).
     */
    private fun updateProfile(call: StubCall, user: JsonObject): MockResponse {
        val changes = mutableMapOf<String, JsonElement>()
        val username = call.text("username")
        if (username.isNotBlank() && username != user["username"].text()) {
            if (quota(user).second <= 0) return fail(422, "username_quota_exceeded", "用户名修改次数已用完")
            if (users.any { it["username"].text() == username }) return fail(409, "username_taken", "用户名已被占用")
            changes["username"] = JsonPrimitive(username)
            changes["username_changes"] = JsonPrimitive(user["username_changes"].int() + 1)
        }
        if (call.body["nickname"] != null) {
            val nickname = call.text("nickname")
            (seed["blocked_words"] as? JsonArray).orEmpty().map { it.text() }.firstOrNull { it in nickname }
                ?.let { return fail(422, "nickname_rejected", "昵称未通过审核：包含“$it”") }
            changes["nickname"] = JsonPrimitive(nickname)
            changes["display_mode"] = JsonPrimitive(call.text("display_mode"))
        }
        call.body["avatar_skin_id"]?.let { id ->
            val skin = ownSkins(user).firstOrNull { it["id"].text() == id.text() }
                ?: return fail(422, "invalid_skin", "只能使用自己发布的皮肤作为头像")
            changes["avatar"] = skin["preview_path"] ?: JsonPrimitive("")
        }
        return ok(profile(save(user, changes)))
    }

    /** Changes the email and the phone, each new one only with the code sent to it. */
    private fun updateContact(call: StubCall, user: JsonObject): MockResponse {
        val changes = mutableMapOf<String, JsonElement>()
        for ((field, codeField) in listOf("email" to "email_verify_code", "phone" to "phone_verify_code")) {
            val value = call.text(field)
            if (value.isBlank() || value == user[field].text()) continue
            if (smsCodes.remove("$value|profile") != call.text(codeField)) return fail(422, "invalid_code", "验证码错误或已过期")
            changes[field] = JsonPrimitive(value)
        }
        return ok(profile(save(user, changes)))
    }

    /**
     * No SMS or email is sent by this stub; the six-digit code exists only in smsCodes, under
     * "phone|scene" or "value|profile", and tests read it through lastSmsCode. The expires_in of
     * 300 that the send calls report is never enforced. A code lasts until it is checked, replaced
     * by the next send for the same key, or cleared by reset. The verify and WeChat bind tokens
     * behave the same way: each is spent by its first use and has no timeout.
     */
    private fun newCode(key: String) {
        smsCodes.remove(key)
        smsCodes[key] = Random.nextInt(100000, 1000000).toString()
    }

    /** The username changes used and left. */
    private fun quota(user: JsonObject): Pair<Int, Int> =
        user["username_changes"].int().let { it to seed["username_quota_max"].int() - it }

    private fun ownSkins(user: JsonObject) = SkinRoutes.items.filter { (it["author"] as? JsonObject)?.get("id").int() == user["id"].int() }

    private fun save(user: JsonObject, changes: Map<String, JsonElement>): JsonObject =
        JsonObject(user + changes).also { users[users.indexOf(user)] = it }

    private fun profile(user: JsonObject) = buildJsonObject {
        put("user", public(user))
        val (used, remaining) = quota(user)
        put("username_quota", buildJsonObject {
            put("max", seed["username_quota_max"].int()); put("used", used)
            put("remaining", remaining); put("allowed", remaining > 0)
        })
        put("third_party_login", buildJsonObject {
            put("wechat", buildJsonObject { put("enabled", true); put("bound", user["wechat_openid"].text().isNotBlank()) })
        })
    }

    /**
     * Tokens are kept only in memory and nothing here checks a clock: the expires_at in this
     * answer is only reported. A token stays valid until logout, account deletion or reset removes
     * it, so a login in this stub never lapses by waiting.
     */
    private fun session(user: JsonObject): MockResponse {
        val token = UUID.randomUUID().toString()
        tokens[token] = user["id"].int()
        return ok(buildJsonObject {
            put("status", "logged_in")
            put("token", token)
            put("expires_at", now(ZoneId.of("Asia/Shanghai"), SiteRoutes.loginPersistDays))
            put("user", public(user))
        })
    }

    private fun public(user: JsonObject) = JsonObject(user - setOf("password", "wechat_openid", "username_changes"))
}
