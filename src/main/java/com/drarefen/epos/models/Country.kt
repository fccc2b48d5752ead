package com.drarefen.epos.models

/**
 * It represents the data of a country.
 */
@Suppress("unused")
class Country(var apiName: String?,
              var keyName: String?,
              var timeZoneApiName: String?,
              var zipCodeKeyboardType: Int,
              var zipCodeProgressiveRegex: String?,
              var zipCodeRegex: String?,
              var isoCode: String?,
              var defaultZipCode: String?,
              var defaultCityName: String?) {
}
