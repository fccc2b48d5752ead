package fr.drarefen.boxconnection

/**
 * Failure of a step of the box connection; the step tells which through [error].
 */
class BoxError(val error: BoxConnection.Error) : Throwable(error.name)
