/*
 * Runs the init masks strictly one at a time while registered as an EPRequestManager listener.
 * startRequests fills the pending queue and next drains it, parsing cached masks at once and
 * stopping at the first mask whose request was queued. onRequestComplete then resumes the loop.
 * Only a response or error whose id equals currentRequestId is acted on, and InitManager's private
 * members are reached by reflection.
 */
package com.drarefen.epos.requests.init

import com.drarefen.epos.extension.toEPError
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.models.EposError
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.init.utils.InitCacheLogManager

/**
 * The init sequence of a cached login (InitManager with a DISK or PREFERENCE cache): each mask is
 * loaded in turn, from the answer cached under its name when the mask is in the cache list and an
 * answer is stored, else from the server (whose answer is then stored). Each mask is sent and parsed
 * by InitManager's own start/parse methods, named by the mask.
 */
class EPInitCacheRequester private constructor() : EPRequestManager.EPRequestManagerListener {

    companion object {
        /**
         * Created on the first getInstance call and shared by every caller.
         */
        private val requester by lazy { EPInitCacheRequester() }

        @JvmStatic
        fun getInstance(): EPInitCacheRequester = requester
    }

    private var masks: List<AppInitMask> = emptyList()
    private var cacheMasks: List<AppInitMask> = emptyList()
    private val pending = ArrayDeque<AppInitMask>()
    private var current: AppInitMask? = null
    /**
     * Set to -1 while no server request is awaited, so stray results are ignored.
     */
    private var currentRequestId = -1

    @Volatile
    private var initSuccess = false

    fun isInitSuccess(): Boolean = initSuccess

    fun setInitMask(masks: List<AppInitMask>) {
        // Copied, so later changes to the caller's list do not reach the sequence.
        this.masks = masks.toList()
    }

    fun setInitMaskForCache(masks: List<AppInitMask>) {
        cacheMasks = masks.toList()
    }

    fun startRequests() {
        initSuccess = false
        pending.clear()
        pending.addAll(masks)
        // Registered before next sends anything, so the first matching completion is heard.
        EPRequestManager.getInstance()?.registerListener(this)
        next()
    }

    private fun next() {
        while (true) {
            // An empty queue ends the run; with no masks at all, finish reports success at once.
            val mask = pending.removeFirstOrNull() ?: return finish()
            current = mask
            // Masks outside the cache list always go to the server.
            val cached = if (mask in cacheMasks) EPInitCacheManager.instance.getCache(mask.toString()) else ""
            if (cached.isNotEmpty()) {
                parse(mask, cached.toByteArray(), emptyMap())
                continue
            }
            InitCacheLogManager.instance.logStartRequestTime(mask, System.currentTimeMillis())
            currentRequestId = send(mask)
            // When send gives -1, no answer will arrive, so the loop moves on to the next mask.
            if (currentRequestId != -1) return
        }
    }

    private fun send(mask: AppInitMask): Int {
        val init = InitManager.getInstance()
        InitManager::class.java.getDeclaredMethod(mask.startRequestMethod).apply { isAccessible = true }.invoke(init)
        // The id InitManager stored while its start method ran is the one awaited.
        return InitManager::class.java.getDeclaredField("m_current_request_id").apply { isAccessible = true }.getInt(init)
    }

    private fun parse(mask: AppInitMask, content: ByteArray, headers: Map<String, String>) {
        InitCacheLogManager.instance.logStartParseTime(mask)
        InitManager::class.java.getDeclaredMethod(mask.parseRequestMethod, ByteArray::class.java, Map::class.java)
            .apply { isAccessible = true }
            .invoke(InitManager.getInstance(), content, headers)
        InitCacheLogManager.instance.logEndParseTime(mask)
        InitManager.getInstance().notifyOnProgress(mask)
    }

    private fun finish() {
        EPRequestManager.getInstance()?.unregisterListener(this)
        current = null
        // Set before the listeners are notified, so isInitSuccess already reads true by then.
        initSuccess = true
        InitCacheLogManager.instance.logAllResult(masks)
        InitManager.getInstance().notifyOnReadyToLaunch()
        InitManager.getInstance().notifyInitListener(true, null, null)
    }

    override fun onRequestStarted(requestId: Int, path: String?) {}

    override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: Map<String, String>?) {
        val mask = current
        if (requestId != currentRequestId || mask == null) return
        currentRequestId = -1
        InitCacheLogManager.instance.logEndRequestTime(mask, System.currentTimeMillis())
        val body = content ?: ByteArray(0)
        // Only masks in the cache list are stored, as a String decoded with the platform default
        // charset.
        if (mask in cacheMasks) EPInitCacheManager.instance.setCache(mask.toString(), String(body))
        parse(mask, body, headers ?: emptyMap())
        next()
    }

    override fun onRequestError(error: EposError.Network) {
        // An error on the awaited request stops the sequence. The listener is dropped, and the
        // remaining masks stay pending until the next startRequests clears them.
        if (error.requestId != currentRequestId) return
        currentRequestId = -1
        EPRequestManager.getInstance()?.unregisterListener(this)
        val initError = if (error.errorType == com.drarefen.epos.requests.EPRequest.Error.noConnectionError)
            // Only noConnectionError maps to errorNoConnection; every other type counts as a
            // server error.
            InitManager.InitError.errorNoConnection else InitManager.InitError.errorServer
        InitManager.getInstance().notifyInitListener(false, initError, error.content.toEPError())
    }
}
