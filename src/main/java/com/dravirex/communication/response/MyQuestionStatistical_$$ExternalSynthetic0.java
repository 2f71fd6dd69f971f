package com.dravirex.communication.response;

/**
 * Empty class with no members; nothing in this package refers to it.
 */
public class MyQuestionStatistical_$$ExternalSynthetic0 {
}
