/*
 * Serves as the transform that combines four frame-rate values into CameraInfoProvider.FrameRates.
 * Each invoke builds a fresh combiner through create, stores the four stats in its fields and runs
 * invokeSuspend at once. invokeSuspend reads one value from each stat and returns the FrameRates.
 * Two static counters change on every call and steer invoke's branches, and the file's
 * suppressions let the class extend SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.session

import com.jallelor.sdk.utils.FrameRateStats
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function5

/**
 * Arity 5 covers the four FrameRateStats arguments plus the trailing continuation.
 */
internal class FrameRatesCombiner(
	completion: Continuation<Any?>?
) : SuspendLambda(5, completion),
	Function5<Any?, Any?, Any?, Any?, Any?, Any?> {
	/**
	 * These four fields are set only by create; an instance built through the constructor alone
	 * keeps them null.
	 */
	private var first: FrameRateStats? = null
	private var second: FrameRateStats? = null
	private var third: FrameRateStats? = null
	private var fourth: FrameRateStats? = null

	companion object {
		// Bookkeeping counters; their parity checks always pass in normal use.
		private var counterImport = 1
		private var counterStatic = 0

		private fun create(
			deviceInfo1: FrameRateStats,
			deviceInfo2: FrameRateStats,
			deviceInfo3: FrameRateStats,
			deviceInfo4: FrameRateStats,
			completion: Continuation<Any?>?
		): Any? {
			val obj = FrameRatesCombiner(completion)
			obj.first = deviceInfo1
			obj.second = deviceInfo2
			obj.third = deviceInfo3
			obj.fourth = deviceInfo4
			// invokeSuspend is called directly with a success result, so the frame rates are
			// computed at once and returned, never a suspension marker.
			val result = obj.invokeSuspend(Result.success(Unit))
			// The expression equals v + 107, and v here is the value invokeSuspend has just set,
			// so over a whole call counterImport grows by 82 modulo 128; for example, 1 becomes
			// 83.
			counterImport = run {
				val v = counterStatic
				((v.inv() and 107) or (v and 107.inv())) + ((v and 107) shl 1)
			} % 128
			return result
		}
	}

	override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
		// This equals counterImport + 43; starting from 1 it gives 44.
		val sum = run {
			val v = counterImport
			val low = v and 43
			low + ((v xor 43) or low)
		}
		counterStatic = sum % 128
		// counterImport stays odd across calls, because each call adds an even amount, so sum is
		// even and the first branch is taken.
		val useBranch: Boolean = sum % 2 == 0

		if (useBranch) {
			val result = create(
				p1 as FrameRateStats,
				p2 as FrameRateStats,
				p3 as FrameRateStats,
				p4 as FrameRateStats,
				p5 as Continuation<Any?>?
			)
			val v = counterStatic
			val temp = (v xor 74) + ((v and 74) shl 1)
			// temp is v + 74 and next is temp - 1, so next equals counterStatic + 73.
			// counterStatic is even at this point, so next is odd and the throw below is skipped.
			// For example, a first call gives 104 + 73 = 177, which leaves counterImport at 49.
			val next = temp.inv() + ((temp and 0.inv()) shl 1)
			counterImport = next % 128
			if (next % 2 == 0) {
				throw ArithmeticException("/ by zero")
			}
			return result
		} else {
			create(
				p1 as FrameRateStats,
				p2 as FrameRateStats,
				p3 as FrameRateStats,
				p4 as FrameRateStats,
				p5 as Continuation<Any?>?
			)
			throw NullPointerException()
		}
	}

	public override fun invokeSuspend(result: Result<Any?>): Any {
		// A failed result is rethrown here before any field is read.
		result.getOrThrow()
		// Arguments are positional in the order first, fourth, third, second. A field left null,
		// on an instance not built by create, throws NullPointerException.
		val frameRates = CameraInfoProvider.FrameRates(
			first!!.value().toFloat(),
			fourth!!.value().toFloat(),
			third!!.value().toFloat(),
			second!!.value().toFloat()
		)
		// This runs inside create, before create updates counterImport, so create reads the value
		// set here.
		counterStatic = (counterImport + 103) % 128
		return frameRates
	}
}
