/*
 * Bootstraps the app process and holds process-wide settings in a companion object. onCreate
 * stores the context, starts Koin and the EPOS agent, enables crash collection, and attaches a
 * settings handler to the agent's request manager. It then creates the local data store, restores
 * the saved server and region, and swaps the platform's static typefaces for one bundled font. The
 * server and region setters write to the local store on every assignment, so that store must exist
 * before either property is set. clearManagers is the teardown path that empties the singleton
 * managers.
 */
package com.elbelio.HiKumo

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elbelio.HiKumo.di.component
import com.elbelio.HiKumo.devices.HitachiDeviceFactory
import com.elbelio.HiKumo.managers.HDeviceManager
import com.elbelio.HiKumo.managers.LocalDataManager
import com.elbelio.HiKumo.managers.LocalModeManager
import com.elbelio.HiKumo.model.EnvironmentLocation
import com.elbelio.HiKumo.model.EnvironmentServer
import com.elbelio.HiKumo.net.HitachiRequestManagerFactory
import com.elbelio.HiKumo.net.HitachiRequestSettingsHandler
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.agent.startEpos
import com.drarefen.epos.configurator.OVPConfigurator
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.manager.PlaceManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.manager.UserPreferencesManager
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class ApplicationClass : Application() {

    companion object {
        /**
         * Assigned in onCreate; reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        const val USER_AGENT = "application/hitachi"

        var currentPackageName: String = ""

        /**
         * Picks a string resource from the current region according to the current server, e.g.
         * preprod with europe reads europe's preProd resource.
         */
        fun getServerUrl(ctx: Context) = when (currentServer) {
            EnvironmentServer.prod -> ctx.getString(currentEnvironment.prod)
            EnvironmentServer.preprod -> ctx.getString(currentEnvironment.preProd)
            EnvironmentServer.dev -> ctx.getString(currentEnvironment.dev)
        }

        // The selected server and environment are persisted whenever they change
        var currentServer: EnvironmentServer = EnvironmentServer.prod
            set(srv) {
                LocalDataManager.getInstance().saveCrypte("selectedEnvironmentServer", srv.toString())
                field = srv
            }

        var currentEnvironment: EnvironmentLocation = EnvironmentLocation.europe
            set(env) {
                LocalDataManager.getInstance().saveCrypte("selectedEnvironmentLocation", env.toString())
                field = env
            }

        /**
         * The demo and ad hoc discovery flags live only in memory, so each new process starts with
         * both false.
         */
        private var isDemo: Boolean = false
            private set

        fun setDemoMode(mode: Boolean) {
            isDemo = mode
        }

        fun isInDemoMode() = isDemo

        private var isAdhocDiscover: Boolean = false
            private set

        fun setAdHocDiscovering(value: Boolean) {
            isAdhocDiscover = value
        }

        fun isAdHocDiscovering() = isAdhocDiscover

        /**
         * Stops local polling only for a local session, then clears each manager whose getInstance
         * returns non-null, and finally asks the runtime for a garbage collection.
         */
        fun clearManagers() {
            if (LocalModeManager.getInstance().isSessionLocal) {
                LocalModeManager.getInstance().stopLocalPolling()
            }

            if (PollManager.getInstance() != null) {
                PollManager.getInstance().clear()
            }
            if (UserPreferencesManager.getInstance() != null) {
                UserPreferencesManager.getInstance().clear()
            }
            if (HDeviceManager.getInstance() != null) {
                HDeviceManager.getInstance().clear()
            }
            if (PlaceManager.getInstance() != null) {
                PlaceManager.getInstance().clear()
            }
            if (AccountManager.getInstance() != null) {
                AccountManager.getInstance().clear()
            }
            if (OVPConfigurator.getInstance() != null) {
                OVPConfigurator.getInstance().clear()
            }
            System.gc()
        }
    }

    override fun onCreate() {
        super.onCreate()
        currentPackageName = applicationContext.packageName
        ApplicationClass.context = this

        //DI and EPOS SDK init
        koinInit()
        eposInit()

        //crashlytics init
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Runs after eposInit so that the agent's request manager factory is already configured
        // when the handler is attached.
        EPOSAgent.eposRequestManagerFactory.requestManager.setSettingHandler(
                HitachiRequestSettingsHandler(
                        applicationContext,
                        0,
                        null,
                        USER_AGENT))

        //Local manager init
        LocalDataManager.creatNewInstance(applicationContext)

        // Assigning through the setter saves the restored name back to the store. If the entry is
        // missing or is not a valid enum name, the exception is swallowed and europe stays
        // selected.
        try {
            val env = LocalDataManager.getInstance().getCrypte("selectedEnvironmentLocation")
            currentEnvironment = EnvironmentLocation.valueOf(env)
        } catch (e: Exception) {

        }

        // Same pattern for the server; on any failure prod stays selected.
        try {
            val srv = LocalDataManager.getInstance().getCrypte("selectedEnvironmentServer")
            currentServer = EnvironmentServer.valueOf(srv)
        } catch (e: Exception) {

        }

        // All five static families, bold and monospace included, point at the same regular asset,
        // so any view using a system default family renders in it.
        setDefaultFont(this, "DEFAULT", "fonts/Avenir-Book.ttf")
        setDefaultFont(this, "DEFAULT_BOLD", "fonts/Avenir-Book.ttf")
        setDefaultFont(this, "MONOSPACE", "fonts/Avenir-Book.ttf")
        setDefaultFont(this, "SERIF", "fonts/Avenir-Book.ttf")
        setDefaultFont(this, "SANS_SERIF", "fonts/Avenir-Book.ttf")
    }

    private fun koinInit() {
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@ApplicationClass)
            modules(component)
        }
    }

    private fun eposInit() {
        startEpos(applicationContext) {
            deviceFactory = HitachiDeviceFactory()
            requestManagerFactory = HitachiRequestManagerFactory()
        }
    }

    /**
     * Loads the asset and passes it to replaceFont; createFromAsset throws for a missing asset,
     * and that exception is not caught here.
     */
    private fun setDefaultFont(context: Context, staticTypefaceFieldName: String, fontAssetName: String) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        replaceFont(staticTypefaceFieldName, regular)
    }

    // Swaps a static Typeface field (e.g. DEFAULT) for the given font via reflection
    private fun replaceFont(staticTypefaceFieldName: String, newTypeface: Typeface) {
        try {
            // set(null, ...) works because the field is static. A missing or inaccessible field
            // only prints a stack trace, and the platform font is kept.
            val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            staticField.set(null, newTypeface)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
