package com.drarefen.epos.agent

/**
 *  Class that defines some specific parameters for the request sent by the client to the Agent.
 *  ```js
 *   {
 *       instanceType: <InstanceType>
 *       requestSettings: <TrustedCertificate>
 *   }
 *
 *   ```
 */
data class RequestSettings(
  val instanceType: InstanceType = InstanceType.Default,
  val requestSettings: TrustedCertificate? = null
)
