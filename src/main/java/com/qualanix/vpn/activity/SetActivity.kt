/*
 * Lets the user register this device with a VPN gateway by entering a host, port and authorization
 * code, with the device's ANDROID_ID shown as the serial. On submit, the fields are checked in
 * order, host and port are saved to SpUtils, and a registration request is sent over HTTPS through
 * Retrofit and RxJava. The response is read on two levels: an outer code and, when that is 0, an
 * inner `value.code`. Depending on those codes, the screen saves the returned key, redirect
 * address and certificate to SpUtils under shared keys, shows an error text, or moves on. A
 * VpnProfileDataSource is opened in onCreate and closed in onDestroy.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.qualanix.vpn.R
import com.qualanix.vpn.base.ApiService
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.bean.ErrorBean
import com.qualanix.vpn.bean.RegisterBean
import com.qualanix.vpn.network.BaseResponse
import com.qualanix.vpn.network.Network
import com.qualanix.vpn.network.exception.ExceptionHelper
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.checkBlank
import com.qualanix.vpn.utils.log
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.utils.toast
import com.qualanix.vpn.utils.visible

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import org.strongswan.android.data.VpnProfileDataSource

import retrofit2.HttpException

class SetActivity : BaseActivity() {

    /**
     * Assigned and opened in onCreate; onDestroy closes it, so onCreate must have reached that
     * assignment or the lateinit access throws.
     */
    lateinit var mDataSource: VpnProfileDataSource

    /**
     * Built on first access in register(). It is not cancelable, so the user cannot dismiss it
     * while the request is running.
     */
    val loadingDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.set_wait))
            setImg(LoadingDialog.LOADING)
            setCancelable(false)
        }
    }

    /**
     * This and the dialogs below are created only when first read, and they keep LoadingDialog's
     * default cancelable setting.
     */
    val failDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.vpn_failed))
            setImg(LoadingDialog.LOAD_FAIL)
        }
    }
    val nonetDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.vpn_network_loss))
            setImg(LoadingDialog.LOAD_NONET)
        }
    }
    val successDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.vpn_success))
            setImg(LoadingDialog.LOAD_SUCCESS)
        }
    }

    val msgDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.vpn_correct_info))
        }
    }


    companion object {
        /**
         * Boolean intent extra read after a successful registration; when absent it counts as
         * false.
         */
        const val KEY_TO_LOGIN = "key_to_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.white)
        )
        setContentView(R.layout.activity_set)
        clickEvents()
        mDataSource = VpnProfileDataSource(this)
        mDataSource.open()

        // Settings.System.getString can return null, which leaves the field empty; the blank check
        // in clickEvents then blocks registration.
        findViewById<TextView>(R.id.ed_sn_code).text =
            Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)

        // Falls back to a fixed default host when the saved value is null or empty; otherwise the
        // saved value is read a second time to fill the field.
        findViewById<EditText>(R.id.ed_ip).setText(
            if (SpUtils.getString(this, "key_base_url").isNullOrEmpty()) {
                "gateway.example"
            } else {
                SpUtils.getString(this, "key_base_url")
            }
        )

        // Defaults to 443, the standard HTTPS port, when no port has been saved.
        findViewById<EditText>(R.id.ed_port).setText(
            if (SpUtils.getString(this, "key_base_port").isNullOrEmpty()) {
                "443"
            } else {
                SpUtils.getString(this, "key_base_port")
            }
        )


    }

    /**
     * Both handlers go through singleClick.
     */
    private fun clickEvents() {
        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
        }

        findViewById<Button>(R.id.btn_set).singleClick {


            // A null result from checkBlank ends the handler, so register() runs only when the
            // host, port, authorization code and serial all pass, checked in this order, with the
            // tip of the first failing field.
            if (findViewById<EditText>(R.id.ed_ip).checkBlank(getString(R.string.set_gateway_hint_tip)) == null) {
                return@singleClick
            }

            if (findViewById<EditText>(R.id.ed_port).checkBlank(getString(R.string.set_port_label_tip)) == null) {
                return@singleClick
            }
            if (findViewById<EditText>(R.id.ed_authorization_code).checkBlank(getString(R.string.set_auth_code_tip)) == null) {
                return@singleClick
            }

            if (findViewById<TextView>(R.id.ed_sn_code).checkBlank(getString(R.string.set_sn_code) + getString(R.string.set_null)) == null) {
                return@singleClick
            }

            register()
        }


    }


    private fun register() {

        // Host and port are saved before the request, so they are kept even when registration
        // fails.
        SpUtils.putString(
            this,
            "key_base_url",
            findViewById<EditText>(R.id.ed_ip).text.toString()
        )

        SpUtils.putString(
            this,
            "key_base_port",
            findViewById<EditText>(R.id.ed_port).text.toString()
        )

        val https_url = "https://${findViewById<EditText>(R.id.ed_ip).text}:" +
                "${findViewById<EditText>(R.id.ed_port).text}/rest/vpnc/register"

        loadingDialog.showWithAnim()
        // The call runs on the IO scheduler and results arrive on the main thread; doFinally
        // dismisses the loading dialog once the stream ends, whether it succeeds or fails.
        Network.createService(ApiService::class.java)
            .register(
                https_url,
                findViewById<TextView>(R.id.ed_sn_code).text.toString(),
                findViewById<EditText>(R.id.ed_authorization_code).text.toString()
            )
            .doFinally { loadingDialog.dismiss() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseResponse<RegisterBean>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // First shows the generic text from ExceptionHelper; for an HttpException, that
                // text may then be replaced with a message mapped from the server's error body.
                override fun onError(e: Throwable) {
                    findViewById<TextView>(R.id.tv_error_set).text = ExceptionHelper.handlerException(e)
                    findViewById<TextView>(R.id.tv_error_set).visible()
                    loadingDialog.dismiss()
                    if (e is HttpException) {
                        // With no error body, `error?.string().toString()` gives the text "null",
                        // Gson returns null for it, and reading `errorBean.code` throws; the catch
                        // below handles it, so the generic message stays.
                        val error: ResponseBody? = e.response().errorBody()
                        val gson = Gson()
                        try {
                            val errorBean = gson.fromJson(error?.string().toString(), ErrorBean::class.java)
                            log("code = ${errorBean.code}")
                            // Code 3 is reported as a toast, and the generic error text stays
                            // visible.
                            if (errorBean.code == 3){
                                toast(getString(R.string.errorcode_3))
                            }else{
                                // Codes without a string of their own use errorcode_other with the
                                // number, e.g. code 999 gives errorcode_other formatted with 999.
                                findViewById<TextView>(R.id.tv_error_set).text = when (errorBean.code) {
                                    3 -> getString(R.string.errorcode_3)
                                    4120 -> getString(R.string.errorcode_4120)
                                    131272 -> getString(R.string.errorcode_131272)
                                    151603 -> getString(R.string.errorcode_151603)
                                    18 -> getString(R.string.errorcode_18)
                                    132578 -> getString(R.string.errorcode_132578)
                                    131325 -> getString(R.string.errorcode_4120)
                                    10 -> getString(R.string.errorcode_10)

                                    17 -> getString(R.string.errorcode_17)
                                    604 -> getString(R.string.errorcode_604)
                                    151648 -> getString(R.string.errorcode_151648)
                                    501 -> getString(R.string.errorcode_501)
                                    else -> getString(R.string.errorcode_other,errorBean.code)

                               }
                                findViewById<TextView>(R.id.tv_error_set).visible()
                            }

                        } catch (e1: Exception) {
                            // Any parse failure leaves the ExceptionHelper message in place.
                            e1.printStackTrace()
                        }
                    } else if (e is SocketTimeoutException) {
                        // A timeout also gets a toast with the exception message, if it has one.
                        e.message?.let { toast(it) }
                    }
                }

                // Handles both outer and inner result codes; errors the server reports inside a
                // normal response arrive here, not in onError.
                override fun onNext(t: BaseResponse<RegisterBean>) {

                    // The authorization code is saved under key_set_deviceId for every response,
                    // before any code is checked, so failed attempts also store it.
                    SpUtils.putString(
                        this@SetActivity,
                        "key_set_deviceId",
                        findViewById<EditText>(R.id.ed_authorization_code).text.toString()
                    )


                    // The inner `value.code` is checked only when the outer code is 0; a null
                    // value falls to the inner else branch, which formats errorcode_other with
                    // null.
                    when (t.code) {
                        0 -> when (t.value?.code) {
                            0 -> {//0:成功
                                toast(getString(R.string.set_register_success))
                                SpUtils.putString(
                                    this@SetActivity,
                                    "key_set_key",
                                    t.value?.key
                                )

                                // When opened with KEY_TO_LOGIN set to true, the screen returns to
                                // its caller; otherwise it goes on to SetImportAppActivity and
                                // stays in the back stack.
                                if(!intent.getBooleanExtra(KEY_TO_LOGIN, false)){
                                    startActivity(Intent(this@SetActivity,SetImportAppActivity::class.java))
                                }else{
                                    finish()
                                }
                            }
                            1 -> {//1:已经注册
                                toast(getString(R.string.set_register_already))
                            }

                            255 -> {//255：需要重定向获取证书和FQDN
                                // The redirect address overwrites the key_base_url saved in
                                // register(), and the certificate is stored for later use.
                                SpUtils.putString(
                                    this@SetActivity,
                                    "key_set_key",
                                    t.value?.key
                                )
                                SpUtils.putString(
                                    this@SetActivity,
                                    "key_base_url",
                                    t.value?.redirectaddr
                                )

                                SpUtils.putString(
                                    this@SetActivity,
                                    "key_set_RedirectCert",
                                    t.value?.redirectcert
                                )

                                // Putting the redirect address in the host field means the next
                                // press of the button registers against it, with the port
                                // unchanged.
                                findViewById<EditText>(R.id.ed_ip).setText(t.value?.redirectaddr)

                                toast(getString(R.string.set_register_redirect))
                            }
                            else -> {//其他错误
                                // Same code-to-message table as in onError, keyed on the inner
                                // code.
                                findViewById<TextView>(R.id.tv_error_set).text = when (t.value?.code) {
                                    3 -> getString(R.string.errorcode_3)
                                    4120 -> getString(R.string.errorcode_4120)
                                    131272 -> getString(R.string.errorcode_131272)
                                    151603 -> getString(R.string.errorcode_151603)
                                    18 -> getString(R.string.errorcode_18)
                                    132578 -> getString(R.string.errorcode_132578)
                                    131325 -> getString(R.string.errorcode_4120)
                                    10 -> getString(R.string.errorcode_10)
                                    17 -> getString(R.string.errorcode_17)
                                    604 -> getString(R.string.errorcode_604)
                                    151648 -> getString(R.string.errorcode_151648)
                                    501 -> getString(R.string.errorcode_501)
                                    else -> getString(R.string.errorcode_other,t.value?.code)

                                }
                                findViewById<TextView>(R.id.tv_error_set).visible()
                            }
                        }
                        // An outer code of 3 shows only a toast, and the error text is not
                        // updated.
                        3 -> toast(getString(R.string.errorcode_3))
                        else -> {
                            // Same mapping again, keyed on the outer code, for any outer failure
                            // other than 3.
                            findViewById<TextView>(R.id.tv_error_set).text = when (t.code) {
                                3 -> getString(R.string.errorcode_3)
                                4120 -> getString(R.string.errorcode_4120)
                                131272 -> getString(R.string.errorcode_131272)
                                151603 -> getString(R.string.errorcode_151603)
                                18 -> getString(R.string.errorcode_18)
                                132578 -> getString(R.string.errorcode_132578)
                                131325 -> getString(R.string.errorcode_4120)
                                10 -> getString(R.string.errorcode_10)
                                17 -> getString(R.string.errorcode_17)
                                604 -> getString(R.string.errorcode_604)
                                151648 -> getString(R.string.errorcode_151648)
                                501 -> getString(R.string.errorcode_501)
                                else -> getString(R.string.errorcode_other,t.code)

                            }
                            findViewById<TextView>(R.id.tv_error_set).visible()
                        }
                    }
                }
            })
    }

    /**
     * Closes the data source opened in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDataSource.close()
    }

}
