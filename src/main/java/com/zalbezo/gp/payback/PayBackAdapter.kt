/*
 * Fills each row of the pay-back list: a 1-based row number, the product text, and an action
 * label. The label's colour, background, text and clickability depend only on whether the entry's
 * repayStatus, turned into a string, equals pendingStatus.
 */
package com.zalbezo.gp.payback

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.PayBackListResultItem

class PayBackAdapter : BaseQuickAdapter<PayBackListResultItem, BaseViewHolder>(R.layout.item_pay_back_layout) {

    /**
     * Compared against repayStatus.toString(), so an Int 0 and a String "0" both count as pending.
     */
    private val pendingStatus = "0"

    override fun convert(holder: BaseViewHolder, item: PayBackListResultItem) {

        val payBackOrderTv = holder.getView<TextView>(R.id.tv_pay_back_order)
        val payBackProductTv = holder.getView<TextView>(R.id.tv_pay_back_product)
        val payBackTv = holder.getView<TextView>(R.id.tv_pay_back_operation)

        // The holder position is zero-based, so the first row shows "1" and the fifth shows "5".
        payBackOrderTv.text = (holder.position + 1).toString()
        payBackProductTv.text = item.product.toString()

        // If the status is null, it becomes "null" and takes the completed branch.
        if (item.repayStatus.toString() == pendingStatus) {
            payBackTv.setTextColor(Color.WHITE)
            payBackTv.background = context.resources.getDrawable(R.drawable.bg_pay_back_yellow)
            payBackTv.setText(R.string.pay_back_text)
            payBackTv.isClickable = true
        } else {
            payBackTv.setTextColor(Color.WHITE)
            payBackTv.background = context.resources.getDrawable(R.drawable.bg_pay_back_grey)
            payBackTv.setText(R.string.pay_back_complete_text)
            payBackTv.isClickable = false
        }
    }
}
