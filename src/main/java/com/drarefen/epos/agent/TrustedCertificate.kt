package com.drarefen.epos.agent

/// Class that defines some parameters for sending request if it involves trusted certificate
data class TrustedCertificate(
  val keystoreId: Int = 0,
  val keystorePassword: String = "",
  val userAgentAppending: String = ""
)
