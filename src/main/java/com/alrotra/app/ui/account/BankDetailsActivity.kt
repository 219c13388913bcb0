/*
 * Edits the user's bank details. onCreate loads the first account from bankList into six fields
 * and remembers its id; save sends the trimmed field values with that id through bankSave. A
 * missing body, missing data or empty list leaves the form blank and bankId at 0. Save closes the
 * screen only when the HTTP call succeeded and the body says success; otherwise the screen stays
 * and shows the server's message or a fallback.
 */
package com.alrotra.app.ui.account

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityBankBinding
import kotlinx.coroutines.launch

class BankDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBankBinding
    /** The saved account's id; 0 until one is loaded, so a save creates a new one. */
    private var bankId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBankBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { save() }

        // The load runs in the lifecycle scope and stops when the activity is destroyed. A save
        // pressed before it completes goes out with bankId 0.
        lifecycleScope.launch {
            try {
                val a = RetrofitClient.api(VardhanApp.instance.prefs).bankList().body()?.data?.accounts?.firstOrNull()
                    ?: return@launch
                bankId = a.id
                binding.etHolder.setText(a.accountHolderName ?: "")
                binding.etAccount.setText(a.accountNumber ?: "")
                binding.etBank.setText(a.bankName ?: "")
                binding.etIfsc.setText(a.ifscCode ?: "")
                binding.etUpi.setText(a.upiId ?: "")
                binding.etBranch.setText(a.branchName ?: "")
            } catch (e: Exception) {
                Toast.makeText(this@BankDetailsActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Null text gives an empty string, and spaces at both ends are dropped, so " SBIN0001 "
     * becomes "SBIN0001".
     */
    private fun EditText.value() = text?.toString()?.trim() ?: ""

    private fun save() {
        val b = binding
        lifecycleScope.launch {
            try {
                // Disabled while the request runs so repeated taps cannot send duplicate saves;
                // finally re-enables it on every outcome.
                b.btnSave.isEnabled = false
                // Positional arguments, in this order: holder, account number, bank, IFSC, UPI,
                // branch, then bankId.
                val res = RetrofitClient.api(VardhanApp.instance.prefs).bankSave(
                    b.etHolder.value(), b.etAccount.value(), b.etBank.value(),
                    b.etIfsc.value(), b.etUpi.value(), b.etBranch.value(), bankId
                )
                val body = res.body()
                if (res.isSuccessful && body?.success == true) {
                    Toast.makeText(this@BankDetailsActivity, body.message ?: "Bank details saved", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@BankDetailsActivity, body?.message ?: "Save failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@BankDetailsActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            } finally { b.btnSave.isEnabled = true }
        }
    }
}
