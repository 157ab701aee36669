// The views of layout/activity_main, by id, for `import kotlinx.android.synthetic.main.activity_main.*`
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import com.altarel.cash.free.icash.R

/**
 * Each getter runs findViewById on every read, so these work only after the activity has set
 * layout/activity_main as its content.
 */
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.mainViewPager: ViewPager get() = findViewById(R.id.mainViewPager)
/**
 * The generic lookup is cast to the declared type, so the view with this id must be a
 * BottomNavigationView or the read throws ClassCastException.
 */
val Activity.navigation: BottomNavigationView get() = findViewById(R.id.navigation)
val Activity.mainLeftMenu: NavigationView get() = findViewById(R.id.mainLeftMenu)
