package com.dravirex.base.gson

/**
 * A response whose code reports a failure; body is the raw JSON of that response.
 */
class ApiException(val code: Int, message: String, val body: String) : Exception(message)
