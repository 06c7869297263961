/*
 * Builds and runs one blocking HTTP call with OkHttp. The caller creates a request for a URL, adds
 * headers, a body and a method, then calls execute off the main thread. execute can wrap the body
 * in a timestamp-keyed AES envelope, attaches the payload according to the method, and sends the
 * request. On status 200 it appends CryptoUtil.decrypt of the response text to the caller's
 * StringBuilder. It returns the HTTP status, or 0 when the call throws before a status is
 * recorded.
 */
package app.net

import android.util.Base64
import android.util.Log
import app.base.ui.UserSession
import app.forum.shared.CryptoUtil
import com.calvadex.blforum.R
import com.calvadex.blforum.core.BLForumApp
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class ApiRequest(private val url: String) {
    private var client: OkHttpClient? = null
    /**
     * Built on first use with 10-second connect, write and read timeouts. The client belongs to
     * this ApiRequest instance.
     */
    private val httpClient: OkHttpClient by lazy {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build()
        }

        client!!
    }
    private val requestBuilder = Request.Builder()
    private var method = HttpMethod.GET
    private var body = ""
    private var mediaType = "application/x-www-form-urlencoded"
    @JvmField var encrypted = false
    private val headers = ArrayList<String>()
    private val timeStamp = System.currentTimeMillis() / 1000

    companion object {
        fun create(url: String): ApiRequest {
            return ApiRequest(url)
        }
    }

    fun withAuthorization(): ApiRequest {
        // Without a permit the header carries the text "Bearer null".
        requestBuilder.header("Authorization", "Bearer ${UserSession.INSTANCE.permit?.accessToken}")
        return this
    }

    fun withCountryCode(): ApiRequest {
        requestBuilder.header(
            "X-Country-Code",
            BLForumApp.instance.resources.getString(R.string.app_country_code)
        )
        return this
    }

    fun setJsonBody(json: JSONObject): ApiRequest {
        var content = json.toString()

        // Collapse doubly escaped newlines into single escapes
        content = content.replace(oldValue = "\\\\n", newValue = "\\n")
        body = content
        mediaType = "application/json; charset=utf-8"
        return this
    }

    fun setMethod(method: HttpMethod): ApiRequest {
        this.method = method
        return this
    }

    fun execute(builder: StringBuilder): Int {
        var responseCode = 0
        requestBuilder.url(url)
        var data: String = ""

        // Takes effect only when encrypted is set before execute. Otherwise the body is sent as it
        // is.
        if (this.encrypted) {
            try {
                // The current Unix time in seconds, as a decimal string, feeds both the key
                // (through CryptoUtil.md5) and the IV (through CryptoUtil.formatTimestamp).
                data = (System.currentTimeMillis() / 1000).toString()

                val ci = Cipher.getInstance("AES/CBC/PKCS7PADDING")
                val encryptKeyBytes = CryptoUtil.md5(data).toByteArray(charset("UTF-8"))
                val sk = SecretKeySpec(encryptKeyBytes, "AES")
                val encryptIVBytes =
                    CryptoUtil.formatTimestamp(data).toByteArray(charset("UTF-8"))
                // Mode 1 is Cipher.ENCRYPT_MODE.
                ci.init(1, sk, IvParameterSpec(encryptIVBytes))
                val highValue = CryptoUtil.randomBytes(3)
                val encryptedData =
                    ci.doFinal(body.toByteArray(charset = Charsets.UTF_8))
                // The envelope is built from four parts in order: 3 random bytes, then the
                // ciphertext, then the UTF-8 text of translateDigits applied to the timestamp
                // left-padded with zeros to 13 characters (for example "12345" becomes
                // "0000000012345"), then 8 random bytes. The whole envelope is then Base64-encoded
                // URL-safe, without padding or line breaks.
                val conByte = highValue + encryptedData
                val step2 = CryptoUtil.pad(data, 13, "0", "STR_PAD_LEFT")
                val sha256 =
                    CryptoUtil.translateDigits(step2.toByteArray(charset = Charsets.UTF_8), true)
                val conHashByte =
                    conByte + sha256.toByteArray(charset = Charsets.UTF_8)
                val zero = CryptoUtil.randomBytes(8)
                val finalByte = conHashByte + zero
                data = Base64.encodeToString(finalByte, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            } catch (e: java.lang.Exception){
                e.printStackTrace()
                // After a failure the payload is empty. POST, PUT and PATCH then throw below, and
                // DELETE goes out without a body.
                data = ""
            }
        } else {
            data = body
        }

        // GET and HEAD never carry a body, even if one was set.
        when (method) {
            HttpMethod.GET -> {
                requestBuilder.get()
            }

            HttpMethod.POST -> {
                if (data.isNotEmpty()) {
                    requestBuilder.post(
                        RequestBody.create(
                            MediaType.parse(mediaType),
                            data
                        )
                    )
                } else {
                    // This is thrown outside the later try block, so it reaches the caller instead
                    // of turning into a status of 0.
                    throw NullPointerException("POST: No body content found")
                }
            }

            HttpMethod.DELETE -> {
                if (data.isNotEmpty()) {
                    requestBuilder.delete(
                        RequestBody.create(
                            MediaType.parse(mediaType),
                            data
                        )
                    )
                } else {
                    requestBuilder.delete()
                }
            }

            HttpMethod.HEAD -> {
                requestBuilder.head()
            }

            HttpMethod.PATCH -> {
                if (data.isNotEmpty()) {
                    requestBuilder.patch(
                        RequestBody.create(
                            MediaType.parse(mediaType),
                            data
                        )
                    )
                } else {
                    throw NullPointerException("PATCH: No body content found")
                }
            }

            HttpMethod.PUT -> {
                if (data.isNotEmpty()) {
                    requestBuilder.put(
                        RequestBody.create(
                            MediaType.parse(mediaType),
                            data
                        )
                    )
                } else {
                    throw NullPointerException("PUT: No body content found")
                }
            }
        }

        // Cleared after the payload was taken, so a second execute on this instance finds an empty
        // body.
        body = ""
        headers.clear()
        requestBuilder.header(
            "X-Version", "android/13"
        )

        try {
            httpClient.newCall(
                requestBuilder.build()
            ).execute().use {
                // Only a 200 response with a body writes into builder. Any other status is
                // returned and builder is left unchanged.
                if (200 == it.code() && it.body() != null) {
                    it.body()?.apply {
                        builder.append(CryptoUtil.decrypt(string()))
                        responseCode = it.code()
                    } ?: run {
                        throw NullPointerException()
                    }
                } else {
                    responseCode = it.code()
                }
            }
        } catch (e: Exception) {
            // Network errors, timeouts and decrypt failures all end here. responseCode stays 0 for
            // a 200 response whose decryption failed, because the code is set only after the
            // append succeeds.
            Log.d("gw", "ex:$e")
        }

        return responseCode
    }

    enum class HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        PATCH,
        HEAD
    }
}
