package com.dravirex.base.http

/**
 * Raised instead of sending a request when the login is lost and the observer asked for the API
 * handling; the observer turns it into a logout.
 */
class ExitException : Exception()
