/*
 * Wraps the response object in a ConditionGroupEvaluationStatus once the base parser has read the
 * stream and reported no error.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.ConditionGroupEvaluationStatus

import java.io.InputStream

/**
 * Json parser for condition group evaluation [ConditionGroupEvaluationStatus]
 */
class JSONConditionGroupEvaluationParser : JSONDefaultParser() {
    var evaluationStatus: ConditionGroupEvaluationStatus? = null
        private set

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        // With no response object, or on an error response, evaluationStatus is not assigned and
        // keeps any value from an earlier parse.
        mResponseObject?.let {
            evaluationStatus = ConditionGroupEvaluationStatus(it)
        }
        return true
    }
}
