/*
 * Keeps the signed-in user's details and a few app settings in one private SharedPreferences file,
 * read through property getters and written through setters. One editor, created in init, is
 * shared by every setter, createLoginSession and RemoveSession. Each write is saved at once with
 * commit(), which blocks until the file is written. createLoginSession stores all user fields
 * together, and RemoveSession wipes the whole file, settings included.
 */
package com.lanrivio.pengembalianbarang.misc

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.util.HashMap

class SessionManager(internal var _context: Context) {

    internal var PRIVATE_MODE = 0
    /**
     * pref and editor are set in init and replaced by RemoveSession, and all reads and writes go
     * through them.
     */
    internal var pref: SharedPreferences
    internal var editor: SharedPreferences.Editor

    /**
     * Builds a new map on each access, so changes to the returned map are not saved. The stored
     * name is not included.
     */
    val userDetails: HashMap<String, String>
        get() {
            val user = HashMap<String, String>()
            user[KEY_NIK] = pref.getString(KEY_NIK, "")
            user[KEY_EMAIL] = pref.getString(KEY_EMAIL, "")
            user[KEY_ROLE] = pref.getString(KEY_ROLE, "")
            user[KEY_TOKEN] = pref.getString(KEY_TOKEN, "")

            return user
        }

    /**
     * The getter falls back to a built-in address until a value has been stored, and the setter
     * saves and logs the new value.
     */
    var yahooWeatherUrlConfig: String
        get() = pref.getString(WEARHER_URL_CONFIG, "https://weather-ydn-yql.media.yahoo.com/")
        set(urlConfig) {
            editor.putString(WEARHER_URL_CONFIG, urlConfig)
            editor.commit()

            Log.d(TAG, "yahoo weather url modified, config: $urlConfig")
        }

    var urlConfig: String
        get() = pref.getString(URL_CONFIG, "https://app.company.example/")
        set(urlConfig) {
            editor.putString(URL_CONFIG, urlConfig)
            editor.commit()

            Log.d(TAG, "url login session modified, config: $urlConfig")
        }

    /**
     * Stored under the key "ProyekID", not under KEY_KODEPROYEK. The getter returns a fixed
     * default until a value is set.
     */
    var kodeProyek: String
        get() = pref.getString("ProyekID", "9901")
        set(kodeProyek) {
            editor.putString("ProyekID", kodeProyek)
            editor.commit()

            Log.d(TAG, "Kode proyek modified, kodeProyek: $kodeProyek")
        }

    /**
     * Stored under the key "RoleName", separate from KEY_ROLE, which holds the role string written
     * by createLoginSession.
     */
    var hasRole: Boolean
        get() = pref.getBoolean("RoleName", false)
        set(roleName) {
            editor.putBoolean("RoleName", roleName)
            editor.commit()
            Log.d(TAG, "Role login session modified!")
        }

    /**
     * False until createLoginSession stores true, and false again after RemoveSession clears the
     * file.
     */
    val isLoggedIn: Boolean
        get() = pref.getBoolean(IS_LOGIN, false)

    /**
     * Returns the stored NIK string, not a boolean.
     */
    fun isNikUserLoggedIn(): String = pref.getString(KEY_NIK, "")

    val userToken: String
        get() = pref.getString(KEY_TOKEN, "")

    val userName: String
        get() = pref.getString(KEY_NAMA, "")

    val userEmail: String
        get() = pref.getString(KEY_EMAIL, "")

    /**
     * The getter returns "-" until a project name has been saved.
     */
    var namaProyek: String
        get() = pref.getString("NamaProyek", "-")
        set(namaProyek) {
            editor.putString("NamaProyek", namaProyek)
            editor.commit()

            Log.d(TAG, "Nama proyek modified, namaProyek: $namaProyek")
        }

    init {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref.edit()
    }

    /**
     * All six values go into one commit, so they are saved together.
     */
    fun createLoginSession(isLoggedIn: Boolean, nik: String, email: String, role: String, token: String, nama: String) {
        editor.putBoolean(IS_LOGIN, isLoggedIn)
        editor.putString(KEY_NIK, nik)
        editor.putString(KEY_EMAIL, email)
        editor.putString(KEY_ROLE, role)
        editor.putString(KEY_TOKEN, token)
        editor.putString(KEY_NAMA, nama)
        editor.commit()
        Log.d(TAG, "Login session created")
    }

    /**
     * Clear session details
     */
    fun RemoveSession() {
        // Reopens the same file and takes a fresh editor, which the setters keep using afterwards.
        // clear() removes every key, including the project and URL settings.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Keys shared with other classes are public, while the file name, login flag key and tag stay
     * private.
     */
    companion object {
        //    SharedPref file name
        private val PREF_NAME = "TBPPref"

        //    All Shared Preferences Keys
        private val IS_LOGIN = "IsLoggedIn"

        //    User NIK (make variable public to access from outside)
        val KEY_NIK = "nik"

        //    Email address (make variable public to access from outside)
        val KEY_EMAIL = "email"

        //    User role (make variable public to access from outside)
        val KEY_ROLE = "hasRole"

        //    User Token
        val KEY_TOKEN = "token"

        //    User Nama
        val KEY_NAMA = "nama"

        //    Proyek
        val KEY_KODEPROYEK = "kodeproyek"

        //    SPK
        val KEY_IDSPK = "IdSpk"
        val KEY_TOWER = "Tower"
        val KEY_FLOOR = "Floor"
        val KEY_ZONA = "Zona"
        val KEY_NAMAVENDORJKH = "NamaVendorJkh"
        val KEY_NAMAPEKERJAAN = "NamaPekerjaan"
        val KEY_PERCENTAGE = "Percentage"
        val KEY_IDVENDOR = "IdVendor"
        val KEY_KODESPK = "KodeSpk"

        //    URL Config
        val URL_CONFIG = "url_config"

        //    Weather URL Config
        val WEARHER_URL_CONFIG = "weather_url_config"

        val KEY_LATLNG = "latlng"
        private val TAG = SessionManager::class.java!!.getSimpleName()
    }

}
