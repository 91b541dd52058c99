/*
 * Lets the user pick the app language from automatic, Chinese and English, and shows the choice by
 * which of three indicator text views is visible. On create, langInit reads the stored "language"
 * preference to show the current choice, and tapping a row makes only that row's indicator
 * visible. Save checks which indicator is visible, passes the matching code to showSaveLanguage
 * and then finishes the screen. Indicator visibility is the only record of the selection, so each
 * row handler has to hide the other two.
 */
package com.qualanix.vpn.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.utils.LanguageUtil
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.invisible
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.utils.visible

class LanguageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        setContentView(R.layout.activity_language)
        val langAuto = findViewById<TextView>(R.id.ed_lang_auto)
        val langZh =
            findViewById<TextView>(R.id.ed_lang_zh)
        val langEn =
            findViewById<TextView>(R.id.ed_lang_en)
        langInit(langAuto, langZh, langEn)
        val ivBack =
            findViewById<ImageView>(R.id.iv_back)
        ivBack.singleClick { finish() }
        val linLangAuto =
            findViewById<LinearLayout>(R.id.lin_lang_auto)
        linLangAuto.singleClick {
            langAuto.visible()
            langZh.invisible()
            langEn.invisible()
        }
        val linLangZh =
            findViewById<LinearLayout>(R.id.lin_lang_zh)
        linLangZh.singleClick {
            langZh.visible()
            langAuto.invisible()
            langEn.invisible()
        }
        val linLangEn =
            findViewById<LinearLayout>(R.id.lin_lang_en)
        linLangEn.singleClick {
            langEn.visible()
            langAuto.invisible()
            langZh.invisible()
        }
        val tvSave =
            findViewById<TextView>(R.id.tv_save)
        tvSave.singleClick {
            // The checks run in the order auto, zh, en. If no indicator is visible, which happens
            // when the stored value is none of the known codes and no row was tapped, nothing is
            // saved but the screen still finishes.
            if (langAuto.visibility == View.VISIBLE) {
                showSaveLanguage("auto")
            } else if (langZh.visibility == View.VISIBLE) {
                showSaveLanguage("zh")
            } else if (langEn.visibility == View.VISIBLE) {
                showSaveLanguage("en")
            }
            finish()
        }
    }

    /**
     * 初始化语言状态
     *
     * @param langAuto 自动
     * @param langZh   中
     * @param langEn   英
     */
    fun langInit(langAuto: TextView, langZh: TextView, langEn: TextView) {
        val language = SpUtils.getString(this, "language")
        // An empty stored value is shown as automatic. Any stored value other than empty, "zh" or
        // "en" matches no branch, so the indicators keep their layout visibility.
        if (language.isEmpty()) {
            langAuto.visible()
            langZh.invisible()
            langEn.invisible()
        } else if (TextUtils.equals("zh", language)) {
            langZh.visible()
            langAuto.invisible()
            langEn.invisible()
        } else if (TextUtils.equals("en", language)) {
            langEn.visible()
            langAuto.invisible()
            langZh.invisible()
        }
    }

    fun showSaveLanguage(language: String) {
        // Choosing auto removes the key instead of storing "auto", so no explicit language stays
        // saved.
        if (TextUtils.equals(language, "auto")) {
            SpUtils.remove(this, "language")
        } else {
            SpUtils.putString(this, "language", language)
        }
        // The raw code, including "auto", is passed on with MainActivity as the class handed to
        // the language switch.
        LanguageUtil.changeAppLanguage(this, language, MainActivity::class.java)
    }

}
