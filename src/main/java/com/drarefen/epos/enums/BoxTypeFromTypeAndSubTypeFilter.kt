/*
 * Predicate returning true only for BoxType instances; null gives false.
 */
package com.drarefen.epos.enums

internal object BoxTypeFromTypeAndSubTypeFilter : (Any?) -> Boolean
{
	override fun invoke(p1: Any?) = p1 is BoxType
}
