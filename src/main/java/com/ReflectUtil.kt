package com

/**
 * Reads fields that a class keeps private.
 */
object ReflectUtil {

    /**
     * Value of the field [fieldName] declared on [cls], read from [target]; null when the field is
     * absent or cannot be read.
     */
    @JvmStatic
    fun getFiled(cls: Class<*>, fieldName: String, target: Any): Any? = try {
        cls.getDeclaredField(fieldName).run {
            // Makes the private field readable; if that fails, or the field is missing, the catch
            // returns null.
            isAccessible = true
            get(target)
        }
    } catch (e: Exception) {
        null
    }
}
