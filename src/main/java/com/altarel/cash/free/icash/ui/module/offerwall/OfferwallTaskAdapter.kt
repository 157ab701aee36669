/*
 * Shows a list of counted tasks in a RecyclerView, one row per DataRecord. Each row has a progress
 * bar and an action button whose state depends on the task's progress. onCreateViewHolder inflates
 * the row into a TaskViewHolder, and onBindViewHolder hands it to bindTask, which reads the record
 * at that position. Button taps log an analytics event, then pass the view, the position and a
 * claim flag to the optional clickListener that the owner sets.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.audio.Analytics
import app.scene.DataRecord
import com.makeramen.roundedimageview.RoundedImageView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import strings.StringDecoder

class OfferwallTaskAdapter(val activity: FragmentActivity, private val tasks: List<DataRecord>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable; while it is unset, a tap only logs the analytics event.
     */
    var clickListener: OnTaskClickListener? = null

    inner class TaskViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val coverImage: RoundedImageView = itemView.findViewById(R.id.coverIv)
        val titleText: TextView = itemView.findViewById(R.id.titleTv)
        val valueText: TextView = itemView.findViewById(R.id.valueTv)
        val taskNumText: TextView = itemView.findViewById(R.id.taskNumTv)
        val taskNumProgress: ProgressBar = itemView.findViewById(R.id.taskNumPb)
        val stateView: CollectButtonView = itemView.findViewById(R.id.taskStateView)
        val finishImage: View = itemView.findViewById(R.id.taskFinishIv)
    }

    interface OnTaskClickListener {
        /**
         * isClaim is false for the go button of an unfinished task and true for the claim button
         * of a task that has reached its target but is not done.
         */
        fun onTaskClick(view: View, position: Int, isClaim: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTaskViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createTaskViewHolder is the only source of holders and it ignores
        // viewType.
        bindTask(holder as TaskViewHolder, position)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    fun createTaskViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        return TaskViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.fyber_task_item, parent, false)
        )
    }

    fun bindTask(holder: TaskViewHolder, position: Int) {
        holder.titleText.text = StringDecoder.decode(byteArrayOf(), "") + tasks[position].targetCount() + StringDecoder.decode(byteArrayOf(), "")
        holder.valueText.text = "" + tasks[position].rewardValue()
        holder.taskNumText.text = "" + tasks[position].currentCount() + "" + tasks[position].targetCount()
        // Max is set before progress because ProgressBar clamps progress to max. If a recycled row
        // had max 3, setting progress 5 first for a 5/10 task would store 3.
        holder.taskNumProgress.max = tasks[position].targetCount()
        holder.taskNumProgress.progress = tasks[position].currentCount()

        // Picks one of three states. At 2/5 the row shows go. At 5/5 it shows claim unless isDone,
        // in which case it shows the finish image.
        if (tasks[position].currentCount() < tasks[position].targetCount()) {
            // Task still in progress: show the "go" button
            holder.stateView.visibility = View.VISIBLE
            holder.finishImage.visibility = View.GONE
            holder.stateView.setButtonTitle(activity.getString(R.string.go))
            holder.stateView.background = ContextCompat.getColor(activity, R.color.tabs_task_go_bg)
            holder.stateView.foreground = ContextCompat.getColor(activity, R.color.tabs_task_go_fg)
            holder.stateView.setChecked(true)

            // The lambda captures the position at bind time and replaces any listener left on the
            // recycled view.
            holder.stateView.setOnClickListener {
                Analytics.trackEvent(activity, StringDecoder.decode(byteArrayOf(), ""))
                if (clickListener != null) {
                    clickListener!!.onTaskClick(it, position, false)
                }
            }

        } else {
            if (tasks[position].isDone) {
                // INVISIBLE keeps the button's layout space, unlike GONE.
                holder.stateView.visibility = View.INVISIBLE
                holder.finishImage.visibility = View.VISIBLE
            } else {
                // Task completed but reward not yet claimed
                holder.stateView.visibility = View.VISIBLE
                holder.finishImage.visibility = View.GONE
                // Only the title is set here, so colours and checked state stay as last set on
                // this view.
                holder.stateView.setButtonTitle(activity.getString(R.string.claim))

                holder.stateView.setOnClickListener {
                    // The event value is the task's target count as text.
                    Analytics.trackEventWithValue(activity, StringDecoder.decode(byteArrayOf(), ""), tasks[position].targetCount().toString())
                    if (clickListener != null) {
                        clickListener!!.onTaskClick(it, position, true)
                    }
                }
            }
        }

    }

}
