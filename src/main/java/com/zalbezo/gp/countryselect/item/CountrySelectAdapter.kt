/*
 * Binds country rows in a BaseQuickAdapter list and turns a row tap into a stored, reported
 * selection. convert shows each item's code and a name chosen by the device's default locale
 * language, then attaches a CountryClickListener that debounces taps. On an accepted tap the
 * listener reports the code and name, stores both through SpUtils under country_code and
 * country_name, then calls onDismissed.
 */
package com.zalbezo.gp.countryselect.item

import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CountrySelectItem
import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.lastClickTime
import java.util.Locale

class CountrySelectAdapter constructor(private val listener:OnCountrySelectListener) : BaseQuickAdapter<CountrySelectItem, BaseViewHolder>(R.layout.item_country_layout) {
    override fun convert(holder: BaseViewHolder, item: CountrySelectItem) {
        holder.getView<TextView>(R.id.tv_country_code).text = item.codeKey.toString()
        val tvCountryName = holder.getView<TextView>(R.id.tv_country_name)
        val countrySelectRl = holder.getView<RelativeLayout>(R.id.country_select_rl)
        // Picks the name field by language code (zh, in, es, pt, ru, th, ar) and falls back to
        // enKey; toString turns a null field into the text "null".
        tvCountryName.text = when(Locale.getDefault().language){
                "zh"->item.zhKey
                "in"->item.idKey
                "es"->item.esKey
                "pt"->item.ptKey
                "ru"->item.ruKey
                "th"->item.thKey
                "ar"->item.arKey
                else->item.enKey
            }.toString()

        // A new listener is created on every bind with an 800 ms debounce window, so a recycled
        // row always acts on its current item.
        countrySelectRl.setOnClickListener(CountryClickListener(countrySelectRl, 800, this, item))
    }

    class CountryClickListener(
        private val view: View,
        private val interval: Long,
        private val adapter: CountrySelectAdapter,
        private val item: CountrySelectItem
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val elapsedTime = currentClickTime - view.lastClickTime
            // Example: with the last accepted tap at 1000 ms, a tap at 1500 gives 500, which is
            // not above 800, so it is ignored; a tap at 1900 gives 900 and is accepted. Checkable
            // views bypass the window.
            if (elapsedTime > interval || view is Checkable) {
                // The time is recorded only for accepted taps, so ignored taps do not extend the
                // window.
                view.lastClickTime = currentClickTime
                //选中国家后事件
                val name = when(Locale.getDefault().language){
                    "zh"->item.zhKey
                    "in"->item.idKey
                    "es"->item.esKey
                    "pt"->item.ptKey
                    "ru"->item.ruKey
                    "th"->item.thKey
                    "ar"->item.arKey
                    else->item.enKey
                }.toString()
                val code = item.codeKey.toString()
                // The selection is reported before it is stored and before onDismissed, so the
                // listener receives onCountrySelected first.
                adapter.listener.onCountrySelected(code,name)
                SpUtils.putSpValue(adapter.context, "country_code",code)
                SpUtils.putSpValue(adapter.context, "country_name",name)

                adapter.listener.onDismissed()
            }
        }
    }
}
