package com.dravirex.communication.request;

/**
 * Empty class with no members; nothing in this package refers to it.
 */
public class AnswerSubmitReq_$$ExternalSynthetic0 {
}
