/*
 * Gson deserializer that parses a JSON element's text into an Android Uri.
 */
package com.galvebex.baselibrary.utils

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UriDeserializer : JsonDeserializer<Uri> {
    override fun deserialize(src: JsonElement, srcType: Type, context: JsonDeserializationContext): Uri {
        // asString needs a primitive value, so JSON objects and arrays fail here.
        val uri = src.asString
        return Uri.parse(uri)
    }
}
