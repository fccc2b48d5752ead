package com.drarefen.epos.device.implementation

/**
 * Marks devices whose travel can be limited (upper and lower end positions).
 *
 * @suppress
 */
interface IPositionLimitImpl
