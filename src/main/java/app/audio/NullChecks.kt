package app.audio

// Empty hooks; their only effect is the parameter null check on value.

fun checkNotNull(value: Any) {}

fun checkNotNullValue(value: Any) {}

fun checkTagged(tag: String?, value: Any) {}

fun checkTaggedNonNull(tag: String?, value: Any) {}

fun ensureTagged(tag: String?, value: Any) {}
