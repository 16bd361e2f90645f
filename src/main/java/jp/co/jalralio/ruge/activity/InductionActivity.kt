/*
 * Shows the monthly contract screen and starts an in-app purchase when any of its seven contract
 * images is tapped. The progress bar's visibility works as a busy flag: a tap only starts a
 * purchase while the bar is invisible and then shows it, and both billing callbacks hide it again.
 * On success the callback stores a contract date in preferences. It then opens either the
 * additional-update screen or the pre-result screen, depending on which view the stored selection
 * came from, and closes this one. If the purchase fails, the bar is only hidden, so the user can
 * tap again.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.model.BillingManager
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class InductionActivity : CustomActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_induction)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        // Initializes the setting.
        initialize(progressBar)

        // Set a success action when the billing process was successful.
        billingManager = BillingManager()
        // Runs when billing reports success; the bar is hidden before leaving so it is not left in
        // its busy state.
        val billingSuccessAction = fun() {
            val today = Date()
            // The date is taken in the Tokyo zone so the stored day matches the +09:00 offset
            // written below, whatever the device zone is.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
            calendar.time = today
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
            val year = String.format("%04d", calendar.get(Calendar.YEAR))
            // Calendar.MONTH counts from zero, so a MONTH value of 2 becomes 3 and is written as
            // "03"; day 5 is likewise written as "05".
            val month = String.format("%02d", calendar.get(Calendar.MONTH) + 1)
            val day = String.format("%02d", calendar.get(Calendar.DATE))
            spm.contractDate = "$year-$month-$day 12:00:00.000+09:00"
            val sdp = realmManager.getSelectedData()
            // The stored selection's beforeViewName decides where the flow continues after
            // purchase.
            if (sdp.beforeViewName.contains("AdditionalUpdate")) {
                presentNextActivity(this,
                        Intent(this, AdditionalUpdateActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
            } else {
                presentNextActivity(this,
                        Intent(this, PreResultActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
            }
            finish()
        }
        // On failure nothing else changes, so the contract buttons accept taps again.
        val billingFailAction = fun() {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
        }

        val itemcd = "jp.co.jalralio.ruge.monthly".toLowerCase()

        // Set a billing process.
        billingManager.initialize(this, billingSuccessAction, billingFailAction)

        // Set a button action to start operation.
        val touchContractButton = fun() {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            if (progressBar.visibility == View.INVISIBLE) {
                progressBar.visibility = View.VISIBLE
                billingManager.startPurchase(this, itemcd, true)
            }
        }
        val backButton = findViewById<Button>(R.id.topBarBackButton)
        backButton.setOnClickListener {
            finish()
        }
        val contractButton1 = findViewById<ImageView>(R.id.contractButton1)
        contractButton1.setOnClickListener {
            touchContractButton()
        }
        val contractButton2 = findViewById<ImageView>(R.id.contractButton2)
        contractButton2.setOnClickListener {
            touchContractButton()
        }
        val contractButton3 = findViewById<ImageView>(R.id.contractButton3)
        contractButton3.setOnClickListener {
            touchContractButton()
        }
        val contractButton4 = findViewById<ImageView>(R.id.contractButton4)
        contractButton4.setOnClickListener {
            touchContractButton()
        }
        val contractButton5 = findViewById<ImageView>(R.id.contractButton5)
        contractButton5.setOnClickListener {
            touchContractButton()
        }
        val contractButton6 = findViewById<ImageView>(R.id.contractButton6)
        contractButton6.setOnClickListener {
            touchContractButton()
        }
        val contractButton7 = findViewById<ImageView>(R.id.contractButton7)
        contractButton7.setOnClickListener {
            touchContractButton()
        }
    }
}
