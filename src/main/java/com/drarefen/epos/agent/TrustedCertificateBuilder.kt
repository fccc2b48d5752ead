/*
 * Mutable builder that copies its three fields into an immutable TrustedCertificate.
 */
package com.drarefen.epos.agent

class TrustedCertificateBuilder(
  var keystoreId: Int = 0,
  var keystorePassword: String = "",
  var userAgentAppending: String = ""
) {

  /**
   * Later changes to the builder don't affect the returned instance.
   */
  internal fun build(): TrustedCertificate =
    TrustedCertificate(keystoreId, keystorePassword, userAgentAppending)
}
