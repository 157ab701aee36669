/*
 * Gives each RecyclerView item a left gap of itemSpace pixels, except the first item of each group
 * of itemNum, so in an itemNum-column grid only the first column sits flush.
 */
package com.altarel.cash.free.icash.ui.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemSpaceDecoration(private val itemSpace: Int, private val itemNum: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // For example, with itemNum = 3, positions 0, 3 and 6 get a left offset of 0, while
        // positions 1, 2 and 4 get itemSpace. An itemNum of 0 makes the remainder throw
        // ArithmeticException.
        if (parent.getChildLayoutPosition(view) % itemNum == 0) {
            outRect.left = 0
        } else {
            outRect.left = itemSpace
        }


    }
}
