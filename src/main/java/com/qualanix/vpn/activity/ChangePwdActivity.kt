/*
 * Lets a user change their account password. A form collects the username, the current password, a
 * new password and its confirmation, and the form is checked on the client side. A JSON request
 * then goes to a change-password endpoint whose host and port come from SpUtils. The click handler
 * runs the field checks in order and calls changepwd only when all of them pass. changepwd hashes
 * both passwords and sends the request off the main thread. It maps the server's result code,
 * taken either from a normal response or from an HTTP error body, to one of two outcomes: a logout
 * followed by a return to LoginActivity, or an inline message in tv_error_change.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.qualanix.vpn.MyApplication
import com.qualanix.vpn.R
import com.qualanix.vpn.base.ApiService
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.bean.ChangePwdBean
import com.qualanix.vpn.bean.ChangePwdRawBean
import com.qualanix.vpn.bean.ErrorBean
import com.qualanix.vpn.network.BaseResponse
import com.qualanix.vpn.network.Network
import com.qualanix.vpn.network.exception.ExceptionHelper
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.Md5Utils
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.checkBlank
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.utils.toast
import com.qualanix.vpn.utils.visible
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_change_pwd.*
import okhttp3.MediaType
import okhttp3.RequestBody

class ChangePwdActivity : BaseActivity() {

    /**
     * Created on first use in changepwd and cannot be cancelled, so the user cannot dismiss it
     * while the request is in flight. It is dismissed by doFinally and also directly in onError.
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
        setContentView(R.layout.activity_change_pwd)
        StatusBarUtil.setTranslucentForImageView(this, 50, mRelTitle)
        clickEvents()
        // Fills the account field with the username stored under key_login_username, so the user
        // usually only has to type the passwords.
        ed_account.setText(SpUtils.getString(this,
                "key_login_username"))
    }


    private fun clickEvents() {
        iv_back.singleClick { finish() }
        // Each checkBlank runs only when the one before it returned non-null, because each call
        // sits inside ?.let. The fields are checked in the order account, old password, new
        // password, confirmation, and a null result at any step ends the click with no request.
        btn_change.singleClick {
            checkBlank(ed_account,
                    getString(R.string.alert_text_no_input_username))
                    ?.let {
                        checkBlank(ed_pwd, getString(R.string.login_please_pwd_input))
                                ?.let {
                                    checkBlank(ed_new_pwd, getString(R.string.pwd_new_tip))
                                            ?.let {
                                                checkBlank(ed_confirm_new_pwd, getString(R.string.pwd_confirm_tip))
                                                        ?.let {
                                                            // The comparison is exact, so "abc" and "abc " count
                                                            // as different; return@singleClick leaves only the
                                                            // click lambda, and no request is sent.
                                                            if (ed_new_pwd.text.toString() != ed_confirm_new_pwd.text.toString()) {
                                                                toast(getString(R.string.pwd_inconsistent_twice))
                                                                return@singleClick
                                                            }
                                                            changepwd()
                                                        }
                                            }
                                }
                    }
        }
    }

    private fun changepwd() {
        loadingDialog.showWithAnim()
        val bean = ChangePwdRawBean()
        // Both passwords are replaced by Md5Utils.hash of the typed text before serialisation,
        // while the username is sent exactly as typed.
        bean.newPasswd = Md5Utils.hash(ed_new_pwd.text.toString())
        bean.oldPasswd = Md5Utils.hash(ed_pwd.text.toString())
        bean.userName = this.ed_account.text.toString()

        val jsonObject = Gson().toJson(bean)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject)

        val url = "https://" + SpUtils.getString(this, "key_base_url")+":"+
                SpUtils.getString(this, "key_base_port") + "/rest/vpnc/changepassword"
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets the callbacks below touch views. doFinally hides the dialog once the stream ends in
        // any way.
        Network.createService(ApiService::class.java).changepwd(url, requestBody)
                .doFinally { loadingDialog.dismiss() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResponse<ChangePwdBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // Codes 0 to 3 each have a branch. Any other code falls through the when and
                    // changes nothing on screen, apart from the dialog being dismissed.
                    override fun onNext(t: BaseResponse<ChangePwdBean>) {
                        when (t.code) {
                            0 -> {
                                toast(getString(R.string.pwd_modify_success))
                                // On success the steps run in this order: toast,
                                // MyApplication.exit(), clear key_is_login, then open
                                // LoginActivity.
                                MyApplication.exit()
                                SpUtils.putBoolean(this@ChangePwdActivity, "key_is_login", false)
                                startActivity(Intent(this@ChangePwdActivity, LoginActivity::class.java))
                            }
                            1 -> {
                                tv_error_change.text = getString(R.string.pwd_old_enter_error)
                                tv_error_change.visibility = View.VISIBLE

                            }
                            2 -> {
                                tv_error_change.text = getString(R.string.pwd_modify_failed)
                                tv_error_change.visibility = View.VISIBLE
                            }
                            3 -> {
                                tv_error_change.text = getString(R.string.pwd_username_not_exist)
                                tv_error_change.visibility = View.VISIBLE
                            }
                        }

                    }

                    // The generic text from ExceptionHelper is shown first. For an HttpException,
                    // a parsed error body with code 0 to 3 then replaces it, so code 0 in an error
                    // body is still handled as a successful change.
                    override fun onError(e: Throwable) {
                        tv_error_change.text = ExceptionHelper.handlerException(e)
                        tv_error_change.visible()
                        loadingDialog.dismiss()
                        if (e is retrofit2.HttpException) {
                            val errorBody = e.response().errorBody()
                            try {
                                // A null errorBody becomes the string "null". Gson errors, and the
                                // exception thrown when reading code on a null result, are caught
                                // below, which leaves the generic message in place.
                                val errorBean = Gson().fromJson<ErrorBean>(errorBody?.string().toString(), ErrorBean::class.java)
                                when (errorBean.code) {
                                    0 -> {
                                        toast(getString(R.string.pwd_modify_success))
                                        MyApplication.exit()
                                        SpUtils.putBoolean(this@ChangePwdActivity, "key_is_login", false)
                                        startActivity(Intent(this@ChangePwdActivity, LoginActivity::class.java))

                                    }
                                    1 -> {
                                        tv_error_change.text = getString(R.string.pwd_old_enter_error)
                                        tv_error_change.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        tv_error_change.text = getString(R.string.pwd_modify_failed)
                                        tv_error_change.visibility = View.VISIBLE
                                    }
                                    3 -> {
                                        tv_error_change.text = getString(R.string.pwd_username_not_exist)
                                        tv_error_change.visibility = View.VISIBLE
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }

                    // Nothing to do here, because doFinally already dismisses the dialog when the
                    // stream completes.
                    override fun onComplete() {

                    }

                })
    }


}
