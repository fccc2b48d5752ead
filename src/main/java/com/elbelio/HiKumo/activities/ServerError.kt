/*
 * Throwable carrying a server error code; the error text becomes its message.
 */
package com.elbelio.HiKumo.activities

class ServerError(val errorCode: String, val error: String) : Throwable(error)
