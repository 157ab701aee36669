/*
 * Shows the list of game levels in a RecyclerView. onCreateViewHolder inflates each row, and the
 * holder looks up its views once so later binds can reuse them. bindGame fills a row in four
 * parts: a reward taken from GameConfig.pendingItems, a level label, a remaining-count label, and,
 * when left is zero, a cooldown countdown with an entry to AdVideoActivity. Tapping a row pauses
 * music and starts the level's targetClass for a result, passing the level index and name. The
 * context must be an Activity, because the row click casts it to one.
 */
package com.altarel.cash.free.icash.ui.module.game

import app.audio.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.catalog.GameConfig
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.view.CountDownView
import ad.adapters.AppLogger
import app.model.Rate
import navigation.ActivityLauncher
import app.scene.LevelInfo
import strings.StringDecoder

/**
 * gameList is indexed directly by adapter position, so its order is the display order.
 */
class GameAdapter(
    private val context: Context,
    private val gameList: List<LevelInfo>
) : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        bindGame(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        return newViewHolder(parent, viewType)
    }

    fun newViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView still does the attaching itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.index_game_item, parent, false)
        return GameViewHolder(view)
    }

    override fun getItemCount() = gameList.size

    /**
     * Each lookup ends in !!, so a layout missing any of these ids fails when the holder is
     * created, not later during binding.
     */
    inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val backgroundIv: ImageView =
            itemView.findViewById<ImageView>(R.id.gameBackgroundIv)!!
        private val levelTv: TextView =
            itemView.findViewById<TextView>(R.id.levelTv)!!
        private val rewardTv: TextView =
            itemView.findViewById<TextView>(R.id.rewardTv)!!
        private val coolingTimeView: CountDownView =
            itemView.findViewById<CountDownView>(R.id.coolingTimeView)!!
        private val coolingDefaultIv: View =
            itemView.findViewById<View>(R.id.coolingDefaultIv)!!
        private val gameNumView: CountDownView =
            itemView.findViewById<CountDownView>(R.id.gameNumView)!!
        private val loadMoreView: View =
            itemView.findViewById<View>(R.id.loadMoreView)!!

        fun getBackgroundIv(): ImageView {
            return backgroundIv
        }

        fun getLevelTv(): TextView {
            return levelTv
        }

        fun getRewardTv(): TextView {
            return rewardTv
        }

        fun getCoolingTimeView(): CountDownView {
            return coolingTimeView
        }

        fun getCoolingDefaultIv(): View {
            return coolingDefaultIv
        }

        fun getGameNumView(): CountDownView {
            return gameNumView
        }

        fun getLoadMoreView(): View {
            return loadMoreView
        }
    }

    fun bindGame(holder: GameViewHolder, position: Int) {
        val game: LevelInfo = gameList[position]
        holder.getBackgroundIv().setImageResource(game.sceneIcon)
        // Levels are 1-based here, so level 1 reads entry 0. A null pendingItems or a null entry
        // gives a null rate.
        val rate: Rate? = GameConfig.pendingItems?.get(game.level - 1)

        // With no rate the reward defaults to 0.1. Cash mode shows the ratio as is, while coin
        // mode multiplies by 18000 and truncates. For example, 0.1 gives 1800 coins and 0.25 gives
        // 4500.
        val reward = rate?.ratio ?: 0.1
        holder.getRewardTv().text = if (CashApp.accessor.isCashMode()) {
            context.getString(
                R.string.game_add_money,
                reward.toString()
            )
        } else {
            context.getString(R.string.game_add_coins, (reward * 18000).toInt().toString())
        }
        holder.getLevelTv().text =
            if (game.isNew) context.getString(R.string.game_lv_new) else context.getString(
                R.string.game_lv, game.level
            )
        // A name matching the decoded string forces the new-level label even when isNew is false.
        // Both branches append a decoded suffix to the left count.
        if (game.name == StringDecoder.decode(byteArrayOf(), "")) {
            holder.getLevelTv().text = context.getString(R.string.game_lv_new)
            holder.getGameNumView().setText(game.left.toString() + StringDecoder.decode(byteArrayOf(), ""))
        } else {
            holder.getGameNumView().setText(
                game.left.toString() + StringDecoder.decode(byteArrayOf(), ""))
        }

        // Every visibility is set in both branches, because recycled holders keep whatever state
        // the previous row left behind.
        if (game.left == 0) {
            holder.getCoolingDefaultIv().setVisibility(View.GONE)
            holder.getCoolingTimeView().setVisibility(View.VISIBLE)
            holder.getCoolingTimeView().startCountDown(game.incTime, false)
            holder.getLoadMoreView().visibility = View.VISIBLE
            // The listener is replaced on every bind. In the other branch the stale listener stays
            // attached, but the view is GONE, so it cannot be tapped.
            holder.getLoadMoreView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Analytics.trackEvent(
                        context,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
                    AppLogger.logWithLevel(
                        AppLogger.levelDebug,
                        game.name
                    )
                    // Logs the game's name before opening the ad video screen.
                    ActivityLauncher.launch(context, AdVideoActivity::class.java)
                }
            })
        } else {
            holder.getCoolingDefaultIv().setVisibility(View.VISIBLE)
            holder.getLoadMoreView().visibility = View.GONE
            holder.getCoolingTimeView().setVisibility(View.GONE)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Music is paused before switching screens, so it does not keep playing over the
                // game.
                if (CashApp.accessor.isMusicPlaying()) {
                    CashApp.accessor.getMusicPlayer().pause()
                }
                val intent = Intent(context, game.targetClass)
                intent.putExtra(
                    StringDecoder.decode(byteArrayOf(), ""),
                    game.level - 1
                )
                intent.putExtra(
                    StringDecoder.decode(byteArrayOf(), ""),
                    game.name
                )
                Analytics.trackEventWithValue(
                    context,
                    StringDecoder.decode(byteArrayOf(), ""),
                    game.name
                )
                (context as Activity).startActivityForResult(intent, 1001)
            }
        })
    }
}
