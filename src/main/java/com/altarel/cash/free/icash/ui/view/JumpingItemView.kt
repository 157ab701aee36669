/*
 * A frame that inflates the jumping_item layout into itself and shows a step image with a jumping
 * image that is visible or gone. setFlag records the side and the jumping state and redraws both
 * images; getFlag and getPosition read the stored values back.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.R
import org.jetbrains.anko.imageResource

class JumpingItemView(context: Context) : FrameLayout(context) {
    private var itemView :View? = null
    private var stepImage: ImageView? = null
    private var jumpingImage: ImageView? = null

    var hasJumping = false
    private var type = 0
    private var position = 0
    init {
        // With this as root, inflate attaches the layout and returns this, so itemView is the view
        // itself and the lookups search its children.
        itemView =  View.inflate(getContext(), R.layout.jumping_item, this)
        stepImage = itemView?.findViewById<ImageView>(R.id.jumpingStepIv)
        jumpingImage = itemView?.findViewById<ImageView>(R.id.jumpingIv)
        // Starts as the left step with the jumping image gone, before any setFlag call.
        setLeftView(false)
    }

    fun setFlag(flag :Int, jumping :Boolean){
        type = flag
        hasJumping = jumping

        // Flag 0 shows the tree step and flag 1 the meat step; any other flag updates type and
        // hasJumping but leaves the images as they were.
        when(flag){
            0 -> setLeftView(jumping)
            1 -> setRightView(jumping)
        }
    }

    fun getFlag() : Int {
        return type
    }

    /**
     * position is only stored and read back here; nothing in this view uses it.
     */
    fun setPosition(pos :Int) {
        position = pos
    }

    fun getPosition():Int{
        return position
    }

    private fun setLeftView(jumping :Boolean){
        jumpingImage?.visibility = if (jumping) View.VISIBLE else View.GONE
        stepImage?.imageResource = R.drawable.tree_2
    }

    private fun setRightView(jumping :Boolean){
        jumpingImage?.visibility = if (jumping) View.VISIBLE else View.GONE
        stepImage?.imageResource = R.drawable.meat_2
    }


}
