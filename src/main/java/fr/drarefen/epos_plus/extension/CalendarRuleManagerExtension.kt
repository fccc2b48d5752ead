/*
 * Wraps the callback-based create, update and delete operations of CalendarRuleManager in RxJava
 * Completables, so each operation starts when the Completable is subscribed to. Most wrappers hand
 * over a SingleAsyncOperationRunnable: success completes the Completable, and failure emits an
 * error unless the subscriber has already disposed. The batch weekly update works differently. It
 * sends one request, watches EPRequestManager for a network error tied to that request id, and
 * counts CalendarRuleUpdatedEvent poll events from PollManager until one event has arrived per
 * rule. updateRuleWeeklyLabelRx changes an existing weekly rule in place and then reuses the
 * single weekly update.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.events.Event
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.CalendarRuleSpecificDay
import com.drarefen.epos.models.CalendarRuleWeekly
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EposError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.provider.calendar.EPCalendarRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable
import java.util.Calendar

/**
 * The error message comes from error.toString(), so a null EPError gives a Throwable with the
 * message "null".
 */
fun CalendarRuleManager.updateCalendarRuleWeeklyRx(rule: CalendarRuleWeekly): Completable {
    return Completable.create {
        this.updateCalendarRuleWeekly(rule, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    // The isDisposed guard matters because RxJava reports an error sent to a
                    // disposed emitter as undeliverable, not to the subscriber.
                    it.onError(Throwable(error.toString()))
                }
            }
        })
    }
}

/**
 * Same flow as the weekly update, but it calls updateCalendarRuleSpecific.
 */
fun CalendarRuleManager.updateCalendarRuleSpecificDayRx(rule: CalendarRuleSpecificDay): Completable {
    return Completable.create {
        this.updateCalendarRuleSpecific(rule, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    it.onError(Throwable(error.toString()))
                }
            }
        })
    }
}

fun CalendarRuleManager.updateCalendarRulesWeeklyRx(list: List<CalendarRuleWeekly>): Completable {
    return Completable.create {
        list.forEach { calendarRuleWeekly -> calendarRuleWeekly.sendOID(true) }
        // The returned request id is the only way to tell this request's network errors apart from
        // others, because the listener below sees every request.
        val requestId = EPCalendarRequest.updateRules(list)
        // If getInstance() returns null, no listener is registered, and a network failure then
        // never ends the Completable.
        EPRequestManager.getInstance()
            ?.registerListener(object : EPRequestManager.EPRequestManagerListener {
                override fun onRequestStarted(requestId: Int, path: String) {
                }

                override fun onRequestError(eposError: EposError.Network) {
                    // Errors that belong to other request ids are ignored, so concurrent requests
                    // cannot fail this batch.
                    if (eposError.requestId == requestId && !it.isDisposed) {
                        it.onError(
                            Throwable(
                                eposError.details
                            )
                        )
                    }
                }

                // The HTTP completion is not treated as success here. Success is signalled only by
                // the poll events counted below.
                override fun onRequestComplete(
                    requestId: Int,
                    content: ByteArray,
                    path: String?,
                    headers: MutableMap<String, String>?
                ) {
                }
            })
        // Completes once an update event has been received for every rule
        var updatedCount:Int = 0
        // For example, a list of three rules completes on the third CalendarRuleUpdatedEvent. The
        // events are counted without matching them to specific rules.
        val eventListener = object : EventListener {
            override fun onEventReceived(eventPoll: EventPoll) {
                when (eventPoll.eventName) {
                    "CalendarRuleUpdatedEvent" -> {
                        updatedCount ++
                        if(updatedCount==list.size) {
                            // The listener removes itself before completing, so later update
                            // events no longer change the count.
                            PollManager.getInstance().unregisterEventListener(this)
                            it.onComplete()
                        }
                    }
                }
            }

            override fun onEventReceived(event: Event) = Unit
        }
        PollManager.getInstance().registerEventListener(eventListener)
        // Disposing the Completable also removes the poll listener, so it does not keep counting
        // after the subscriber has gone.
        it.setCancellable { PollManager.getInstance().unregisterEventListener(eventListener) }
        // With an empty list, no event would ever reach a count of zero, so the Completable
        // completes at once. The request on the line above has still been sent.
        if (list.isEmpty()) {
            it.onComplete()
        }

    }
}

/**
 * Unlike the update wrappers, the message comes from error?.errorString, so a null error gives a
 * Throwable with a null message.
 */
fun CalendarRuleManager.createCalendarRuleWeeklyRx(rule: CalendarRuleWeekly): Completable {
    return Completable.create {
        this.createCalendarRuleWeekly(rule, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    it.onError(Throwable(error?.errorString))
                }
            }
        })
    }
}

fun CalendarRuleManager.createCalendarRuleSpecificRx(rule: CalendarRuleSpecificDay): Completable {
    return Completable.create {
        this.createCalendarRuleSpecific(rule, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    it.onError(Throwable(error?.errorString))
                }
            }
        })
    }
}

/**
 * It calls the same deleteCalendarRule as the weekly and generic delete wrappers, so all three
 * behave the same apart from how the argument is named.
 */
fun CalendarRuleManager.deleteCalendarRuleSpecificRx(rule: String): Completable {
    return Completable.create {
        this.deleteCalendarRule(rule, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    it.onError(Throwable(error?.errorString))
                }
            }
        })
    }
}

fun CalendarRuleManager.deleteCalendarRuleWeeklyRx(oid: String): Completable {
    return Completable.create {
        this.deleteCalendarRule(oid, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                if (success) {
                    it.onComplete()
                } else if (!it.isDisposed) {
                    it.onError(Throwable(error?.errorString))
                }
            }
        })
    }
}

fun CalendarRuleManager.updateRuleWeeklyLabelRx(oid: String, label: String): Completable {
    // The lookup runs when this function is called, not on subscription. A missing rule gives an
    // already-failed Completable.
    val calendarRule = getCalendarRuleWeeklyByOID(oid)
    if (calendarRule != null) {
        val calendar = Calendar.getInstance().clone() as Calendar
        // If localCalendarDay is null, the label is silently left unchanged but the update is
        // still sent.
        calendarRule.localCalendarDay?.label = label
        calendarRule.clone()
        // These edits act on the instance returned by getCalendarRuleWeeklyByOID. Calendar.MONTH
        // is zero-based, so March is stored as 2.
        calendarRule.apply {
            startDay = calendar.get(Calendar.DAY_OF_MONTH)
            startMonth = calendar.get(Calendar.MONTH)
            startYear = calendar.get(Calendar.YEAR)
        }
        return updateCalendarRuleWeeklyRx(calendarRule)
    } else {
        return Completable.error(Throwable("cannot find rule"))
    }
}

fun CalendarRuleManager.deleteCalendarRuleRx(oid: String): Completable {
    return Completable.create {
        this.deleteCalendarRule(oid, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                // The outer check means that after disposal neither completion nor error is
                // delivered.
                if (!it.isDisposed) {
                    if (success) {
                        it.onComplete()
                    } else if (!it.isDisposed) {
                        it.onError(Throwable(error?.errorString))
                    }
                }
            }
        })
    }
}
