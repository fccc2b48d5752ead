/*
 * Keeps string values and a last-login timestamp in SharedPreferences, encrypted or plain as
 * EPOSAgent.encryptCache() decides. setCache, getCache and setLastLogin use the file named by
 * fileName, but last-login reads open a file named after the gateway id, so fileName must equal
 * that id for a stored login to be found. In encrypted mode one opened file is kept and reopened
 * whenever the requested name changes. clear() resets only the file name, and stored data stays.
 */
package com.drarefen.epos.requests.init

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.drarefen.epos.EPOS
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.EPOSManager
import java.util.Calendar

/**
 * A file caching management class.
 */
class EPInitCacheManager : EPOSManager {

    /**
     * Holds the encrypted preferences most recently opened by getSecurePreference.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * File name that sharedPreferences was opened for; with it, the pair forms a one-entry cache.
     */
    private var securePreferenceFileName: String? = null
    /**
     * Target file for setCache, getCache and setLastLogin.
     */
    var fileName: String = DEFAULT_FILE_NAME

    companion object {
        const val DEFAULT_FILE_NAME = "cache"
        const val TAG_LAST_LOGIN = "lastLogin"

        /**
         * Built on first access; Kotlin's lazy is synchronized by default.
         */
        @JvmStatic
        val instance by lazy { EPInitCacheManager() }
    }

    override fun initialize() {}

    fun setCache(key: String, value: String) {
        getSharedPreferences(fileName)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Stored as a decimal string and parsed back with toLong in isLastLoginValid.
     */
    fun setLastLogin(timeInMilliSeconds: Long) {
        getSharedPreferences(fileName)?.edit()?.putString(TAG_LAST_LOGIN, timeInMilliSeconds.toString())?.apply()
    }

    /**
     * Example: with 7 days and a login 3 days ago, the threshold of now minus 7 days is earlier,
     * so the result is true; a login exactly at the threshold gives false, and with 0 days only a
     * future login passes.
     */
    fun isLastLoginValid(gatewayId: String, maxCacheTimeInDays: Int): Boolean {
        val lastLogin = getLastLogin(gatewayId)
        if (lastLogin.isNotEmpty()) {
            val dateLastLogin = Calendar.getInstance()
            // A stored value that is not numeric makes toLong throw NumberFormatException.
            dateLastLogin.timeInMillis = lastLogin.toLong()
            val dateToday = Calendar.getInstance()
            dateToday.add(Calendar.DAY_OF_YEAR, -maxCacheTimeInDays)
            return dateToday.timeInMillis < dateLastLogin.timeInMillis
        }
        return false
    }

    /**
     * Determines if a last login is stored for the given gateway
     */
    fun isCacheAvailable(gatewayId: String): Boolean {
        val lastLogin = getLastLogin(gatewayId)
        return lastLogin.isNotEmpty()
    }

    fun getCache(key: String): String {
        // The default name only logs an error, and the read still goes to the default file.
        if (fileName == DEFAULT_FILE_NAME) {
            EPOS.log.e("Cache", "Give specific cache file name")
        }
        // A missing key yields "".
        return (getSharedPreferences(fileName)?.getString(key, "") ?: "")
    }

    private fun getSharedPreferences(fileName: String) =
        if (EPOSAgent.encryptCache()) getSecurePreference(fileName) else EPOSAgent.context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    private fun getLastLogin(gatewayId: String): String {
        return (getSharedPreferences(gatewayId).getString(TAG_LAST_LOGIN, "") ?: "")
    }

    private fun getSecurePreference(fileName: String): SharedPreferences {
        // Switching between files, such as fileName and a gateway id, builds a new master key and
        // reopens the file on each switch.
        if (::sharedPreferences.isInitialized && securePreferenceFileName == fileName) {
            return sharedPreferences
        }
        val context = EPOSAgent.context
        // The master key is kept in the Android Keystore under the library's default alias, so
        // every encrypted file shares it.
        val masterKey = MasterKey
            .Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Keys use deterministic SIV encryption so lookups by key still work, and values use GCM.
        sharedPreferences = EncryptedSharedPreferences.create(
                context,
                fileName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        securePreferenceFileName = fileName

        return sharedPreferences
    }

    override fun clear() {
        // Neither the stored values nor the cached preferences object is touched.
        fileName = DEFAULT_FILE_NAME
    }
}
