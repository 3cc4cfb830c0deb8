package com.zalbezo.gp.model

/**
 * What the game passes to a payment. Every property has a default, so Java can build it empty and
 * fill it through the setters.
 */
data class PayParam(
    var serverId: String = "",
    var roleid: String = "",
    var sdkuid: String = "",
    var product: String = "",
    var amount: String = "",
    var googleSku: String = "",
    var cpNotifyUrl: String = "",
    var ctext: String? = null,
    var cpOrderId: String = ""
) {
    /**
     * False when the server, role or SDK user is empty: every pay path (Google, web, pre-order,
     * free purchase) sends those three.
     */
    fun checkParam(): Boolean = serverId.isNotEmpty() && roleid.isNotEmpty() && sdkuid.isNotEmpty()
}
