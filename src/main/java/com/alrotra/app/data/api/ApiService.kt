/*
 * Retrofit declarations for the backend's PHP endpoints: auth, dashboard, wallet and wallet
 * operations, games and bids, special games, content, bank and push. Each call is a suspend
 * function that returns the raw Retrofit Response around an ApiResponse envelope, so callers check
 * both the HTTP status and the envelope. Most paths choose their operation with a fixed action
 * query parameter, and POSTs send form-encoded fields. RetrofitClient.api turns this interface
 * into a client bound to the saved base URL, with the bearer token added when one is stored.
 */
package com.alrotra.app.data.api

import com.alrotra.app.data.model.ApiResponse
import com.alrotra.app.data.model.AppConfigPayload
import com.alrotra.app.data.model.AuthData
import com.alrotra.app.data.model.BankPayload
import com.alrotra.app.data.model.BidsPayload
import com.alrotra.app.data.model.ChartDetailPayload
import com.alrotra.app.data.model.ChartsListPayload
import com.alrotra.app.data.model.ContactPayload
import com.alrotra.app.data.model.DashboardData
import com.alrotra.app.data.model.DepositCreatePayload
import com.alrotra.app.data.model.DepositMeta
import com.alrotra.app.data.model.HistoryPayload
import com.alrotra.app.data.model.NoticePayload
import com.alrotra.app.data.model.ProfileData
import com.alrotra.app.data.model.RatesPayload
import com.alrotra.app.data.model.ReferPayload
import com.alrotra.app.data.model.SpecialGamesPayload
import com.alrotra.app.data.model.StarlineSubgamesPayload
import com.alrotra.app.data.model.SubgamesPayload
import com.alrotra.app.data.model.TxPayload
import com.alrotra.app.data.model.VideosPayload
import com.alrotra.app.data.model.WalletData
import com.alrotra.app.data.model.WithdrawMeta
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL, which must end
 * with '/' for Retrofit.Builder to accept it.
 */
interface ApiService {
    /**
     * A 401 from login does not start RetrofitClient's session-expiry flow, because its query
     * contains action=login.
     */
    @FormUrlEncoded
    @POST("api/auth.php?action=login")
    suspend fun login(
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): Response<ApiResponse<AuthData>>

    /**
     * email defaults to an empty string, so the field is sent even when the caller leaves it out.
     */
    @FormUrlEncoded
    @POST("api/auth.php?action=register")
    suspend fun register(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("email") email: String = ""
    ): Response<ApiResponse<AuthData>>

    @GET("api/dashboard.php")
    suspend fun dashboard(): Response<ApiResponse<DashboardData>>

    @GET("api/wallet.php?action=balance")
    suspend fun walletBalance(): Response<ApiResponse<WalletData>>

    @GET("api/wallet.php?action=transactions")
    suspend fun walletTransactions(
        @Query("limit") limit: Int = 40
    ): Response<ApiResponse<TxPayload>>

    @GET("api/games.php?action=subgames")
    suspend fun subgames(
        @Query("game_id") gameId: Int
    ): Response<ApiResponse<SubgamesPayload>>

    /**
     * A null date is left out of the query string, so the request then carries only limit and tab,
     * with tab defaulting to main.
     */
    @GET("api/bids.php?action=history")
    suspend fun bidHistory(
        @Query("limit") limit: Int = 80,
        @Query("date") date: String? = null,
        @Query("tab") tab: String = "main"
    ): Response<ApiResponse<BidsPayload>>

    /**
     * amount is a String, so the caller's formatting reaches the server unchanged. The reply data
     * is a loose map rather than a model class, so callers look up and cast fields themselves.
     */
    @FormUrlEncoded
    @POST("api/place_bet.php")
    suspend fun placeBet(
        @Field("game_id") gameId: Int,
        @Field("sub_game_id") subGameId: Int,
        @Field("number") number: String,
        @Field("amount") amount: String,
        @Field("bet_on") betOn: String
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    @GET("api/app_config.php")
    suspend fun appConfig(): Response<ApiResponse<AppConfigPayload>>

    @GET("api/profile.php?action=me")
    suspend fun profileMe(): Response<ApiResponse<ProfileData>>

    /**
     * All three values go to the server as given; nothing here compares new_mpin with
     * confirm_mpin.
     */
    @FormUrlEncoded
    @POST("api/auth.php?action=change_mpin")
    suspend fun changeMpin(
        @Field("current_mpin") current: String,
        @Field("new_mpin") newMpin: String,
        @Field("confirm_mpin") confirm: String
    ): Response<ApiResponse<Any>>

    /**
     * Matched by RetrofitClient's action=forgot check, so a 401 here does not end the session.
     */
    @FormUrlEncoded
    @POST("api/auth.php?action=forgot")
    suspend fun forgot(
        @Field("mobile") mobile: String
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    /**
     * Its query action=reset_password contains action=reset, which RetrofitClient counts as public
     * auth, so a 401 here does not trigger the session-expired redirect.
     */
    @FormUrlEncoded
    @POST("api/auth.php?action=reset_password")
    suspend fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("otp") otp: String,
        @Field("password") password: String
    ): Response<ApiResponse<Any>>

    /**
     * logout is not in RetrofitClient's public auth list, so a 401 from it while logged in starts
     * the session-expired flow.
     */
    @POST("api/auth.php?action=logout")
    suspend fun logout(): Response<ApiResponse<Any>>

    @GET("api/content.php?action=notice")
    suspend fun noticeBoard(): Response<ApiResponse<NoticePayload>>

    @GET("api/special.php?action=rates")
    suspend fun ratesList(): Response<ApiResponse<RatesPayload>>

    /**
     * The starline, gali and charts lists share one payload type and differ only in the action
     * value.
     */
    @GET("api/special.php?action=starline_games")
    suspend fun starlineGames(): Response<ApiResponse<SpecialGamesPayload>>

    @GET("api/special.php?action=gali_games")
    suspend fun galiGames(): Response<ApiResponse<SpecialGamesPayload>>

    @GET("api/special.php?action=charts_games")
    suspend fun chartsGames(): Response<ApiResponse<SpecialGamesPayload>>

    @GET("api/special.php?action=starline_subgames")
    suspend fun starlineSubgames(
        @Query("game_id") gameId: Int
    ): Response<ApiResponse<StarlineSubgamesPayload>>

    /**
     * Starline and gali bets send bet_type and no sub-game id, unlike placeBet; the amount again
     * goes as a string.
     */
    @FormUrlEncoded
    @POST("api/special.php?action=place_starline")
    suspend fun placeStarline(
        @Field("game_id") gameId: Int,
        @Field("bet_type") betType: String,
        @Field("number") number: String,
        @Field("amount") amount: String
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    @FormUrlEncoded
    @POST("api/special.php?action=place_gali")
    suspend fun placeGali(
        @Field("game_id") gameId: Int,
        @Field("bet_type") betType: String,
        @Field("number") number: String,
        @Field("amount") amount: String
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    /**
     * Sent as an Int rather than a Boolean, so the caller picks the numeric value for on and off.
     */
    @FormUrlEncoded
    @POST("api/profile.php?action=push_prefs")
    suspend fun profilePushPrefs(
        @Field("push_notifications_enabled") enabled: Int
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    @GET("api/wallet_ops.php?action=deposit_meta")
    suspend fun depositMeta(): Response<ApiResponse<DepositMeta>>

    @GET("api/wallet_ops.php?action=deposit_history")
    suspend fun depositHistory(): Response<ApiResponse<HistoryPayload>>

    @GET("api/wallet_ops.php?action=withdraw_meta")
    suspend fun withdrawMeta(): Response<ApiResponse<WithdrawMeta>>

    @GET("api/wallet_ops.php?action=withdraw_history")
    suspend fun withdrawHistory(): Response<ApiResponse<HistoryPayload>>

    @GET("api/content.php?action=charts_list")
    suspend fun chartsList(
        @Query("tab") tab: String = "main"
    ): Response<ApiResponse<ChartsListPayload>>

    @GET("api/content.php?action=chart_detail")
    suspend fun chartDetail(
        @Query("type") type: String,
        @Query("game_id") gameId: Int
    ): Response<ApiResponse<ChartDetailPayload>>

    @GET("api/content.php?action=videos")
    suspend fun videosList(): Response<ApiResponse<VideosPayload>>

    @GET("api/content.php?action=contact")
    suspend fun contactInfo(): Response<ApiResponse<ContactPayload>>

    @GET("api/content.php?action=refer")
    suspend fun referInfo(): Response<ApiResponse<ReferPayload>>

    @GET("api/bank.php?action=list")
    suspend fun bankList(): Response<ApiResponse<BankPayload>>

    /**
     * id is always sent, as 0 when the caller gives none; the other six fields are required
     * non-null strings.
     */
    @FormUrlEncoded
    @POST("api/bank.php?action=save")
    suspend fun bankSave(
        @Field("account_holder_name") holder: String,
        @Field("account_number") account: String,
        @Field("bank_name") bank: String,
        @Field("ifsc_code") ifsc: String,
        @Field("upi_id") upi: String,
        @Field("branch_name") branch: String,
        @Field("id") id: Int = 0
    ): Response<ApiResponse<Any>>

    /**
     * amount defaults to the string "0", so a caller with only the order id and UTR still sends an
     * amount field.
     */
    @FormUrlEncoded
    @POST("api/wallet_ops.php?action=deposit_submit_utr")
    suspend fun depositSubmitUtr(
        @Field("order_id") orderId: String,
        @Field("utr") utr: String,
        @Field("amount") amount: String = "0"
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    /**
     * Returns a typed payload, unlike most other POSTs here, which return a loose map or Any.
     */
    @FormUrlEncoded
    @POST("api/wallet_ops.php?action=deposit_create")
    suspend fun depositCreate(
        @Field("amount") amount: String
    ): Response<ApiResponse<DepositCreatePayload>>

    @FormUrlEncoded
    @POST("api/wallet_ops.php?action=withdraw_submit")
    suspend fun withdrawSubmit(
        @Field("amount") amount: String
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>

    /**
     * platform defaults to android, so callers normally pass only the token.
     */
    @FormUrlEncoded
    @POST("api/push.php?action=register")
    suspend fun registerFcmToken(
        @Field("token") token: String,
        @Field("platform") platform: String = "android"
    ): Response<ApiResponse<Map<String, @JvmSuppressWildcards Any>>>
}
