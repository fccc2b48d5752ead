/*
 * Mutable builder whose build call produces an immutable RequestSettings.
 */
package com.drarefen.epos.agent

class RequestSettingsBuilder(
    var instanceType: InstanceType = InstanceType.Default,
    var requestSettings: TrustedCertificateBuilder? = null
) {

    /**
     * A null certificate builder yields null requestSettings.
     */
    internal fun build(): RequestSettings =
        RequestSettings(instanceType, requestSettings?.build())
}
