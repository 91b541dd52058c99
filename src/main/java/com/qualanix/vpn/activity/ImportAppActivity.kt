/*
 * Lets the user tick installed apps, starting from the app selection stored on the most recent VPN
 * profile, and saves the ticked package names to preferences on pause. An AsyncTask loads the apps
 * off the main thread behind a loading dialog; only once it finishes are the stored selection
 * applied, the list built and the search and click handlers wired. The full list and the search
 * list hold the same AppInfo objects, so a tick in either shows in both. Every change recounts
 * ticked apps in the full list and shows the count in tv_app_num.
 */
package com.qualanix.vpn.activity

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.bean.AppInfo
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.PhoneUtils
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.gone
import com.qualanix.vpn.utils.log
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.utils.visible

import org.strongswan.android.data.VpnProfileDataSource

class ImportAppActivity : BaseActivity() {
    /**
     * Opened in dealWithApps and closed in onDestroy only if set; onPause also treats its being
     * set as the sign that loading finished.
     */
    lateinit var mDataSource: VpnProfileDataSource
    /**
     * Assigned on the background thread in doInBackground; reading it earlier throws, which is why
     * every handler that reads it is installed only after loading.
     */
    lateinit var app_list: List<AppInfo>
    /**
     * Not cancelable, so the user can't dismiss it while the list is still loading.
     */
    val loadingDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.set_wait))
            setImg(LoadingDialog.LOADING)
            setCancelable(false)
        }
    }

    /**
     * Rebuilt on each non-empty query from references into app_list, so a tick made here changes
     * the same object the full list shows.
     */
    var app_list_search: ArrayList<AppInfo> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        setContentView(R.layout.activity_import_app)
        // Loading is the only work done here; the list, search and click wiring all happen in
        // onPostExecute.
        loadAppListTask().execute()
    }

    private fun dealWithSearch() {
        findViewById<EditText>(R.id.ed_search_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Matching is a case-sensitive substring test on the label, e.g. "Ma" matches "Maps"
            // but not "maps". With matches, the search list replaces the full list. With none,
            // only the existing search adapter is told its data changed.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    app_list_search.clear()
                    findViewById<ImageView>(R.id.iv_delete_search).visible()
                    for (b in app_list) {
                        if (b.packageLabel.contains(s.toString())) {
                            app_list_search.add(b)
                        }
                    }
                    if (app_list_search.size != 0) {
                        findViewById<RecyclerView>(R.id.rv_apps_search).visible()
                        findViewById<RecyclerView>(R.id.rv_apps).gone()
                        findViewById<RecyclerView>(R.id.rv_apps_search).apply {
                            layoutManager = LinearLayoutManager(
                                this@ImportAppActivity, LinearLayoutManager.VERTICAL, false
                            )
                            adapter = AppSearchAdapter()
                        }
                        // check_all shows ticked only when every match is ticked; this branch only
                        // runs with at least one match.
                        var is_select_all = true
                        for (m in app_list_search) {
                            if (!m.isChecked) {
                                is_select_all = false
                            }
                        }
                        findViewById<CheckBox>(R.id.check_all).isChecked = is_select_all

                    } else {
                        findViewById<RecyclerView>(R.id.rv_apps_search).adapter?.notifyDataSetChanged()
                    }
                } else {
                    // An empty query restores the full list and recomputes check_all over all
                    // apps.
                    findViewById<RecyclerView>(R.id.rv_apps_search).gone()
                    findViewById<RecyclerView>(R.id.rv_apps).visible()
                    findViewById<ImageView>(R.id.iv_delete_search).gone()
                    findViewById<RecyclerView>(R.id.rv_apps).adapter?.notifyDataSetChanged()
                    var is_select_all = true
                    for (m in app_list) {
                        if (!m.isChecked) {
                            is_select_all = false
                        }
                    }
                    findViewById<CheckBox>(R.id.check_all).isChecked = is_select_all
                }
            }
        })
        findViewById<ImageView>(R.id.iv_delete_search).singleClick {
            // Clearing the text fires afterTextChanged with an empty value, which takes the
            // restore branch.
            findViewById<EditText>(R.id.ed_search_name).setText("")
        }
        findViewById<TextView>(R.id.tv_search_cancel).singleClick {
            findViewById<EditText>(R.id.ed_search_name).setText("")
        }
    }


    /**
     * Count of ticked apps. dealWithApps adds to it from its current value, while the row
     * listeners reset it to zero and recount.
     */
    var checked_num: Int = 0
    private fun dealWithApps() {
        mDataSource = VpnProfileDataSource(this)
        mDataSource.open()
        // Only the last profile returned is read, and only if it has a selection. Its selectedApps
        // is split on single spaces and each part is compared with package names. For example,
        // "a.b c.d" ticks the apps whose package names are a.b and c.d.
        val temp_list = mDataSource.getAllVpnProfiles()

        if (temp_list.size > 0) {
            val m = temp_list[temp_list.size - 1]
            if (m.selectedApps != null) {
                val temp = m.selectedApps
                val temp_str = temp.split(" ")
                if (temp_str.isEmpty()) {
                    return
                }

                temp_str.forEach { j ->
                    app_list.forEach { k ->
                        if (k.packageName == j) {
                            k.isChecked = true
                        }
                    }
                }

            }
        }
        app_list.forEach {
            if (it.isChecked) {
                checked_num++
            }
        }
        // The adapter is created after the stored ticks are applied, so the first bind already
        // shows them.
        findViewById<TextView>(R.id.tv_app_num).setText(checked_num.toString())
        findViewById<RecyclerView>(R.id.rv_apps).apply {
            layoutManager =
                LinearLayoutManager(this@ImportAppActivity, LinearLayoutManager.VERTICAL, false)
            adapter = AppAdapter()
        }

    }

    private fun clickEvents() {
        findViewById<LinearLayout>(R.id.iv_back).singleClick {
            finish()
        }
        // Reads the box's state after the click and applies it. A hidden rv_apps means the search
        // list is showing.
        findViewById<CheckBox>(R.id.check_all).singleClick {
            if (findViewById<RecyclerView>(R.id.rv_apps).visibility == View.GONE) {
                // Only the matches change; they are then copied into app_list by label, so any
                // other app with the same label gets the same state.
                app_list_search.forEach {
                    it.isChecked = findViewById<CheckBox>(R.id.check_all).isChecked
                }
                findViewById<RecyclerView>(R.id.rv_apps_search).adapter?.notifyDataSetChanged()
                app_list_search.forEach { i ->
                    app_list.forEach { j ->
                        if (j.packageLabel == i.packageLabel) {
                            j.isChecked = i.isChecked
                        }
                    }
                }
                var num = 0
                app_list.forEach { if (it.isChecked) num++ }
                findViewById<TextView>(R.id.tv_app_num).setText(num.toString())

            } else {
                if (findViewById<CheckBox>(R.id.check_all).isChecked) {
                    // The count text is set inside the loop, so with an empty app_list it stays
                    // unchanged.
                    app_list.forEach {
                        it.isChecked = true
                        findViewById<TextView>(R.id.tv_app_num).setText(app_list.size.toString())
                    }
                } else {
                    app_list.forEach {
                        it.isChecked = false
                        findViewById<TextView>(R.id.tv_app_num).setText(0.toString())
                    }
                }
                findViewById<RecyclerView>(R.id.rv_apps).adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Once the list has loaded, the selection is saved on every pause, as package names joined by
     * single spaces, or as an empty string when none are checked.
     */
    override fun onPause() {
        // Before loading finishes app_list may be unset, so nothing is saved and an earlier saved
        // value stays.
        if (!::mDataSource.isInitialized) {
            super.onPause()
            return
        }
        // Names are collected in app_list order, so the saved string follows that order.
        val temp_list = mutableListOf<String>()
        app_list.forEach {
            if (it.isChecked) {
                temp_list.add(it.packageName)
                log("name =  ${it.packageName}")
            }
        }
        if (temp_list.size > 0) {
            SpUtils.putString(this, "setimport_apps", TextUtils.join(" ", temp_list))
        } else {
            SpUtils.putString(this, "setimport_apps", "")
        }
        super.onPause()
    }

    /**
     * Binds the full app_list. Each row's checkbox writes straight into that row's AppInfo.
     */
    inner class AppAdapter : RecyclerView.Adapter<AppAdapter.PicViewHolder>() {
        inner class PicViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iv_importapp_img: ImageView = itemView.findViewById(R.id.iv_importapp_img)
            val tv_importapp_name: TextView = itemView.findViewById(R.id.tv_importapp_name)
            val check_importapp: CheckBox = itemView.findViewById(R.id.check_importapp)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            return PicViewHolder(
                LayoutInflater.from(this@ImportAppActivity)
                    .inflate(R.layout.layout_item_import_app, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            // Removing the old listener first stops the isChecked assignment below from firing a
            // recycled holder's listener, which would write into whichever item it was last bound
            // to.
            holder.check_importapp.setOnCheckedChangeListener(null)
            val temp: AppInfo = app_list[position]
            holder.iv_importapp_img.setImageDrawable(temp.packageIcon)
            holder.tv_importapp_name.setText(temp.packageLabel)
            holder.check_importapp.isChecked = temp.isChecked
            holder.check_importapp.setOnCheckedChangeListener { buttonView, isChecked ->
                temp.isChecked = isChecked
                // The count is rebuilt from all apps rather than adjusted by one, so it cannot
                // drift from the ticks.
                checked_num = 0
                app_list.forEach { if (it.isChecked) checked_num++ }
                findViewById<TextView>(R.id.tv_app_num).setText(checked_num.toString())
            }
        }

        override fun getItemCount(): Int {
            return app_list.size
        }
    }

    /**
     * Same rows as AppAdapter, but positions index app_list_search.
     */
    inner class AppSearchAdapter : RecyclerView.Adapter<AppSearchAdapter.PicViewHolder>() {
        inner class PicViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iv_importapp_img: ImageView = itemView.findViewById(R.id.iv_importapp_img)
            val tv_importapp_name: TextView = itemView.findViewById(R.id.tv_importapp_name)
            val check_importapp: CheckBox = itemView.findViewById(R.id.check_importapp)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            return PicViewHolder(
                LayoutInflater.from(this@ImportAppActivity)
                    .inflate(R.layout.layout_item_import_app, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            holder.check_importapp.setOnCheckedChangeListener(null)
            val temp: AppInfo = app_list_search[position]
            holder.iv_importapp_img.setImageDrawable(temp.packageIcon)
            holder.tv_importapp_name.setText(temp.packageLabel)
            holder.check_importapp.isChecked = temp.isChecked
            holder.check_importapp.setOnCheckedChangeListener { buttonView, isChecked ->
                temp.isChecked = isChecked
                // Copies the tick to every app in the full list with the same label, which covers
                // the shared instance and any other app with that label.
                app_list.forEach {
                    if (it.packageLabel == temp.packageLabel) {
                        it.isChecked = temp.isChecked
                    }
                }
                checked_num = 0
                app_list.forEach { if (it.isChecked) checked_num++ }
                findViewById<TextView>(R.id.tv_app_num).setText(checked_num.toString())
            }
        }

        override fun getItemCount(): Int {
            return app_list_search.size
        }
    }

    /**
     * Loads the apps in the background, then sets up the screen on the main thread.
     */
    inner class loadAppListTask : AsyncTask<Unit, Unit, Unit>() {
        override fun onPreExecute() {
            loadingDialog.showWithAnim()
        }

        override fun doInBackground(vararg params: Unit?) {
            // Runs on a worker thread; nothing here touches views.
            app_list = PhoneUtils.getApps(this@ImportAppActivity)
        }

        override fun onPostExecute(result: Unit?) {
            // If the activity was destroyed during loading, no setup is done.
            if (isDestroyed) return
            loadingDialog.dismiss()
            // The result is set before any finish takes it, since the selection is saved on pause.
            setResult(RESULT_OK)
            // Must come before the other two: it opens mDataSource and attaches rv_apps' adapter,
            // and the search and check_all handlers use both the ticks and that adapter.
            dealWithApps()
            dealWithSearch()
            clickEvents()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The data source is only opened after loading, so it is closed only if it was set.
        if (::mDataSource.isInitialized) mDataSource.close()
    }

}
