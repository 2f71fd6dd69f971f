package com.galvebex.baselibrary.alias

/**
 * The part after the last "/" ("a/b/c.pdf" gives "c.pdf"); the whole string when there is no "/".
 */
val String.lastPathComponent: String
    get() = substringAfterLast('/')

/**
 * The extension of the last path component, without the dot ("a/b/c.pdf" gives "pdf"); "" when
 * it has none.
 */
val String.pathExtension: String
    get() = lastPathComponent.let { if (it.contains('.')) it.substringAfterLast('.') else "" }

/**
 * The string without the extension of its last path component and its dot ("a/b/c.pdf" gives
 * "a/b/c").
 */
val String.stringByDeletingPathExtension: String
    get() = pathExtension.let { if (lastPathComponent.contains('.')) dropLast(it.length + 1) else this }

/**
 * Never null despite the type; "" when the last component has no dot.
 */
fun String.pathExtension(): String? = pathExtension

/**
 * Never null; the string unchanged without an extension, and "a/.env" gives "a/".
 */
fun String.stringByDeletingPathExtension(): String? = stringByDeletingPathExtension
