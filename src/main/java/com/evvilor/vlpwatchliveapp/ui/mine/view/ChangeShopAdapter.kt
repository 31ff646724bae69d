/*
 * Binds shop rows for ChangeShopDialog and passes taps back through onItemClickCallBack. The
 * highlighted row is not stored. Each bind compares the row's rootOrgId with LoginDataProvider's
 * current orgId, so the highlight reflects the login state as of the last bind.
 */
package com.evvilor.vlpwatchliveapp.ui.mine.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvilor.common.utils.GlideHelper
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider

class ChangeShopAdapter : RecyclerView.Adapter<ChangeShopAdapter.ShopItemView>(){
    private var orgList : List<ShopOrgListRsp.ShopOrgData> ?= null
    var onItemClickCallBack : ((ShopOrgListRsp.ShopOrgData) -> kotlin.Unit) ?= null

    private var selectItem : ShopItemView ?= null

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder and its !! are never reached until
        // refreshData supplies a list.
        return orgList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ShopItemView, position: Int) {
        val data = orgList!![position]
        val isSelected = data.rootOrgId == LoginDataProvider.instance.orgId()
        holder.setIsSelect(isSelected)
        holder.bindData(data)

        // The listener is replaced on every bind, so a recycled holder reports the shop now at its
        // position, not the one it first showed.
        holder.itemView.setOnClickListener {
            onItemClickCallBack?.invoke(data)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopItemView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_change_shop, parent, false)
        return ShopItemView(view)
    }

   /**
    * Swaps the reference and rebinds all rows, which also recomputes every row's highlight;
    * passing null clears the list.
    */
   fun refreshData(orgList: List<ShopOrgListRsp.ShopOrgData>?) {
       this.orgList = orgList
       notifyDataSetChanged()
   }

    class ShopItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgView : FrameLayout = itemView.findViewById(R.id.bg_view)
        private val shopTitleLab : TextView = itemView.findViewById(R.id.shop_title_lab)
        private val shopTimeLab : TextView = itemView.findViewById(R.id.shop_time_lab)
        private val avatarImg : ImageView = itemView.findViewById(R.id.avatar_img)

        fun bindData(data: ShopOrgListRsp.ShopOrgData) {
            shopTitleLab.text = data.name
            // Shows watchTime as given, followed by the 看过 suffix, so a value of 3 reads 3看过.
            shopTimeLab.text = "${data.watchTime}看过"

            GlideHelper.showImageCircleRound(itemView.context, data.cover, avatarImg, R.drawable.ic_cover)
        }

        fun setIsSelect(isSelect: Boolean) {
            bgView.isSelected = isSelect
            // Both branches set the colour because holders are recycled; without the else, a row
            // that was once selected would keep the highlight colour.
            if (isSelect) {
                shopTitleLab.setTextColor(shopTitleLab.context.resources.getColor(R.color.color_FE2D4F))
            } else {
                shopTitleLab.setTextColor(shopTitleLab.context.resources.getColor(R.color.color_C1C7D0))
            }
        }
    }
}
