/*
 * Bundles the consumption and unit repositories into one value.
 */
package com.elbelio.HiKumo.repos.abstracts

data class RepoContainer (
        val consumptionRepo: ConsumptionRepo,
        val unitRepo: UnitRepo)
