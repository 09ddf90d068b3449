/*
 * Confirms a phone number through FirebaseUI phone sign-in, then returns either the verified phone
 * number or a fresh Firebase ID token to the calling activity. Intent extras choose the mode.
 * VALIDATE_IN_LOCAL returns the number under "PHONE", and otherwise the token is returned under
 * "AUTHORIZATION_CODE". IS_FORGET_PASSWORD shows the phone input and requires a non-empty entry.
 * The start button calls startVerificationNumber, which launches sign-in with APP_REQUEST_CODE.
 * onActivityResult then refreshes the signed-in user's token and finishes with RESULT_OK.
 */
package calrivo.hungkimminhcorp.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth

import calrivo.hungkimminhcorp.R
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils
import calrivo.hungkimminhcorp.database.TinyDB

/**
 * intent to InputPhoneActivity then startActivityForResult() in OnActivityResult():
 * if (resultCode == Activity.RESULT_OK && data != null)
 *          val string :String = data.getStringExtra("PHONE")
 *          val string :String = data.getStringExtra("AUTHORIZATION_CODE")
 *      }
 * **/
class InputPhoneActivity : AppCompatActivity() {
    lateinit var db: TinyDB

    var isValidateInLocal = false //return the verified phone number instead of the id token
    var isForgetPassword = false //show the phone input and verify the entered number

    companion object {
        const val VALIDATE_IN_LOCAL = "VALIDATE_IN_LOCAL"
        var APP_REQUEST_CODE_LOCAL = 88
        var APP_REQUEST_CODE_SERVER = 99
        /**
         * Both launches in startVerificationNumber use this code, and onActivityResult ignores
         * results that carry any other request code.
         */
        var APP_REQUEST_CODE = 100
        const val IS_FORGET_PASSWORD = "IS_FORGET_PASSWORD"
    }

    /**
     * Mirrors the phone field's text through the TextWatcher in init, and init writes it back into
     * the field when it is non-empty.
     */
    private var phoneTemp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        db = TinyDB(this)
        init()
    }

    private fun init() {
        setContentView(R.layout.wc_mh01_input_phone_number)
        intent.extras?.let {
            // The flags are read only when the intent has extras. Without extras both stay false,
            // so the button starts verification with an empty number.
            isValidateInLocal = it.getBoolean(VALIDATE_IN_LOCAL, false);
            isForgetPassword = it.getBoolean(IS_FORGET_PASSWORD, false)
            if (isForgetPassword) findViewById<LinearLayout>(
                R.id.linearInputPhone
            ).visibility = View.VISIBLE
        }
        val rootView = window.decorView.rootView


        findViewById<AppCompatButton>(R.id.btnStart).setOnClickListener {
            if (isForgetPassword) {
                val phone = findViewById<AppCompatEditText>(R.id.editPhone).text.toString().trim()
             // In forget-password mode the trimmed text must be non-empty. Otherwise a toast is
             // shown and no sign-in activity is launched.
             if(phone.isNotEmpty()) startVerificationNumber(phone) else MyUtils.showToast(
                 this, R.string.please_input_phone
             )
            }else{
                startVerificationNumber("")
            }

        }
        val edittext = findViewById<AppCompatEditText>(R.id.editPhone)
        // The text is restored before the listener is added, so restoring it does not fire
        // afterTextChanged.
        if (phoneTemp.isNotEmpty()) edittext.setText(phoneTemp)
        findViewById<AppCompatEditText>(R.id.editPhone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                phoneTemp = s.toString()
            }
        })
    }

    var phoneE164: String? = ""
    private fun phoneLogin(phone: String) {
        // Formats the input to E.164 using the default country code. A null or blank result shows
        // the invalid-phone dialog and stops before verification.
        phoneE164 = PhoneUtils.getE164FormattedMobileNumber(
            phone,
            PhoneUtils.getDefaultCountryNameCode()
        )
        if (phoneE164.isNullOrBlank()) {
            MyUtils.showAlertDialog(this, R.string.phone_invalid)
            return
        }

        startVerificationNumber(phoneE164!!)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == APP_REQUEST_CODE) {
            data?.let {
                // A null data intent is ignored entirely. A null response is treated as a failed
                // verification and reported with the error dialog.
                var response: IdpResponse? = IdpResponse.fromResultIntent(it)

                if (response == null) {
                    MyUtils.showAlertDialog(this, R.string.error_verification)
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                  var currentUser=FirebaseAuth.getInstance().currentUser
                    currentUser?.let {
                        val progressDialog: AlertDialog =
                            MyUtils.createDialogLoading(this, R.string.loading)
                        progressDialog.show()
                        // Passing true forces a server refresh of the ID token. The loading dialog
                        // is dismissed on completion, whether the task succeeded or failed.
                        it.getIdToken(true).addOnCompleteListener { it ->
                            progressDialog.dismiss()
                            // In local mode the token task's outcome is not checked. The phone
                            // number is read from the current user and returned under "PHONE".
                            if (isValidateInLocal) {
                              var currentUser=FirebaseAuth.getInstance().currentUser
                             currentUser?.let {
                                 val phone = it.phoneNumber
                                 var intent = Intent()
                                 intent.putExtra("PHONE", phone)
                                 setResult(Activity.RESULT_OK, intent)
                                 finish()
                             }

                            } else if (!it.isSuccessful) MyUtils.showAlertDialog(this, R.string.error_verification)
                            else it.result?.let {
                                val idToken = it.token
                                idToken?.let {
                                    if (it.isNotEmpty()) {
                                        var intent = Intent()
                                        intent.putExtra("AUTHORIZATION_CODE", idToken)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                                }

                            }

                        }
                    }


                } else {
                    when {
                        // Only a NO_NETWORK error gives feedback here, so other failed results
                        // show nothing.
                        response.error?.errorCode == ErrorCodes.NO_NETWORK -> MyUtils.showThongBao(this)
                    }
                }
            }
        }

    }

    /**
     * A non-empty number pre-fills the FirebaseUI phone screen with country "vn". An empty string,
     * as sent from the non-forget-password branch, only sets "vn" as the default country. Smart
     * Lock is disabled in both cases.
     */
    fun startVerificationNumber(number: String) {
        if (!TextUtils.isEmpty(number)) {
            val phone = AuthUI.IdpConfig.PhoneBuilder().setDefaultNumber("vn", number).build()
            startActivityForResult(
                AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(listOf(phone))
                    .setIsSmartLockEnabled(false).build(), APP_REQUEST_CODE
            )

        } else {

            val phone = AuthUI.IdpConfig.PhoneBuilder().setDefaultCountryIso("vn").build()
            startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(listOf(phone))
                    .setIsSmartLockEnabled(false).build(), APP_REQUEST_CODE
            )

        }

    }


}
