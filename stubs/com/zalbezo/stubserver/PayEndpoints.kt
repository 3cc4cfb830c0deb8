// Stand-in backend, api/pay/*: Google orders and receipts, pre-registration rewards, rebate list and replenish, free purchases.
package com.zalbezo.stubserver

import com.zalbezo.stubserver.GameServer.Order
import org.json.JSONArray

internal fun GameServer.payEndpoints() {
    route("api/pay/getGoogleOrder") { r ->
        when {
            users[r["user_id"]] == null -> fail("102", "account does not exist")
            r["sku"].isEmpty() || r["amount"].isEmpty() || r["role_id"].isEmpty() -> fail("101", "sku, amount and role are required")
            else -> {
                val order = Order(newOrderId("GP"), r["user_id"], r["role_id"])
                orders[order.orderId] = order
                ok("order created", "data" to json("order_id" to order.orderId))
            }
        }
    }
    route("api/pay/getGoogleCallBack") { r ->
        val order = orders[r["order_id"]]
        when {
            order == null -> fail("466", "unknown order")
            r["receipt_token"].isEmpty() -> fail("101", "receipt token is required")
            order.credited || orders.values.any { it.receiptToken == r["receipt_token"] } -> fail("409", "receipt already credited")
            else -> ok("credited").also { order.receiptToken = r["receipt_token"] }
        }
    }
    route("api/pay/getGooglePreOrderReward") { r ->
        when {
            users[r["user_id"]] == null -> fail("102", "account does not exist")
            r["purchase_token"].isEmpty() -> fail("101", "purchase token is required")
            claimedPreRegistration.containsKey(r["purchase_token"]) -> fail("409", "reward already claimed")
            r["sku"] !in preRegistrationSkus -> fail("466", "no pre-registration reward for ${r["sku"]}")
            else -> ok("reward ${r["sku"]} granted to role ${r["role_id"]}").also { claimedPreRegistration[r["purchase_token"]] = r["user_id"] }
        }
    }
    route("api/pay/getPayBackList") { r ->
        when {
            r.badPayload -> fail("105", "payload can not be read")
            users[r["user_id"]] == null -> fail("102", "account does not exist")
            else -> {
                val rows = rebates.filter { it.userId == r["user_id"] }.map {
                    json("order_id" to it.orderId, "product" to it.product, "sku" to it.sku, "amount" to it.amount,
                        "currency" to it.currency, "repay_status" to flag(it.done))
                }
                ok("ok", "list" to json("data" to JSONArray(rows), "limit_time" to rebateLimitTime))
            }
        }
    }
    route("api/pay/getPayBackCallBack") { r ->
        val item = rebates.firstOrNull { it.orderId == r["order_id"] }
        when {
            item == null -> fail("466", "unknown rebate order")
            item.done -> fail("409", "order already replenished")
            r["purchase_token"].isEmpty() -> fail("101", "purchase token is required")
            else -> ok("replenished").also { item.done = true }
        }
    }
    route("api/pay/getFreePurchaseInfo") { r ->
        when {
            users[r["user_id"]] == null -> fail("102", "account does not exist")
            "${r["role_id"]}/${r["sku"]}" in freePurchases -> ok("free purchase available")
            else -> fail("104", "no free purchase for this role")
        }
    }
    route("api/pay/getFreePurchaseAction") { r ->
        val key = "${r["role_id"]}/${r["sku"]}"
        when {
            users[r["user_id"]] == null -> fail("102", "account does not exist")
            freePurchases.remove(key) -> ok("free purchase taken").also { takenFreePurchases.add(key) }
            key in takenFreePurchases -> fail("409", "free purchase already taken")
            else -> fail("104", "no free purchase for this role")
        }
    }
}
