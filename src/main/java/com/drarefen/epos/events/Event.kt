package com.drarefen.epos.events

/**
 * An abstract class that represents a base event.
 * An event has a timestamp and a name.
 *
 * @property timestamp Event timestamp.
 * @property name Event name.
 */
abstract class Event(open val timestamp: Long, open val name: String) {

    /**
     * Its zero timestamp and empty name equal what a parsed event gets when those keys are absent,
     * so test for Unknown by identity, not by field values.
     */
    object Unknown : Event(0, "")
}
