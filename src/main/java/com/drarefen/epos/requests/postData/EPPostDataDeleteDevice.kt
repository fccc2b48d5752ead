package com.drarefen.epos.requests.postData

/**
 * Options of a device deletion: purge its history, delete every sub-system of the device (the
 * devices sharing its base URL) and the calendar days left empty.
 */
class EPPostDataDeleteDevice : EPPostDataRaw() {
    var purgeAllHistory: Boolean = false
        set(value) {
            field = value
            setValue("purgeAllHistory", value)
        }
    var deleteAllSubSystem: Boolean = false
        set(value) {
            field = value
            setValue("deleteAllSubSystem", value)
        }
    var deleteEmptyCalendarDays: Boolean = false
        set(value) {
            field = value
            setValue("deleteEmptyCalendarDays", value)
        }
}
