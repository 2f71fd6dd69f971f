/*
 * Subclasses JPushMessageReceiver without overrides, so every callback keeps its base behavior.
 */
package com.dravirex.scheduler.push

import cn.jpush.android.service.JPushMessageReceiver

class AliasReceiver : JPushMessageReceiver()
