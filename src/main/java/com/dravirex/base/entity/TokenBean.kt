package com.dravirex.base.entity

/**
 * The answer of the live service's token request.
 */
class TokenBean(val data: Data?)
