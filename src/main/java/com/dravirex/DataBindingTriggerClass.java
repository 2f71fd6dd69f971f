/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.dravirex;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
