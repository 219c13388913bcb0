/*
 * Checks the number grids that FilteredNumberBetActivity offers for each mode, and how placing
 * stops at a refused bet. Screens are started through start() with a mode extra, and the whole
 * grid is laid out with cells() to read each row's number. refusing() makes the fake reject bets
 * on one number, which drives the stop-at-first-refusal path.
 */
package com.alrotra.app.home

import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.tap
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.ui.play.FilteredNumberBetActivity
import com.alrotra.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BetRulesTest {

    /** Each mode's numbers: how many, the first and last few, and where 0 (counted as 10) falls. */
    @Test
    fun eachModeOffersItsNumbersInTheUsualOrder() {
        // Only sign-in is scripted: the grid is read without waiting, so it is filled without any
        // server reply.
        FakeApi().signIn()
        // Each call starts a fresh screen and types the filter before reading, so every mode and
        // filter is checked on its own instance.
        fun shown(mode: String, filter: String = ""): List<String> {
            val a = start<FilteredNumberBetActivity>("mode" to mode)
            a.type(R.id.etNumber, filter)
            return a.rv(R.id.rvNumbers).cells().map { it.text(R.id.tvNum) }
        }
        // Each value reads "count first-three last-three". Jodi runs 00 to 99. Double panna ending
        // 800,990,900 and triple ending with 000 show 0 sorting after 9.
        val expected = mapOf(
            "jodi" to "100 00,01,02 97,98,99",
            "single_panna" to "120 123,124,125 780,790,890",
            "double_panna" to "90 112,113,114 800,990,900",
            "triple_panna" to "10 111,222,333 888,999,000")
        expected.forEach { (mode, want) ->
            val all = shown(mode)
            assertEquals(mode, want, "${all.size} ${all.take(3).joinToString(",")} ${all.takeLast(3).joinToString(",")}")
            assertEquals(all.size, all.toSet().size)
            // In single panna, 0 comes after 9 within a series too: 128, 129, then 120.
            if (mode == "single_panna") assertEquals(listOf("128", "129", "120"), all.slice(5..7))
        }
        // The filter keeps numbers containing the typed text, in grid order: "10" in double panna
        // gives 110 before 100.
        assertEquals(listOf("190"), shown("single_panna", "190"))
        assertEquals(listOf("110", "100"), shown("double_panna", "10"))
    }

    /** Nothing filled sends nothing; a refusal on the first number sends no more and keeps the amounts. */
    @Test
    fun filteredBetsStopAtTheFirstRefusal() {
        // Any bet on 00 now gets "Market closed for 00".
        val api = FakeApi().signIn().refusing("00")
        val a = start<FilteredNumberBetActivity>("mode" to "jodi", "sub_id" to 2)
        a.tap(R.id.btnPlace)
        assertTrue(toasted("No bids to submit"))
        val cells = a.rv(R.id.rvNumbers).cells()
        // 00 is filled before 01. The refusal on 00 means no request for 01, and both amounts
        // stay.
        cells[0].type(R.id.etAmt, "10"); cells[1].type(R.id.etAmt, "10")
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Market closed for 00") }
        assertEquals(listOf("00"), api.calls("place_bet.php").map { api.form(it)["number"] })
        assertEquals("2 bid(s)", a.text(R.id.tvSumCount))
        // A network error on the second keeps only that number's amount.
        api.refusing("01", dropped())
        // A later refusing() replaces the earlier one, so 00 is now accepted and only 01's
        // connection drops.
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 1 bid(s)") }
        assertEquals("1 bid(s)", a.text(R.id.tvSumCount))
    }
}
