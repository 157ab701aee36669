/*
 * Shows invite targets as rows with an icon and a credit label, and passes row taps by position to
 * an optional listener.
 */
package com.altarel.cash.free.icash.ui.module.invite

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.audio.ImageHelper
import app.model.InviteTarget
import com.altarel.cash.free.icash.R

class ShareTaskAdapter(private val activity: FragmentActivity, private val tasks: List<InviteTarget>) :
    RecyclerView.Adapter<ShareTaskAdapter.TaskViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.share_task_item, parent, false)
        return TaskViewHolder(view)
    }

    override fun getItemCount() = tasks.size

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        ImageHelper.loadResource(activity, tasks[position].icon, holder.iconView)
        // The label is always formatted and is then hidden when credit is 0, so a zero-credit task
        // shows only its icon.
        holder.rewardView.text = activity.getString(R.string.credit_value, tasks[position].credit)
        holder.rewardView.visibility = if (tasks[position].credit == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // listener is read when the tap happens, so it can be assigned after binding, and taps are
        // ignored while it is null.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, position)
        }
    }

    inner class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder and reused on every rebind.
         */
        val iconView = itemView.findViewById<ImageView>(R.id.iconIv)
        val rewardView = itemView.findViewById<TextView>(R.id.shareRewardTv)
    }

    var listener: OnTaskClickListener? = null

    interface OnTaskClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
