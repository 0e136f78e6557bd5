// Stand-in for the site's diamond wallet (dashboard/wallet) and support tickets (dashboard/tickets),
// from data/wallet-tickets.json. Payment is a billing service and is not rebuilt: every order stays
// unpaid until a test's own call to markPaid; then the buyer's balance (the user's points in
// AccountRoutes, which the profile shows too) grows by the package's points. Tickets and their
// messages are kept per user in memory.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object WalletTicketRoutes : StubRoutes {
    override val area = "wallet-tickets"
    private var seed = JsonObject(emptyMap())
    private var disabledReason: String? = null
    private val orders = linkedMapOf<String, JsonObject>()
    private var tickets = mutableListOf<JsonObject>()
    private var nextMessageId = 1

    override fun reset(seed: JsonObject) {
        this.seed = seed
        disabledReason = null
        orders.clear()
        tickets = seed.list("tickets")
        nextMessageId = tickets.sumOf { it["messages"]!!.jsonArray.size } + 1
    }

    /** Test hook: orders are refused from now on, and the wallet says so with [reason]. */
    fun disablePurchases(reason: String) {
        disabledReason = reason
    }

    /** Test hook: the billing side reports order [orderNo] paid; its points go to the buyer. */
    fun markPaid(orderNo: String) = synchronized(StubServer) {
        val order = orders.getValue(orderNo)
        orders[orderNo] = JsonObject(order + mapOf("status" to JsonPrimitive("paid"), "paid" to JsonPrimitive(true)))
        AccountRoutes.addPoints(order["user_id"].int(), order["diamonds"].int())
    }

    /** Test hook: how many orders have been created since the last reset. */
    val orderCount: Int get() = orders.size

    override fun handle(call: StubCall): MockResponse? = when {
        call.path.startsWith("/api/v1/dashboard/wallet") -> wallet(call)
        call.path.startsWith("/api/v1/dashboard/tickets") -> tickets(call)
        else -> null
    }

    private fun wallet(call: StubCall): MockResponse? {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val userId = user["id"].int()
        val packages = seed.list("packages")
        if (call.match("GET", "dashboard/wallet") != null) {
            val points = user["points"].int()
            return ok(buildJsonObject {
                put("points", points)
                put("points_display", "%,d".format(points))
                put("payment_note", seed["payment_note"].text())
                put("purchase_enabled", disabledReason == null)
                put("purchase_disabled_reason", disabledReason.orEmpty())
                put("packages", JsonArray(packages))
            })
        }
        if (call.match("POST", "dashboard/wallet/orders") != null) {
            disabledReason?.let { return fail(403, "purchase_disabled", it) }
            val pack = packages.firstOrNull { it["id"].text() == call.text("package_id") }
                ?: return fail(422, "invalid_package", "套餐不存在")
            val orderNo = "WV%06d".format(orders.size + 1)
            val order = JsonObject(pack - "id" + buildJsonObject {
                put("order_no", orderNo)
                put("status", "pending")
                put("paid", false)
                put("code_url", "weixin://wxpay/bizpayurl?pr=$orderNo")
                put("user_id", userId)
            })
            orders[orderNo] = order
            return ok(JsonObject(order - "user_id"))
        }
        call.match("GET", "dashboard/wallet/orders/{orderNo}")?.let { p ->
            val order = orders[p["orderNo"]]?.takeIf { it["user_id"].int() == userId } ?: return notFound()
            return ok(JsonObject(order - "user_id" - "code_url"))
        }
        return null
    }

    private fun tickets(call: StubCall): MockResponse? {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val mine = tickets.filter { it["user_id"].int() == user["id"].int() }
        fun find(id: String?) = mine.firstOrNull { it["id"].text() == id }
        if (call.match("GET", "dashboard/tickets") != null) {
            return ok(buildJsonObject { put("items", JsonArray(mine.newestBy("updated_at").map { JsonObject(it - "messages") })) })
        }
        if (call.match("POST", "dashboard/tickets") != null) {
            val priority = call.text("priority")
            return when {
                call.text("subject").isBlank() || call.text("message").isBlank() ->
                    fail(422, "invalid_ticket", "请填写反馈主题和问题描述")
                priority !in setOf("low", "medium", "high") -> fail(422, "invalid_priority", "紧急程度无效")
                else -> addMessage(
                    buildJsonObject {
                        put("id", tickets.nextId())
                        put("user_id", user["id"].int())
                        put("subject", call.text("subject"))
                        put("priority", priority)
                        put("status", "open")
                        put("messages", JsonArray(emptyList()))
                    },
                    user,
                    call.text("message"),
                )
            }
        }
        call.match("GET", "dashboard/tickets/{id}")?.let { p ->
            return find(p["id"])?.let { ok(buildJsonObject { put("ticket", it) }) } ?: notFound()
        }
        call.match("POST", "dashboard/tickets/{id}/replies")?.let { p ->
            val ticket = find(p["id"]) ?: return notFound()
            if (call.text("message").isBlank()) return fail(422, "empty_reply", "请输入回复内容")
            return addMessage(ticket, user, call.text("message"))
        }
        return null
    }

    /** Adds [user]'s [message] to [ticket], stores it and answers {ticket}. */
    private fun addMessage(ticket: JsonObject, user: JsonObject, message: String): MockResponse {
        val now = now()
        val entry = buildJsonObject {
            put("id", nextMessageId++)
            put("ticket_id", ticket["id"].int())
            put("user_id", user["id"].int())
            put("message", message)
            put("is_admin", false)
            put("username", user["username"].text())
            put("created_at", now)
        }
        val updated = JsonObject(ticket + mapOf("messages" to JsonArray(ticket["messages"]!!.jsonArray + entry)) + buildJsonObject { put("updated_at", now) })
        tickets.removeAll { it["id"] == ticket["id"] }
        tickets.add(updated)
        return ok(buildJsonObject { put("ticket", updated) })
    }
}
