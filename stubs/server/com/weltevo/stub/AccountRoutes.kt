// Stand-in for the site's account API: login, register, logout, SMS codes and the profile, with
// users from data/accounts.json and tokens issued in memory.
package com.weltevo.stub

import java.util.UUID
import kotlin.random.Random
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object AccountRoutes : StubRoutes {
    override val area = "accounts"
    private var users = mutableListOf<JsonObject>()
    private val tokens = mutableMapOf<String, Int>()
    private val smsCodes = mutableMapOf<String, String>()
    private val verifyTokens = mutableMapOf<String, String>()

    override fun reset(seed: JsonObject) {
        users = seed.list("users")
        tokens.clear()
        smsCodes.clear()
        verifyTokens.clear()
    }

    /** Test hook: the code the last send-code call made for [phone]. */
    fun lastSmsCode(phone: String): String? = smsCodes.entries.lastOrNull { it.key.startsWith("$phone|") }?.value

    /** The user a call's Bearer token belongs to, if the token is live. */
    fun userOf(call: StubCall): JsonObject? = tokens[call.bearer]?.let { id -> users.firstOrNull { it["id"].int() == id } }

    fun unauthorized(): MockResponse = fail(401, "unauthorized", "登录状态已失效，请重新登录")

    override fun handle(call: StubCall): MockResponse? = when {
        call.match("POST", "login") != null -> login(call)
        call.match("POST", "register") != null -> register(call)
        call.match("POST", "logout") != null ->
            if (tokens.remove(call.bearer) != null) ok(buildJsonObject { put("revoked", true) }) else unauthorized()
        call.match("POST", "auth/sms/send-code") != null -> {
            val code = Random.nextInt(100000, 1000000).toString()
            smsCodes.remove(call.text("phone") + "|" + call.text("scene"))
            smsCodes[call.text("phone") + "|" + call.text("scene")] = code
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
        call.match("GET", "dashboard/profile") != null ->
            userOf(call)?.let { ok(buildJsonObject { put("user", public(it)) }) } ?: unauthorized()
        else -> null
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

    /** Both register forms: by phone with a verified SMS token, or by username and email. */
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
                    put("id", (users.maxOfOrNull { it["id"].int() } ?: 0) + 1)
                    put("username", username)
                    put("nickname", call.text("nickname"))
                    put("email", call.text("email"))
                    put("phone", phone)
                    put("password", call.text("password"))
                    put("role", "user")
                }
                users.add(user)
                session(user)
            }
        }
    }

    private fun session(user: JsonObject): MockResponse {
        val token = UUID.randomUUID().toString()
        tokens[token] = user["id"].int()
        return ok(buildJsonObject {
            put("token", token)
            put("expires_at", "2099-01-01 00:00:00")
            put("user", public(user))
        })
    }

    private fun public(user: JsonObject) = JsonObject(user - "password")
}
