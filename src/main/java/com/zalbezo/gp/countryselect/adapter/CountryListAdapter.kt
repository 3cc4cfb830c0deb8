/*
 * Lists country groups: each row shows the group's title above a nested, non-scrolling list of
 * that group's items. The nested list is driven by a CountrySelectAdapter that shares this
 * adapter's OnCountrySelectListener, so a pick in any group reaches the same listener.
 */
package com.zalbezo.gp.countryselect.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CountrySelectItem
import com.zalbezo.gp.bean.CountrySelectList
import com.zalbezo.gp.countryselect.item.CountrySelectAdapter
import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener

class CountryListAdapter(private val onCountrySelectListener: OnCountrySelectListener) :
    BaseQuickAdapter<CountrySelectList, BaseViewHolder>(R.layout.list_country_layout) {

    /**
     * A fresh inner adapter and layout manager are created on every bind, so a recycled row never
     * keeps a previous group's items.
     */
    override fun convert(holder: BaseViewHolder, item: CountrySelectList) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.title

        val rvCountrySelect = holder.getView<RecyclerView>(R.id.rv_country_select)
        val pAdapter: BaseQuickAdapter<CountrySelectItem, BaseViewHolder> =
            CountrySelectAdapter(onCountrySelectListener)
        // The inner list scrolls together with the outer one
        val linearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        rvCountrySelect.layoutManager = linearLayoutManager
        // The items are loaded into the inner adapter before it is attached to the RecyclerView.
        pAdapter.setList(item.items)
        rvCountrySelect.adapter = pAdapter
    }
}
