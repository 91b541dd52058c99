/*
 * Lets the user pick installed apps from a list, pre-selects the apps stored in the newest saved
 * VPN profile, and saves the choice before opening LoginActivity. The installed apps are loaded on
 * a worker thread by loadAppListTask, and only when that finishes are dealWithApps, dealWithSearch
 * and clickEvents run, in that order, since each reads app_list. A search box filters the apps by
 * label into a second RecyclerView. app_list_search holds the same AppInfo objects as app_list, so
 * a check made in either list changes the shared object. tv_app_num always shows the checked count
 * over the full list.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.bean.AppInfo
import com.qualanix.vpn.utils.gone
import com.qualanix.vpn.utils.log
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.utils.visible
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.PhoneUtils
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_import_app_set.*

import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnProfileDataSource

class SetImportAppActivity : BaseActivity() {
    /**
     * Count of checked entries in app_list. The checkbox listeners reset it to zero and recount
     * the whole list, so repeated toggles cannot drift it.
     */
    var checked_num = 0
    /**
     * Filled with references taken from app_list, not copies, so setting isChecked here also sets
     * it on the matching app_list entry.
     */
    var app_list_search: ArrayList<AppInfo> = ArrayList()
    /**
     * Assigned on the worker thread in doInBackground. Every reader runs from onPostExecute or
     * later, so accessing it earlier would throw.
     */
    lateinit var app_list: List<AppInfo>
    /**
     * Opened in dealWithApps and closed in onDestroy.
     */
    lateinit var mDataSource: VpnProfileDataSource


    /**
     * Lazy, so it is built on first use in onPreExecute, after the Activity has a context.
     */
    val loadingDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.set_wait))
            setImg(LoadingDialog.LOADING)
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        setContentView(R.layout.activity_import_app_set)
        // The list, search and click wiring are not set up here but in onPostExecute, once the
        // apps are loaded.
        loadAppListTask().execute()
    }

    /**
     * Matching is a case-sensitive substring test on the label. Typing "Ma" matches "Maps" but not
     * "maps".
     */
    private fun dealWithSearch() {
        ed_search_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    app_list_search.clear()
                    iv_delete_search.visible()
                    app_list.forEach {
                        if (it.packageLabel.contains(s.toString())) {
                            app_list_search.add(it)
                        }
                    }
                    // When nothing matches, the shown list and check_all state are left as they
                    // were, and a search list on screen is redrawn empty.
                    if (app_list_search.isNotEmpty()) {
                        rv_apps_search.visible()
                        rv_apps.gone()
                        // A fresh layout manager and adapter are set on each keystroke that has
                        // matches, so the search list always binds the current app_list_search.
                        rv_apps_search.layoutManager =
                            LinearLayoutManager(this@SetImportAppActivity, LinearLayoutManager.VERTICAL, false)
                        rv_apps_search.adapter = AppSearchAdapter()
                        // check_all shows whether every match is checked, not the whole list.
                        var isAllchecked = true
                        app_list_search.forEach {
                            if (!it.isChecked) isAllchecked = false
                        }
                        check_all.isChecked = isAllchecked
                    } else {
                        rv_apps_search.adapter?.notifyDataSetChanged()
                    }
                } else {
                    // An empty query returns to the full list. It is redrawn because checks made
                    // in the search view changed the shared AppInfo objects.
                    rv_apps_search.gone()
                    rv_apps.visible()
                    iv_delete_search.gone()
                    rv_apps.adapter?.notifyDataSetChanged()
                    var isAllchecked = true
                    app_list.forEach {
                        if (!it.isChecked) isAllchecked = false
                    }
                    check_all.isChecked = isAllchecked
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Clearing the text fires afterTextChanged with an empty string, which restores the full
        // list.
        iv_delete_search.singleClick {
            ed_search_name.setText("")
        }
        tv_search_cancel.singleClick {
            ed_search_name.setText("")
        }
    }

    private fun dealWithApps() {
        mDataSource = VpnProfileDataSource(this)
        mDataSource.open()
        val list: List<VpnProfile> = mDataSource.getAllVpnProfiles()
        // Pre-check the apps selected in the most recent profile
        if (list.size > 0) {
            // Only the last profile returned by the data source is used. Its selectedApps is split
            // on single spaces, so "a.b c.d" gives two package names, each checked where it equals
            // an app's packageName.
            val profile_last = list[list.size - 1]
            if (profile_last.selectedApps != null) {
                val selectedApps = profile_last.selectedApps
                val packageNames = selectedApps.split(" ")
                if (packageNames.isEmpty()) return
                packageNames.forEach {
                    app_list.forEach { app ->
                        if (app.packageName == it)
                            app.isChecked = true
                    }
                }
            }
        }
        // checked_num is counted once here after the pre-check. Since dealWithApps runs once, it
        // starts from zero.
        app_list.forEach {
            if (it.isChecked) {
                checked_num++
            }
        }
        tv_app_num.text = checked_num.toString()
        rv_apps.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_apps.adapter = AppAdapter()
    }

    private fun clickEvents() {
        tv_laststep.singleClick {
            finish()
        }
        tv_nextstep.singleClick {
            // Package names are joined with single spaces, the same separator dealWithApps splits
            // on. Two checked apps give "a.b c.d", and no checked apps give an empty string.
            val list = ArrayList<String>()
            app_list.forEach {
                if (it.isChecked) {
                    list.add(it.packageName)
                    log("name =  ${it.packageName}")
                }
            }
            SpUtils.putString(
                this,
                "setimport_apps",
                if (list.isNotEmpty()) TextUtils.join(" ", list) else ""
            )
            startActivity(Intent(this, LoginActivity::class.java))
        }
        iv_back.singleClick {
            finish();
        }
        // Applies the box's current state to the apps on screen: only the search matches when the
        // search list is shown, otherwise the whole list.
        check_all.singleClick {
            // rv_apps is hidden while search results are shown
            if (rv_apps.visibility == View.GONE) {
                var num = 0
                app_list_search.forEach {
                    it.isChecked = check_all.isChecked
                }
                rv_apps_search.adapter?.notifyDataSetChanged()
                // Copies each match's state to every app_list entry with the same label, so two
                // apps sharing a label both follow it.
                app_list_search.forEach {
                    app_list.forEach { app ->
                        if (app.packageLabel == it.packageLabel) {
                            app.isChecked = it.isChecked
                        }
                    }
                }
                // The count is taken over the whole list, so apps hidden by the search still
                // count.
                app_list.forEach {
                    if (it.isChecked) {
                        num++
                    }
                }
                tv_app_num.text = num.toString()
            } else {
                // The text is set inside the loop, so with an empty app_list it is left unchanged.
                if (check_all.isChecked) {
                    app_list.forEach {
                        it.isChecked = true
                        tv_app_num.text = app_list.size.toString()
                    }
                } else {
                    app_list.forEach {
                        it.isChecked = false
                        tv_app_num.text = "0"
                    }
                }
                rv_apps.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds app_list by position. Each row's checkbox writes straight into its AppInfo.
     */
    inner class AppAdapter : RecyclerView.Adapter<AppAdapter.PicViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            return PicViewHolder(
                LayoutInflater.from(
                    this@SetImportAppActivity
                ).inflate(R.layout.layout_item_import_app, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            // The old listener is removed before isChecked is set. Otherwise a recycled holder's
            // listener would fire and write this row's state into the AppInfo it was bound to
            // before.
            holder.check_importapp.setOnCheckedChangeListener(null)
            val appinfo = app_list[position]
            holder.iv_importapp_img.setImageDrawable(appinfo.packageIcon)
            holder.tv_importapp_name.text = appinfo.packageLabel
            holder.check_importapp.isChecked = appinfo.isChecked
            holder.check_importapp.setOnCheckedChangeListener { buttonView, isChecked ->
                appinfo.isChecked = isChecked
                // Recounting the full list keeps the total correct whatever order the boxes are
                // toggled in.
                checked_num = 0
                app_list.forEach {
                    if (it.isChecked) checked_num++
                }
                tv_app_num.text = checked_num.toString()
            }
        }

        override fun getItemCount(): Int {
            return app_list.size
        }

        inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_importapp_img: ImageView = itemView.findViewById(R.id.iv_importapp_img)
            val tv_importapp_name: TextView = itemView.findViewById(R.id.tv_importapp_name)
            val check_importapp: CheckBox = itemView.findViewById(R.id.check_importapp)
        }

    }

    /**
     * Same row layout as AppAdapter but bound to app_list_search. It is rebuilt on each search
     * that has matches.
     */
    inner class AppSearchAdapter : RecyclerView.Adapter<AppSearchAdapter.PicViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            return PicViewHolder(
                LayoutInflater.from(
                    this@SetImportAppActivity
                ).inflate(R.layout.layout_item_import_app, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            // Detached for the same recycling reason as in AppAdapter.
            holder.check_importapp.setOnCheckedChangeListener(null)
            val appinfo = app_list_search[position]
            holder.iv_importapp_img.setImageDrawable(appinfo.packageIcon)
            holder.tv_importapp_name.text = appinfo.packageLabel
            holder.check_importapp.isChecked = appinfo.isChecked
            holder.check_importapp.setOnCheckedChangeListener { buttonView, isChecked ->
                appinfo.isChecked = isChecked
                // Syncs by label into app_list, which also sets any other app that has the same
                // label.
                app_list.forEach {
                    if (it.packageLabel == appinfo.packageLabel) {
                        it.isChecked = appinfo.isChecked
                    }
                }
                // The total counts the whole list, not just the search matches.
                checked_num = 0
                app_list.forEach {
                    if (it.isChecked) checked_num++
                }
                tv_app_num.text = checked_num.toString()
            }
        }

        override fun getItemCount(): Int {
            return app_list_search.size
        }

        inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_importapp_img: ImageView = itemView.findViewById(R.id.iv_importapp_img)
            val tv_importapp_name: TextView = itemView.findViewById(R.id.tv_importapp_name)
            val check_importapp: CheckBox = itemView.findViewById(R.id.check_importapp)
        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so only the app loading happens off the UI thread.
     */
    inner class loadAppListTask() : AsyncTask<Unit, Unit, Unit>() {
        override fun onPreExecute() {
            super.onPreExecute()
            loadingDialog.showWithAnim()
        }

        override fun doInBackground(vararg params: Unit?) {
            app_list = PhoneUtils.getApps(this@SetImportAppActivity)
        }

        override fun onPostExecute(result: Unit?) {
            super.onPostExecute(result)
            // If the Activity was destroyed during loading, it returns before touching views or
            // opening the data source.
            if (isDestroyed) return
            loadingDialog.dismiss()
            dealWithApps()
            dealWithSearch()
            clickEvents()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mDataSource is set only in dealWithApps, which never runs if the Activity is destroyed
        // before loading ends. The check avoids touching an uninitialized lateinit.
        if (::mDataSource.isInitialized) mDataSource.close()
    }
}
